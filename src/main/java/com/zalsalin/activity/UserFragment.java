/*
 * Lists activities in a pull-to-refresh list whose header is an image carousel, loading both from
 * the server. onCreateView registers a receiver for search broadcasts, builds the header and list,
 * resets paging and starts the first load; onDestroyView unregisters that receiver. Each initData
 * call sends two requests. The first fetches up to five carousel items, which become header pages
 * only once per view. The second fetches a page of activities that either replaces the list (type
 * 1) or appends to it (type 2). The page counter is static, so all instances share it.
 */
package com.zalsalin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalsalin.adapter.ActivityAdapter;
import com.zalsalin.bean.ActivityInfo;
import com.zalsalin.bean.CarouselInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DateTimeTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CarouselFigure;
import com.zalsalin.custom.ui.CustomProgress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserFragment extends ListFragment implements Handler.Callback{

	private View view;
	
	//内容
	private ActivityAdapter aa;
	private List<ActivityInfo> list;
	
	//参数
	private static int p_page_size = 12;
	/**
	 * Static and shared by every instance; onCreateView, pull-down and the search broadcast reset
	 * it to 1, pull-up increments it, and an empty or failed pull-up undoes that increment.
	 */
	private static int p_page_now = 1;
	
	private Activity context;
	private PullToRefreshListView lv_clu;//下拉刷新
	/**
	 * ImageViews used as carousel pages; cleared in onCreateView so a recreated view starts with
	 * no pages.
	 */
	private List<View> listViews = new ArrayList<View>();
	
	//the topView
	private ViewGroup topView;
	private CarouselFigure myPager;
	private LinearLayout ovalLayout;
	private Response<CarouselInfo>listCI=new Response<CarouselInfo>();
	private Response<ActivityInfo>listAI=new Response<ActivityInfo>();
	
	
	/**
	 * Set to 1 once carousel images are added, so later refreshes still parse the carousel reply
	 * but skip rebuilding the pages; reset to 0 in each onCreateView.
	 */
	private int hasAddImg = 0;
	
	private String bigPic;
	/**
	 * Last search name given to initData; pull-up reuses it so later pages keep the same filter,
	 * while pull-down passes "" and clears it.
	 */
	private String findName = "";
	
	private MyBroadcastReciver myBR;
	
	final Handler starthand = new Handler(this);
	
	@Override
	public boolean handleMessage(Message msg) {
		// what 0 and 1 each show a toast; returning false reports the message as not handled.
		switch (msg.what) {
		case 0:
			ToastTools.showShort(this.context, "请输入密码");
			break;
		case 1:
			ToastTools.showShort(this.context, "密码不正确");
			break;
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver call in onCreateView, so each created view registers and
		// unregisters once.
		super.onDestroyView();
		//注销广播
		context.unregisterReceiver(myBR);
	}
	
	public UserFragment(){
		super();
		list = new ArrayList<ActivityInfo>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_02, container,false);
		context = getActivity();
		
		//广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.find.two");
		myBR = new MyBroadcastReciver();
		context.registerReceiver(myBR, intentFilter);
		
		initView(inflater);
		// Reset before the first load so a recreated view fetches page 1 and rebuilds the
		// carousel.
		p_page_now = 1;
		hasAddImg = 0;
		listViews.clear();
		initData(1, "");
		initEvent();
		// The adapter is created after initData starts, which works because the response handlers
		// that call aa.notifyDataSetChanged run later on the main thread, after onCreateView has
		// returned.
		aa = new ActivityAdapter(context, list);
		setListAdapter(aa);
		return view;
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A search resets to page 1 and reloads with the given name as a replace (type 1).
			if(intent.getAction().equals("android.intent.action.find.two")){
				String name = intent.getExtras().getString("name");
				p_page_now = 1;
				initData(1, name);
			}
		}
		
	}
	
	/**
	 * 
	 * @param type 1表示下拉刷新 2表示上拉加载
	 * 初始化数据
	 */
	private void initData(int type,String name) {
		findName = name;
		//下拉刷新获取最近更新时间
		lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime());
		
		CustomProgress.show(context, "加载中...", false, null);
		
		RequestParams params = new RequestParams();
		params.put("sProName", "selectActivityTop");
		// The carousel request always asks for five items and ignores the search name.
		params.put("p_page_size", 5);
		params.put("inId", 1);
		
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String json = new String(responseBody);
				System.out.println("json:"+json);
				Gson gson = new Gson();
				listCI = gson.fromJson(json, new TypeToken<Response<CarouselInfo>>(){}.getType());
				// Example: a first reply with three items adds three ImageViews and sets hasAddImg
				// to 1; a later pull-down gets the same reply, but this guard skips the loop, so
				// no duplicate pages appear.
				if(listCI.getData1().size() > 0 && hasAddImg == 0){
					for(int i=0;i<listCI.getData1().size();i++){
						//设置上方图片
						ImageView iv = new ImageView(context);
						iv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Bundle bundle = new Bundle();
								// Uses the pager's current index rather than i, so a tap opens
								// whichever item is showing; isUrl "0" opens
								// DoingsOperatingActivity with the activity id and big picture,
								// and any other value opens DoingsWebActivity with the name and
								// url.
								if(listCI.getData1().get(myPager.getCurIndex()).getIsUrl().equals("0")){
									bigPic = listCI.getData1().get(myPager.getCurIndex()).getBigPic();
									bundle.putInt("type",1);
									bundle.putString("doingsId", listCI.getData1().get(myPager.getCurIndex()).getActivityId());
									bundle.putString("bigPic", bigPic);
									CommonTools.launchActivity(context, DoingsOperatingActivity.class, bundle);
								}else{
									bundle.putString("name", listCI.getData1().get(myPager.getCurIndex()).getName());
									bundle.putString("url", listCI.getData1().get(myPager.getCurIndex()).getUrl());
									CommonTools.launchActivity(context, DoingsWebActivity.class, bundle);
								}
							}
						});
						
						// The image address is the server host followed by bigPic after
						// StringTools.removeStart with "..".
						CommonTools.setImageTop(context, "http://203.0.113.10:8000" + StringTools.removeStart(listCI.getData1().get(i).getBigPic(), ".."), iv);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						listViews.add(iv);
						hasAddImg = 1;
					}
					myPager.start(context, listViews,5000, ovalLayout,R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused, R.drawable.dot_normal);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				ToastTools.showShort(context, "网络异常");
			}
		});
		
		//底部数据
		RequestParams params1 = new RequestParams();
		params1.put("sProName", "selectActivity");
		params1.put("p_page_size", p_page_size);
		params1.put("p_page_now", p_page_now);
		params1.put("inId", 1);
		params1.put("activityName", name);
		
		
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params1, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:"+json);
				Gson gson = new Gson();
				listAI = gson.fromJson(json, new TypeToken<Response<ActivityInfo>>(){}.getType());
				// Example: on page 2, a pull-up makes it 3 and requests 12 rows of page 3; an
				// empty reply shows a toast and drops back to 2, so the next pull-up asks for page
				// 3 again.
				if (listAI.getData1().size() == 0) {
					ToastTools.showShort(context, "没有新数据");
					if (type == 2) {
						p_page_now--; // 这一页没取到，下次上拉仍取这一页
					}
				}
				
				// Type 1 clears the rows even when the reply is empty, so a search with no matches
				// leaves the list empty.
				if(type==1){
					list.clear();
				}
				
				for (ActivityInfo ai : listAI.getData1()) {
					list.add(ai);
				}
				aa.notifyDataSetChanged();
				
				// Both the success and failure handlers end the refresh animation.
				lv_clu.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				ToastTools.showShort(context, "网络异常");
				CustomProgress.close();
				lv_clu.onRefreshComplete();
				if (type == 2) {
					p_page_now--; // 这一页没取到，下次上拉仍取这一页
				}
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView(LayoutInflater inflater) {
		topView = (ViewGroup)inflater.inflate(R.layout.carousel_figure, null);
		myPager = (CarouselFigure) topView.findViewById(R.id.myvp);
		myPager.setNestedpParent((ViewGroup) myPager.getParent());
		ovalLayout = (LinearLayout) topView.findViewById(R.id.vb);
		lv_clu = (PullToRefreshListView) view.findViewById(R.id.lv_clu);
		//设置下拉刷新文本内容
		CommonTools.initIndicator(lv_clu);
		// The carousel is added as a header view, so it scrolls with the list and shifts item
		// positions.
		lv_clu.getRefreshableView().addHeaderView(topView);
	}

	/**
	 * 设置事件
	 */
	private void initEvent() {
		lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//设置获取数据的参数
				p_page_now = 1;
				initData(1, "");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//设置获取数据的参数
				p_page_now = p_page_now +1;
				initData(2, findName);
			}});
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Bundle bundle = new Bundle();
		
		// Indexes list by id rather than by position, because position also counts the header rows
		// added to the list view.
		if(list.get((int)id).getIsUrl().equals("0")){
			bundle.putInt("type",1);
			bundle.putString("doingsId", list.get((int)id).getActivityId());
			bigPic = list.get((int)id).getBigPic();
			bundle.putString("bigPic", bigPic);
			CommonTools.launchActivity(context, DoingsOperatingActivity.class, bundle);
		}else{
			//webActivity
			bundle.putString("name", list.get((int)id).getName());
			bundle.putString("url", list.get((int)id).getUrl());
			CommonTools.launchActivity(context, DoingsWebActivity.class, bundle);
		}
	}
	
}
