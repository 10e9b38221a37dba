/*
 * Shows a paged, pull-to-refresh list of the current user's participated activities fetched from
 * the server, and opens a detail screen for a tapped row. onResume and pull-down reset the page
 * index to 1 and call sendRequest with type 1, which clears the list before adding results, while
 * pull-up advances the page and calls it with type 2, which appends. The list is owned by the
 * activity and handed to the adapter once, so each response changes it in place and then notifies
 * the adapter. p_page_now is stepped back when an appended page fails or comes back empty, so the
 * next pull-up asks for the same page again.
 */
package com.zalsalin.activity;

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
import com.zalsalin.adapter.ParticipateAdapter;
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

/**
 * 我参与的-活动
 * @ClassName: ParticipateActivity 
 */
public class ParticipateActivity extends BaseListActivity {
	
	private TopBar topBar;
	private PullToRefreshListView lv_clu;
	private ParticipateAdapter cpa;
	
	/**
	 * Last parsed server response; only its data1 rows are copied into list.
	 */
	private Response<MyCAP> listMCAP;
	private LocalUserInfo lui;
	
	private String sProcName = "selectMyReference";
	/**
	 * Rows requested per page, sent as p_page_size together with the 1-based page index
	 * p_page_now.
	 */
	private int p_page_size = 12;
	private int p_page_now = 1;//页索引
	/**
	 * Backing list shared with the adapter; it is cleared or appended in place and never replaced,
	 * so the adapter always sees this same instance.
	 */
	private List<MyCAP> list = new ArrayList<MyCAP>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collect_a_participate_activity);
		PushAgent.getInstance(this).onAppStart();
		
		// initView must run before initEvents, which attaches listeners to topBar and lv_clu;
		// initData sets lui, which sendRequest reads for usId.
		initView();
		initData();
		initEvents();
		
		cpa = new ParticipateAdapter(this, list);
		setListAdapter(cpa);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Every resume reloads from page 1, so pages appended earlier are dropped and the list
		// shows fresh first-page data after returning from a detail screen.
		p_page_now = 1;
		sendRequest(1);
	}
	
	private void initData() {
		lui = MainApplication.getLui();
	}
	
	/**
	 * type 1 replaces the list with page 1 and type 2 appends the page in p_page_now; callers set
	 * p_page_now before calling.
	 */
	private void sendRequest(final int type) {
		
		lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime());
		CustomProgress.show(this, "加载中...", false, null);
		
		RequestParams params = new RequestParams();
		params.put("sProName", sProcName);
		params.put("p_page_size", p_page_size);
		params.put("p_page_now", p_page_now);
		params.put("usId", lui.getUserId());
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				ToastTools.showShort(ParticipateActivity.this, "网络异常");
				CustomProgress.close();
				lv_clu.onRefreshComplete();
				// Only appends roll back; a failed type 1 load leaves p_page_now at 1 and the
				// current list untouched.
				if (type == 2) {
					p_page_now--; // 这一页没取到，下次上拉仍取这一页
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listMCAP = gson.fromJson(json,
						new TypeToken<Response<MyCAP>>() {}.getType());
				// An empty page still falls through to the code below: with type 1 the list is
				// cleared, so an empty first page empties the screen, and with type 2 nothing is
				// added. Example: on page 3 a pull-up raises p_page_now to 4, gets no rows, and
				// drops back to 3.
				if (listMCAP.getData1().size() == 0) {
					ToastTools.showShort(ParticipateActivity.this, "没有新数据");
					if (type == 2) {
						p_page_now--; // 这一页没取到，下次上拉仍取这一页
					}
				}
				if (type == 1) {
					list.clear();
				}
				
				for (MyCAP mcap : listMCAP.getData1()) {
					list.add(mcap);
				}
				cpa.notifyDataSetChanged();
				// Ends the pull spinner on the success path, matching the call in onFailure.
				lv_clu.onRefreshComplete();
			}
			
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setLeftIsVisable(true);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("我参与的");
		
		lv_clu = (PullToRefreshListView) findViewById(R.id.lv_clu);
		CommonTools.initIndicator(lv_clu);
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {}
			
			@Override
			public void leftClick() {
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}

			@Override
			public void commentClick() {}
		});
		
		lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				p_page_now = 1;
				sendRequest(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				p_page_now++;
				sendRequest(2);
			}
		});
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Bundle bundle = new Bundle();
		
		// The row id is used directly as the index into list, so it must equal the row's position
		// in list.
		MyCAP mcap = list.get((int)id);
		
		// activityType is parsed as an int here and compared as a string below, so it must hold a
		// numeric string.
		bundle.putInt("type", Integer.parseInt(mcap.getActivityType()));
		bundle.putString("doingsId", mcap.getActivityId());
		bundle.putString("bigPic", mcap.getBigPic());
		
		// Rows whose activityType is not "0" and whose statu is "1" open GoodsDetailedActivity
		// with the extra fields; every other row opens DoingsOperatingActivity with only type,
		// doingsId and bigPic. Example: type "2", statu "1" goes to goods detail; type "0", statu
		// "1" goes to the doings screen.
		if (!mcap.getActivityType().equals("0") && mcap.getStatu().equals("1")) {
			
			bundle.putInt("selectType", Integer.parseInt(mcap.getGetType()));
			bundle.putInt("formActivity", 1);
			bundle.putInt("getStatu", Integer.parseInt(mcap.getGetStatu()));
			bundle.putInt("getStatu3", Integer.parseInt(mcap.getStatu3()));
			bundle.putString("usId", lui.getUserId());
			bundle.putString("pic", mcap.getPic());
			bundle.putString("info", mcap.getInfo());
			bundle.putString("name", mcap.getName());
			
			CommonTools.launchActivity(this, GoodsDetailedActivity.class, bundle);
			
		}else {
			
			CommonTools.launchActivity(this, DoingsOperatingActivity.class, bundle);
		}
	}
	
}
