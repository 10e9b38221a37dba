/*
 * Adds comma-separated push tags to the device through the Umeng tag manager, off the UI thread,
 * and when asked it then removes tags the server reports and asks the server to send a
 * notification. doInBackground first records the device's current tags in list, then adds the new
 * ones. onPostExecute runs on the UI thread and uses that stored list to build the server query in
 * removeTags, then starts push. The two server requests run independently, so the tag deletion and
 * the notification may finish in either order.
 */
package com.zalsalin.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.Tags;

import java.util.List;

import org.apache.http.Header;

public class PushAddTagTask extends AsyncTask<Void, Void, String> {

    /**
     * Only "1" triggers tag removal and the push request after a successful add; the constructor
     * always replaces this default.
     */
    private String isPush = "0";
    private PushAgent mPushAgent;
    private String tagString;
    private Context context;
    private Response<Tags> listTags;
    /**
     * Holds the device tags read before the add, so tags added by this task are missing unless
     * they were already present.
     */
    private List<String> list;
    private String[] tags;

    public PushAddTagTask(String tagString, PushAgent mPushAgent,
                          Context context, String isPush) {
        this.tagString = tagString;
        // The string is split once here; for example "12,34" gives the tags "12" and "34", which
        // are passed together to add.
        this.tags = this.tagString.split(",");
        this.mPushAgent = mPushAgent;
        this.context = context;
        this.isPush = isPush;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        TagManager.Result res;
        try {
            // Read before add so that list reflects the tags as they stood when the task began.
            list = mPushAgent.getTagManager().list();
            Log.e("List", "Tag_list的大小" + list.size());
            res = mPushAgent.getTagManager().add(tags);
            System.out.println("TAGS的结果是：" + res);
            result = res.toString();
        } catch (Exception e) {
            // Any exception from listing or adding becomes "Fail", which onPostExecute checks so
            // it can skip both server calls.
            result = "Fail";
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String result) {
        if (!result.equals("Fail")) {
            // removeTags and push each start their own asynchronous request, so calling one first
            // does not make it finish first.
            if (isPush.equals("1")) {
                removeTags();
                push();
            }
        }
    }

    private void removeTags() {
        StringBuilder removeTags = new StringBuilder();
        try {
            // The stored tag list is joined with commas and sent so the server can answer which of
            // these tags it reports for removal.
            String allTags = StringTools.ListToString(list, ",");
            Log.e("List", allTags);
            RequestParams params = new RequestParams();
            params.put("sProName", "selectTagAlreadyPust");
            params.put("tags", allTags);
            HttpTools.post("http://203.0.113.4:8000/ServiceInteface/ComprehensiveInteface.ashx", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            String json = new String(responseBody);
                            System.out.println("查看Tags与数据库的对比结果！json:" + json);
                            Gson gson = new Gson();
                            listTags = gson.fromJson(json,
                                    new TypeToken<Response<Tags>>() {
                                    }.getType());
                            if (listTags != null && listTags.getData1() != null
                                    && listTags.getData1().size() > 0) {
                                // Each returned tag is appended with a trailing comma, so tags A
                                // and B give "A,B," before removeEnd is applied for the delete
                                // call.
                                for (Tags tag : listTags.getData1()) {
                                    removeTags.append(tag.getTags());
                                    removeTags.append(",");
                                }
                                // 删除已推送过的标签
                                new Thread() {
                                    public void run() {
                                        try {
                                            TagManager.Result result = null;
                                            // The delete runs on its own thread, like the list and
                                            // add calls made in doInBackground, rather than on the
                                            // callback's thread.
                                            result = mPushAgent.getTagManager()
                                                    .delete(StringTools.removeEnd(removeTags.toString(), ","));
                                            System.out.println("查看移除结果！！！！：" + result.toString());
                                            System.out.println("移除Tags成功");
                                        } catch (Exception e) {
                                            System.out.println("查看移除结果！！！！：移除Tags失败。失败原因："
                                                    + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        }

                        // A failed request leaves the device tags as they are and reports nothing.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                        }
                    });
        } catch (Exception e) {
            Log.e("List", "出错了？：" + e.getMessage());
        }

    }

    private void push() {
        RequestParams params = new RequestParams();
        params.put("sProName", "notifyPush");
        // The whole comma-separated string is sent as actId, not the split array.
        params.put("actId", tagString);
        HttpTools.post("http://203.0.113.4:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("调用推送接口结果：" + new String(responseBody));
                System.out.println("推送成功！！！！！！！！！！！！推送成功！！！！！！！！！！！！推送成功！！！！！！！！！！！！推送成功！！！！！！！！！！！！");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }
}
