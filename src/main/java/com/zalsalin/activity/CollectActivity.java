/*
 * Shows the signed-in user's paged list of collected items. Each request posts the procedure name,
 * page size, page number and user id, parses the JSON reply into Response<MyCAP>, and feeds data1
 * into the list that CollectAdapter displays. Pull-down resets to page 1 and replaces the list,
 * while pull-up advances the page and appends. When an appended page comes back empty or fails,
 * its page number is given back, so the next pull-up asks for the same page again. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, and it removes a single row by
 * position.
 */
package com.zalsalin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.adapter.CollectAdapter;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseListActivity;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.MyCAP;
import com.zalsalin.bean.Response;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DateTimeTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CollectActivity extends BaseListActivity {

	private String sProcName = "selectAttention";
	private int p_page_size = 12;
	/**
	 * Page number sent with the next request. The pull listeners set it before calling
	 * sendRequest, and sendRequest's callbacks step it back by one after an empty or failed
	 * append.
	 */
	private int p_page_now = 1;

	private CollectAdapter cpa; //活动的适配器
	/**
	 * CollectAdapter is handed this same instance. It is therefore changed in place with clear,
	 * add and remove, each followed by notifyDataSetChanged, rather than replaced.
	 */
	private List<MyCAP> list = new ArrayList<MyCAP>();
	private MyBroadcastReciver myBR;
	private TopBar topBar;
	private Response<MyCAP> listMCAP;
	private PullToRefreshListView lv_clu;
	private LocalUserInfo lui;

	@Override
	protected void onDestroy() { //Activity退出时
		super.onDestroy();
		unregisterReceiver(myBR); //注销广播
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity的默认title
		setContentView(R.layout.collect_a_participate_activity);
		PushAgent mPush = PushAgent.getInstance(this);
		mPush.onAppStart();
		// Order matters here. initView finds lv_clu and initData reads lui, and sendRequest uses
		// both, so both must run before the first request.
		initView();
		initData();
		initEvents();
		sendRequest(1); //刷新页面操作

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.refreshcollect");
		myBR = new MyBroadcastReciver(); //注册广播
		registerReceiver(myBR, intentFilter);

		// The adapter is created after the first request has been sent. The response handler runs
		// later on the main thread, after onCreate has returned and cpa is assigned.
		cpa = new CollectAdapter(this, list);
		setListAdapter(cpa); //设置适配器
	}

	private void initData() {
		lui = MainApplication.getLui(); //初始化变量
	}

	/**
	 * type 1 replaces the list with the response and type 2 appends to it. Only type 2 rolls the
	 * page number back when nothing is returned.
	 */
	private void sendRequest(final int type) { //发送POST请求
				lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime()); //刷新最近刷新时间
 
				CustomProgress.show(this, "加载中...", false, null); //提示窗
				RequestParams params = new RequestParams();
				params.put("sProName", sProcName);
				params.put("p_page_size", p_page_size);
				params.put("p_page_now", p_page_now);
				params.put("usId", lui.getUserId());

				HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() { //联网部分
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				CustomProgress.close();
				String json = new String(response);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listMCAP = gson.fromJson(json, new TypeToken<Response<MyCAP>>() {
				}.getType());
				// Example of an empty append: page 3 is asked for and data1 is empty, so the toast
				// shows and p_page_now returns to 2. The next pull-up then asks for page 3 again.
				if (listMCAP.getData1().size() == 0) {
					ToastTools.showShort(CollectActivity.this, "没有新数据");
					if (type == 2) {
						p_page_now--; // 这一页没取到，下次上拉仍取这一页
					}
				}
				// Only a successful refresh clears the list. On failure the old rows stay visible.
				if (type == 1) {
					list.clear();
				}
				for (MyCAP ma : listMCAP.getData1()) {
					list.add(ma);
				}
				cpa.notifyDataSetChanged(); //更新数据
				// Both callbacks end the pull-to-refresh indicator, so the list leaves its
				// refreshing state whether the request succeeds or fails.
				lv_clu.onRefreshComplete();
			};
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				ToastTools.showShort(CollectActivity.this, "网络异常");
				CustomProgress.close();
				lv_clu.onRefreshComplete();
				if (type == 2) {
					p_page_now--; // 这一页没取到，下次上拉仍取这一页
				}
			}
		});

	}

	private void initView() { //初始化变量
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setLeftIsVisable(true);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("我收藏的");

		lv_clu = (PullToRefreshListView) findViewById(R.id.lv_clu);
		CommonTools.initIndicator(lv_clu);
	}

	private void initEvents() { //初始化事件
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}

			@Override
			public void commentClick() {

			}
		});

		lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() { //刷新事件(刷新，加载)

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1 before reloading.
				p_page_now = 1;
				sendRequest(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request, because sendRequest reads p_page_now
				// when it builds the parameters.
				p_page_now++;
				sendRequest(2);
			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id) { //列表项点击事件(操作界面跳转)
		super.onListItemClick(l, v, position, id);
		Bundle b = new Bundle();
		// Passes the row's type, activity id and big picture to DoingsOperatingActivity. The type
		// is parsed with Integer.parseInt, so a non-numeric activity type throws
		// NumberFormatException.
		b.putInt("type", Integer.parseInt(list.get((int) id).getActivityType()));
		b.putString("doingsId", list.get((int) id).getActivityId());
		b.putString("bigPic", list.get((int) id).getBigPic());
		CommonTools.launchActivity(this, DoingsOperatingActivity.class, b);

	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.refreshcollect")) {

				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				// Bundle.getInt returns 0 when the key is absent, so an extras bundle without
				// position removes the first row. Out-of-range positions such as -1 or list.size()
				// are ignored.
				int position = bundle.getInt("position");
				if (position < 0 || position >= list.size()) {
					return;
				}
				list.remove(position);

				cpa.notifyDataSetChanged();
			}
		}
	}

}
