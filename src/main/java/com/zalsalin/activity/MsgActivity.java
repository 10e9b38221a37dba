/*
 * Shows the signed-in user's system messages in a pull-to-refresh list and pages through the
 * server's selectSystemMsg procedure twelve rows at a time. onCreate builds the views, sends the
 * first page request and then attaches MsgAdapter to the shared list field. Pulling down resets
 * the page counter to 1 and replaces the list; pulling up advances the counter and appends.
 * Tapping a row marks the message read on the server and on the row, then opens
 * MsgDetailedActivity with the message fields in a Bundle. Leaving by the back key or the top-bar
 * arrow broadcasts the refresh.msg action.
 */
package com.zalsalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.adapter.MsgAdapter;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseListActivity;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SystemMsg;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DateTimeTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MsgActivity extends BaseListActivity {
	private TopBar topBar;
	/**
	 * Holds the most recently parsed page and is read only inside the success callback.
	 */
	private Response<SystemMsg> listSM;
	private MsgAdapter ma;
	private PullToRefreshListView lv_clu;
	private LocalUserInfo lui;

	/**
	 * p_page_now is 1-based and is always changed before initData runs: pull-down sets it to 1,
	 * pull-up adds one, and a failed or empty append subtracts one again.
	 */
	private int p_page_size = 12;
	private int p_page_now = 1;

	/**
	 * MsgAdapter gets this same instance, so the callbacks add to it in place and call
	 * notifyDataSetChanged; replacing the reference would stop the adapter from seeing new rows.
	 */
	private List<SystemMsg> list = new ArrayList<SystemMsg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_activity);
		PushAgent.getInstance(this).onAppStart();
		lui = MainApplication.getLui();
		initView();
		initData(1);
		initEvents();

		// The adapter wraps the list the request callback fills, and it must exist before a
		// response arrives and calls ma.notifyDataSetChanged.
		ma = new MsgAdapter(this, list);
		setListAdapter(ma);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The broadcast goes out first and the key is still passed to super, so normal back
		// handling still happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.refresh.msg");
			sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	// type 1 replaces the list (refresh), type 2 appends the next page
	private void initData(final int type) {
		// The pull indicator's "last updated" label is stamped when the request starts, not when
		// it finishes.
		lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime());
		CustomProgress.show(this, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "selectSystemMsg");
		params.put("p_page_size", p_page_size);
		params.put("p_page_now", p_page_now);
		// The user id comes from lui, which onCreate fetches before the first request, so lui must
		// be non-null by then.
		params.put("usId", lui.getUserId());
		params.put("msgT", -1);
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						CustomProgress.close();
						// The body is decoded with the platform default charset.
						String json = new String(arg2);
						System.out.println("json:" + json);
						Gson gson = new Gson();
						listSM = gson.fromJson(json,
								new TypeToken<Response<SystemMsg>>() {
								}.getType());

						// Example: after page 3 is on screen, a pull-up asks for page 4; if page 4
						// comes back empty, p_page_now drops back to 3, so the next pull-up asks
						// for page 4 again.
						if (listSM.getData1() == null
								|| listSM.getData1().size() == 0) {
							ToastTools.showShort(MsgActivity.this, "没有新数据");
							if (type == 2) {
								p_page_now--; // 这一页没取到，下次上拉仍取这一页
							}
						}

						if (listSM.getData1() != null
								&& listSM.getData1().size() > 0) {
							// A refresh clears the old rows only when new rows arrived, so a
							// refresh that returns nothing keeps the previous list on screen.
							if (type == 1) {
								list.clear();
							}
							for (SystemMsg sm : listSM.getData1()) {
								list.add(sm);
							}
							ma.notifyDataSetChanged();

						}
						// Called on every success path, and onFailure calls it too, so the pull
						// indicator always stops spinning.
						lv_clu.onRefreshComplete();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastTools.showShort(MsgActivity.this, "网络异常");
						CustomProgress.close();
						lv_clu.onRefreshComplete();
						if (type == 2) {
							p_page_now--; // 这一页没取到，下次上拉仍取这一页
						}
					}
				});
	}

	private void initView() {
		topBar = (TopBar) this.findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("消息");
		lv_clu = (PullToRefreshListView) findViewById(R.id.lv_clu);
		CommonTools.initIndicator(lv_clu);
	}

	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.refresh.msg");
				sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);
			}

			@Override
			public void commentClick() {
			}
		});

		lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always starts again at page 1, however far the user had paged.
				p_page_now = 1;
				initData(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The counter goes up before the request; the callbacks undo this if the page
				// fails or comes back empty.
				p_page_now = p_page_now + 1;
				initData(2);
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row's SystemMsg is fetched by the click id and changed in place below, so the
		// adapter's data shows the read state without a reload.
		SystemMsg sm = list.get((int) id);
		Bundle bundle = new Bundle();
		bundle.putString("title", sm.getTitle());
		bundle.putString("msg", sm.getMsg());
		bundle.putString("usId", MainApplication.getLui().getUserId());
		bundle.putString("pic", sm.getPic());
		bundle.putString("info", sm.getInfo());
		bundle.putString("name", sm.getName());
		bundle.putString("type", sm.getActivityType());
		bundle.putString("doingsId", sm.getActivityId());
		bundle.putString("bigPic", sm.getBigPic());
		bundle.putString("isWritePickupMode", sm.getIsWritePickupMode());
		bundle.putString("statu", sm.getStatu());
		bundle.putString("getType", sm.getGetType());
		bundle.putString("statu3", sm.getStatu3());
		bundle.putString("getStatu", sm.getGetStatu());

		// Two separate flags can trigger the server update: readStatus "0", or, for msgType "2", a
		// sysMsgStatusRead that is not "1".
		if (list.get((int) id).getReadStatus().equals("0")) {
			updateReadStatus(list.get((int) id).getId());
		}
		if (list.get((int) id).getMsgType().equals("2")) {
			if (!list.get((int) id).getSysMsgStatusRead()
					.equals("1")) {
				updateReadStatus(list.get((int) id).getId());
			}
		}
		// The tapped row's status text is recoloured at once, and both flags are set to "1", so a
		// later tap does not send the update again.
		TextView tv_status = (TextView) v.findViewById(R.id.tv_status);
		tv_status.setTextColor(CommonTools.getColorResId(this,
				R.color.BottonText));
		list.get((int) id).setReadStatus("1");
		list.get((int) id).setSysMsgStatusRead("1");
		CommonTools.launchActivity(this, MsgDetailedActivity.class, bundle);
	}

	/**
	 * Sends the update and does not wait for it; the reply is only logged, and the local read
	 * flags already set are not rolled back on failure.
	 */
	private void updateReadStatus(String mid) {
		RequestParams params = new RequestParams();
		params.put("sProName", "update_readStatus");
		params.put("mid", mid);
		params.put("usId", lui.getUserId());
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						System.out.println("json:" + json);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastTools.showShort(MsgActivity.this, "网络异常");
					}
				});
	}

}
