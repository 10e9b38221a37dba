/*
 * Shows the home tab: a pull-to-refresh list of activities whose header is an auto-scrolling
 * carousel. Each load posts two requests: selectActivityTop for up to five carousel images, and
 * selectActivity for one page of p_page_size activities, optionally filtered by name. Pulling down
 * reloads page one with no filter, and pulling up appends the next page using the last search
 * name. An "android.intent.action.find" broadcast reloads page one for the name it carries.
 * Tapping a slide or a row opens DoingsOperatingActivity when its isUrl is "0", and
 * DoingsWebActivity with its url otherwise.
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

public class HomeFragment extends ListFragment implements Handler.Callback{
	private PullToRefreshListView lv_clu;
	private View view;
	private Activity context;
	/**
	 * Holds the carousel image views, filled once per created view and handed to myPager.start.
	 */
	private List<View> listViews = new ArrayList<View>();
    private ViewGroup topView;
    private LinearLayout ovalLayout;
    private CarouselFigure myPager;
    private Response<CarouselInfo> listCI = new Response<CarouselInfo>();
    private Response<ActivityInfo> listAI = new Response<ActivityInfo>();
    private List<ActivityInfo> list = new ArrayList<ActivityInfo>();
    private ActivityAdapter aa;
    /**
     * These are static, so the page counter outlives the view. onCreateView and every reload from
     * page one reset it to 1.
     */
    private static int p_page_size = 12,p_page_now = 1;
    private MyBroadcastReciver myBR;
    /**
     * Stays 0 until the carousel images are built, then becomes 1. Later refreshes still request
     * the carousel but never add duplicate slides.
     */
    private int hasAddImg = 0;
    private String bigPic;
    /**
     * Last search name, reused by pull-up so that appended pages keep the same filter.
     */
    private String findName = "";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.tab_01, container, false);
    	context = getActivity();
    	// initView must come first because initData sets lv_clu's label and its callbacks use
    	// lv_clu. The counters and listViews are reset because the fragment can create its view
    	// again after onDestroyView.
    	initView(inflater);
    	p_page_now = 1;
    	hasAddImg = 0;
    	listViews.clear();
    	initData(1,"");
    	initEvent();
    	// The adapter is attached after the requests start; their callbacks run later, by which
    	// time aa exists.
    	aa = new ActivityAdapter(context, list);
    	this.setListAdapter(aa);
    	IntentFilter in = new IntentFilter();
		in.addAction("android.intent.action.find");
		myBR = new MyBroadcastReciver();
		// Paired with unregisterReceiver in onDestroyView.
		context.registerReceiver(myBR, in);
        return view;
    }
    
    /**
     * type 1 replaces the list and type 2 appends to it. p_page_now must already hold the page to
     * fetch.
     */
    private void initData(final int type,String name) {
    	findName = name;
    	lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime());
    	// Only the activity-list callbacks close this dialog; the carousel request leaves it open.
    	CustomProgress.show(context, "加载中...", false,
				null);
    	RequestParams params = new RequestParams();
		params.put("sProName", "selectActivityTop");
		params.put("p_page_size", 5);
		params.put("inId", 0);
		HttpTools.post("http://203.0.113.1:8000/ServiceInteface/ComprehensiveInteface.ashx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastTools.showShort(context, "网络异常");
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						System.out.println("json:" + json);
						Gson gson = new Gson();
						listCI = gson.fromJson(json,
								new TypeToken<Response<CarouselInfo>>() {
								}.getType());
						// The size check and hasAddImg stop an empty reply or a second load from
						// changing the slides.
						if (listCI.getData1().size() > 0 && hasAddImg == 0) {
							for (int i = 0; i < listCI.getData1().size(); i++){
								ImageView imageView = new ImageView(context);
								imageView.setOnClickListener(new View.OnClickListener() {
						            /**
						            * 获取当前图片的点击事件
						            */
									@Override
						            public void onClick(View arg0) {
										Bundle bundle = new Bundle();
										// Reads the slide at myPager.getCurIndex() rather than i,
										// from whatever listCI the latest reply stored.
										if (listCI.getData1().get(myPager.getCurIndex()).getIsUrl().equals("0")) {
											bigPic = listCI.getData1().get(myPager.getCurIndex()).getBigPic();
											bundle.putInt("type", 0);
											bundle.putString("doingsId", listCI.getData1().get(
													myPager.getCurIndex()).getActivityId());
											bundle.putString("bigPic", bigPic);
											CommonTools.launchActivity(context, DoingsOperatingActivity.class, bundle);
										} else {
											bundle.putString("name", listCI.getData1().get(myPager.getCurIndex()).getName());
											bundle.putString("url",listCI.getData1().get(myPager.getCurIndex()).getUrl());
											CommonTools.launchActivity(context, DoingsWebActivity.class, bundle);
										}
								    }
								});
								// The server path has its leading ".." removed and is prefixed
								// with the server's base address.
								CommonTools.setImageTop(context, "http://203.0.113.1:8000" + StringTools.removeStart(listCI.getData1().get(i).getBigPic(), ".."),imageView);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								listViews.add(imageView);
							}
							hasAddImg = 1; 
							// Slides advance every 5000 ms, with one dot per slide in ovalLayout
							// drawn with the focused and normal drawables.
							myPager.start(context, listViews, 5000, ovalLayout,
									R.layout.ad_bottom_item, R.id.ad_item_v,
									R.drawable.dot_focused, R.drawable.dot_normal);
						}
					}
				});

		RequestParams params1 = new RequestParams();
		params1.put("sProName", "selectActivity");
		params1.put("p_page_size", p_page_size);
		params1.put("p_page_now", p_page_now);
		params1.put("inId", 0);
		params1.put("activityName", name);
		HttpTools.post("http://203.0.113.1:8000/ServiceInteface/ComprehensiveInteface.ashx", params1,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastTools.showShort(context, "网络异常");
						CustomProgress.close();
						lv_clu.onRefreshComplete();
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
						listAI = gson.fromJson(json,
								new TypeToken<Response<ActivityInfo>>() {
								}.getType());
						// Example: on page 3, a pull-up asks for page 4. An empty reply steps
						// p_page_now back to 3, so the next pull-up asks for page 4 again. With
						// type 1, an empty reply still clears the list below.
						if (listAI.getData1().size() == 0) {
							ToastTools.showShort(context, "没有新数据");
							if (type == 2) {
								p_page_now--; // 这一页没取到，下次上拉仍取这一页
							}
						}
						if(type==1){
							list.clear();
						}
						for(ActivityInfo ai:listAI.getData1()){
							list.add(ai);
						}
						aa.notifyDataSetChanged();
						// Ends the pull animation started by onPullDownToRefresh or
						// onPullUpToRefresh.
						lv_clu.onRefreshComplete();
					}
				});
    }

    private void initView(LayoutInflater inflater) {
    	// Inflated without a parent because it is added below as a list header rather than into a
    	// container.
    	topView = (ViewGroup)inflater.inflate(R.layout.carousel_figure, null);
    	myPager = (CarouselFigure)topView.findViewById(R.id.myvp);
    	myPager.setNestedpParent((ViewGroup) myPager.getParent());
		ovalLayout = (LinearLayout) topView.findViewById(R.id.vb);
    	lv_clu = (PullToRefreshListView) view.findViewById(R.id.lv_clu);
    	CommonTools.initIndicator(lv_clu);
    	lv_clu.getRefreshableView().addHeaderView(topView);
    }

    private void initEvent() {
    	lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			 @Override
			 public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 // Pulling down drops any search filter.
				 p_page_now = 1;
				 initData(1,"");
			 }
			 @Override
			 public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				 p_page_now = p_page_now + 1 ;
				 initData(2,findName);
			 }
		 });
	}

	@Override
	public boolean handleMessage(Message arg0) {
		switch (arg0.what) {
		case 0:
			ToastTools.showShort(context, "请输入密码");
			break;
		case 1:
			ToastTools.showShort(context, "密码不正确");
			break;
		}
		return false;
	}
	/**
	 * Created when the fragment is constructed and bound to that thread's Looper; it routes its
	 * messages to handleMessage.
	 */
	final Handler starthand = new Handler(this);
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(myBR);
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Bundle bundle = new Bundle();
		// Uses id rather than position, because position would also count the carousel header row
		// placed before the list items.
		if(list.get((int) id).getIsUrl().equals("0")){
			bundle.putInt("type", 0);
			bundle.putString("doingsId",list.get((int) id).getActivityId());
			bigPic = list.get((int) id).getBigPic();
			bundle.putString("bigPic", bigPic);
			CommonTools.launchActivity(context, DoingsOperatingActivity.class,bundle);
		}else{
			bundle.putString("name",list.get((int) id).getName());
			bundle.putString("url", list.get((int) id).getUrl());
			CommonTools.launchActivity(context, DoingsWebActivity.class,bundle);
		}
		
	}
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "name" extra becomes the new findName through initData, and the list restarts at
			// page one.
			if (intent.getAction().equals("android.intent.action.find")) {
				String name = intent.getExtras().getString("name");
				p_page_now = 1;
				initData(1,name);
			}
		}
	}
}
