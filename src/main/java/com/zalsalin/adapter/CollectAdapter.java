/*
 * Lists collected merchants (MyCAP) and lets the user remove one. convert binds the avatar, name,
 * info and join time, and wires the release button to sendRequest. sendRequest posts deleteCollect
 * with the item id and shows a non-cancelable progress dialog until a response arrives. On success
 * it broadcasts refreshcollect with the row position, so the screen that owns the list can drop
 * the row; the adapter's own data is never changed here.
 */
package com.zalsalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.activity.R;
import com.zalsalin.bean.MyCAP;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.CommonAdapter;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.CommonViewHolder;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;

import java.util.List;

import org.apache.http.Header;

/**
 * @className：com.zalsalin.adapter.CollectAdapter.java
 * @description：收藏商家的适配器
 */
public class CollectAdapter extends CommonAdapter<MyCAP> {

	private Context context;
	/**
	 * Holds only the most recent parsed reply; each response overwrites it.
	 */
	private Response<SMSInfo> listSI;

	public CollectAdapter(Context context, List<MyCAP> datas) {
		super(context, datas, R.layout.collect_lv_item);
		this.context = context;
	}

	@Override
	public void convert(CommonViewHolder holder, final MyCAP t, final int position) {

		// 头像
		holder.setImageTF(R.id.civ_head, CommonTools.assembledURLRemovePoint(t.getPic()))
		// 姓名
		.setText(R.id.tv_name, t.getName())
		// 内容
		.setText(R.id.tv_content, t.getInfo())
		// 加入时间
		.setText(R.id.tv_dt, t.getInsertTime());
		
		TextView tv_release = (TextView) holder.getView(R.id.tv_release);


		// 取消收藏
		tv_release.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The item id and the row position are captured when the row is bound, and these
				// are what the request and the broadcast carry.
				sendRequest(t.getId(), position);
			}
		});

	}

	private void sendRequest(final String mId, final int position) {
		// The progress dialog is closed in both onFailure and onSuccess, so it never stays open
		// after the request ends.
		CustomProgress.show(context, "\u52a0\u8f7d\u4e2d...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "deleteCollect");
		params.put("mid", mId);
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastTools.showShort(context, "\u7f51\u7edc\u5f02\u5e38");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				CustomProgress.close();
				// The body is decoded with the platform default charset before Gson parses it.
				String json = new String(arg2);
				System.out.println("json:" + json);

				Gson gson = new Gson();
				listSI = gson.fromJson(json, new TypeToken<Response<SMSInfo>>() {
				}.getType());
				// Only the first element of data1 is read; result "1" means the removal succeeded,
				// and its msg is shown in both cases.
				if (listSI.getData1().get(0).getResult().equals("1")) {
					//刷新列表数据
					ToastTools.showShort(context, listSI.getData1().get(0).getMsg());
					Intent intent = new Intent();
					intent.setAction("android.intent.action.refreshcollect");
					intent.putExtra("position", position);
					// Receivers of this action get the removed row's index under the "position"
					// extra.
					context.sendBroadcast(intent);
				} else {
					// 显示提示信息
					ToastTools.showShort(context, listSI.getData1().get(0).getMsg());
				}
			}
		});
	}

}
