/*
 * Lists the comments of one activity, loading pages by procedure name, page, page size, activity
 * id, user id and sort order, and parsing the reply into Response<CommentInfo>. Loading is lazy:
 * page 1 is fetched the first time the fragment becomes visible. After that, pull-down reloads,
 * pull-up appends the next page, and each of the three sort tabs restarts at page 1 with its own
 * orderType. A broadcast receiver lives as long as the view and either redraws the list or reloads
 * page 1. The reload is what CommonActivity requests after a comment has been posted.
 */
package com.zalsalin.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.adapter.CommentAdapter;
import com.zalsalin.application.MainApplication;
import com.zalsalin.bean.CommentInfo;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DateTimeTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The ValidFragment lint check is suppressed because the only constructor takes the activity id
 * directly instead of reading it from arguments.
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends ListFragment implements View.OnClickListener {

	private String doingsId;
	/**
	 * The hosting Activity, saved in onCreateView and reused to unregister the receiver.
	 * onDestroyView therefore relies on onCreateView having run.
	 */
	private Context context;
	private View view;

	private int p_page_size = 12;
	private int p_page_now = 1;
	/**
	 * Sort order sent with each request: 0 for the default tab, 1 for tv_degree_heat and 2 for
	 * tv_graphic. It is kept across paging, so a pull-up continues in the chosen order.
	 */
	private int orderType = 0;

	private CommentAdapter ca;
	private List<CommentInfo> list = new ArrayList<CommentInfo>();
	private Response<CommentInfo> listCI;

	private LocalUserInfo lui;
	/**
	 * Stays empty when MainApplication holds no LocalUserInfo, and is then sent as an empty usId.
	 */
	private String usId = "";
	/**
	 * Set to 2 once, so later visibility changes do not reload. After that, reloads come only from
	 * pull-down, the tabs or the broadcast.
	 */
	private int isFirst = 1;// 是否是第一次切换到当前窗口2表示已经过了第一次

	private MyBroadcastReciver myBR;
	private PullToRefreshListView lv_clu;
	private TextView tv_default;
	private TextView tv_degree_heat;
	private TextView tv_graphic;
	private TextView tv_tip;

	public CommentFragment(String doingsId) { //构造函数
		this.doingsId = doingsId; 
	}

	public void onDestroyView() { //Fragment界面销毁时
		super.onDestroyView();
		context.unregisterReceiver(myBR); //注销广播
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.doings_comment, container, false);

		context = getActivity();
		lui = MainApplication.getLui(); //初始化变量
		if(lui != null){
			usId = lui.getUserId();
			System.out.println("usID:" + usId);
		}
		initView();
		initEvent(); //初始化事件
		
		// The adapter wraps the same list that initData clears and fills, so the list is changed
		// in place.
		ca = new CommentAdapter(context, list);
		setListAdapter(ca); //设置适配器

		IntentFilter intentFilter = new IntentFilter(); //注册广播
		intentFilter.addAction("android.intent.action.refreshcomment");
		intentFilter.addAction("android.intent.action.refreshcomment.one");
		myBR = new MyBroadcastReciver();
		// Registered on the Activity context so that it pairs with unregisterReceiver in
		// onDestroyView. Every onCreateView registers a fresh receiver.
		context.registerReceiver(myBR, intentFilter);

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { //切换到当前Fragment时
		super.setUserVisibleHint(isVisibleToUser);
		// initData touches lv_clu and ca, which exist only after onCreateView has run.
		if (isVisibleToUser) {
			if (isFirst == 1) { //第一次切换到该页面时才请求数据
				isFirst = 2;
				initData(0, orderType); //刷新列表数据
			}
		}
	}

	/**
	 * type sets how the response is merged. 0 is the first load and 2 is a pull-up, and both
	 * append, while 1 clears the list first. The orderType parameter shadows the field, so callers
	 * pass the order explicitly.
	 */
	private void initData(final int type, final int orderType) { //列表刷新操作
		lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime());
		CustomProgress.show(context, "加载中...", false, null); //提示窗

		RequestParams params = new RequestParams();
		params.put("sProName", "selectActivityCommonent"); //请求参数设置
		params.put("p_page_size", p_page_size);//每页条数
		params.put("p_page_now", p_page_now); //当前页数
		params.put("actId", doingsId); //活动ID
		params.put("usId", usId); //用户ID
		params.put("orderType", orderType); //排序方式

		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() { //联网部分
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						CustomProgress.close();
						String json = new String(response);
						System.out.println("json:" + json);
						Gson gson = new Gson();
						listCI = gson.fromJson(json, new TypeToken<Response<CommentInfo>>() {
						}.getType());
						if (listCI.getData1().size() == 0) {
						}
						// Only an append (type 2) treats an empty page as the end: if page 4 is
						// empty, the toast shows and p_page_now drops back to 3. For types 0 and 1
						// an empty result leaves the list empty, and tv_tip, the empty view, is
						// shown instead.
						if (listCI.getData1().size() == 0 && type!=1 && type!=0) {
							ToastTools.showShort(context, "没有新数据");
							p_page_now--; // 这一页没取到，下次上拉仍取这一页
						}
						if (type == 1) {
							list.clear();
						}
						for (CommentInfo ci : listCI.getData1()) {
							list.add(ci);
						}
						ca.notifyDataSetChanged(); //更新数据
						lv_clu.onRefreshComplete();
					};

					// A failure keeps the current rows. Only a failed pull-up undoes its page
					// increment.
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
						ToastTools.showShort(context, "网络异常");
						CustomProgress.close();
						lv_clu.onRefreshComplete();
						if (type == 2) {
							p_page_now--; // 这一页没取到，下次上拉仍取这一页
						}
					}
				});

	}

	private void initEvent() { //初始化事件
		lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				p_page_now = 1;
				initData(1, orderType); //orderType表示排序类型，默认，精彩评论，图片评论
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request so that initData sends the next page.
				p_page_now++;
				initData(2, orderType);
			}
		});
		tv_default.setOnClickListener(this); //排序按钮
		tv_degree_heat.setOnClickListener(this);
		tv_graphic.setOnClickListener(this);

	}

	private void initView() { //初始化控件
		lv_clu = (PullToRefreshListView) view.findViewById(R.id.lv_clu);
		CommonTools.initIndicator(lv_clu);

		tv_default = (TextView) view.findViewById(R.id.tv_default);
		tv_degree_heat = (TextView) view.findViewById(R.id.tv_degree_heat);
		tv_graphic = (TextView) view.findViewById(R.id.tv_graphic);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		lv_clu.setEmptyView(tv_tip);
	}

	@Override
	public void onClick(View v) {
		// Every tab click restarts from page 1. initData(1, ...) clears the list on success, so
		// rows from different sort orders are not appended together.
		p_page_now = 1;
		switch (v.getId()) {
		case R.id.tv_default:
			// The clicked tab gets cusCommentDescTxt and the other two get BottonText, so exactly
			// one tab is highlighted.
			tv_default.setTextColor(context.getResources().getColor(R.color.cusCommentDescTxt)); //修改点击的字样
			tv_degree_heat.setTextColor(context.getResources().getColor(R.color.BottonText));
			tv_graphic.setTextColor(context.getResources().getColor(R.color.BottonText));

			orderType = 0;
			initData(1, orderType);
			break;
		case R.id.tv_degree_heat:
			tv_default.setTextColor(context.getResources().getColor(R.color.BottonText));
			tv_degree_heat.setTextColor(context.getResources().getColor(R.color.cusCommentDescTxt));
			tv_graphic.setTextColor(context.getResources().getColor(R.color.BottonText));

			orderType = 1;
			initData(1, orderType);
			break;
		case R.id.tv_graphic:
			tv_default.setTextColor(context.getResources().getColor(R.color.BottonText));
			tv_degree_heat.setTextColor(context.getResources().getColor(R.color.BottonText));
			tv_graphic.setTextColor(context.getResources().getColor(R.color.cusCommentDescTxt));
			orderType = 2;
			initData(1, orderType);
			break;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) { //列表项内容
		super.onListItemClick(l, v, position, id);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// refreshcomment only redraws the existing rows. refreshcomment.one reloads page 1 in
			// the current order and replaces the list.
			if (action.equals("android.intent.action.refreshcomment")) { 
				ca.notifyDataSetChanged(); //刷新列表显示
			}else if(action.equals("android.intent.action.refreshcomment.one")){
				p_page_now = 1;
				initData(1, orderType);
			}
		}
	}
}
