/*
 * Shows another user's profile header and a paged, pull-to-refresh list of the activities that
 * user joined. The user id comes from the launching Intent and feeds two independent server calls.
 * initData fills the avatar, name and a gendered caption, while sendRequest loads pages into the
 * shared list the adapter displays. Pulling down reloads page 1 and replaces the list; pulling up
 * fetches the next page and appends it.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.adapter.BuyUserInfoAdapter;
import com.zalsalin.base.activity.BaseListActivity;
import com.zalsalin.bean.MyCAP;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.UserMsg;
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
 * 他人基本信息
 */
public class BuyUserInfoActivity extends BaseListActivity {

	private Response<MyCAP> 	listMCAP;
	private BuyUserInfoAdapter	buia;
	/**
	 * Backing list shared with the adapter; it is changed only in sendRequest's success handler,
	 * which then calls notifyDataSetChanged.
	 */
	private List<MyCAP> 		list = new ArrayList<MyCAP>();
	/**
	 * Page size and current page number go with every list request; page counting starts at 1.
	 */
	private int 				p_page_size = 12;
	private int 				p_page_now = 1;
	private PullToRefreshListView lv_clu;
	private TopBar 				topBar;
	private ImageView 			civ_head;
	private TextView 			tv_name;
	private TextView 			tv_tip;
	private String 				userId;
	private ImageView 			iv_top;
	private Response<UserMsg> 	listUM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_user_info);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// The extras must contain userId; both server calls send it as usId.
		userId  = this.getIntent().getExtras().getString("userId");
		initView();
		initEvents();
		initData();
		sendRequest(1);
		// The adapter is attached after sendRequest is issued. The async handler's success
		// callback runs later on the main thread, by which time buia is set.
		buia = new BuyUserInfoAdapter(this, list);
		setListAdapter(buia);
	}
	
	private void initData() {
		CustomProgress.show(this, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "selectUserByUserId");
		params.put("usId", userId);		
		String httpUrl = "http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx";
		HttpTools.post(httpUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {	
				ToastTools.showShort(BuyUserInfoActivity.this, "网络异常");
				CustomProgress.close();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listUM = gson.fromJson(json, new TypeToken<Response<UserMsg>>(){}.getType());
				if(listUM.getData1().size()>0){
					UserMsg um = listUM.getData1().get(0);
					//设置头像
					CommonTools.setImageTF(BuyUserInfoActivity.this, CommonTools.assembledURL(um.getPic()), civ_head);
					//设置名字
					tv_name.setText(um.getUserName());
					// Sex code 0 selects the male caption and 1 the female one. Any other code
					// keeps whatever text the layout gives tv_tip.
					if(um.getSex().equals("0")){//男
						tv_tip.setText("他参与的活动");
					}
					if(um.getSex().equals("1")){//女
						tv_tip.setText("她参与的活动");
					}				
				}else{
					ToastTools.showShort(BuyUserInfoActivity.this, "没有找用该用户的数据");
				}
			}
		});
	}

	private void initView(){
		topBar = (TopBar)findViewById(R.id.tb_topbar);	
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		civ_head = (ImageView) findViewById(R.id.civ_head);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setVisibility(View.GONE);
		lv_clu = (PullToRefreshListView)findViewById(R.id.lv_clu);
		CommonTools.initIndicator(lv_clu);
	}
	
	private void initEvents(){
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}	
			@Override
			public void leftClick() {
				BuyUserInfoActivity.this.finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}
			@Override
			public void commentClick() {
			}
		});
		
		lv_clu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the reload fetch the first page, and type 1 then
				// clears the old rows.
				p_page_now = 1;
				sendRequest(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number advances before the request. Type 2 keeps the existing rows and
				// appends the new ones: starting from 1, the second pull-up requests page 3.
				p_page_now++;
				sendRequest(2);
			}
		});
	}
	
	/**
	 * type chooses how the reply is merged: 1 replaces the list, and 2 appends to it. Both the
	 * first load and pull-down use 1. The last-updated label is stamped before the request. An
	 * empty page still shows a toast, and with type 1 it also empties the list.
	 */
	private void sendRequest(final int type) {
		lv_clu.setLastUpdatedLabel(DateTimeTools.GetSysDateTime());
		CustomProgress.show(this, "加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "selectUserParticipate");
		params.put("p_page_size", p_page_size);
		params.put("p_page_now", p_page_now);
		params.put("usId", userId);
		
		String httpUrl = "http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx";
		HttpTools.post(httpUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				ToastTools.showShort(BuyUserInfoActivity.this, "网络异常");
				CustomProgress.close();
				lv_clu.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listMCAP = gson.fromJson(json, new TypeToken<Response<MyCAP>>(){}.getType());
				if(listMCAP.getData1().size()==0){
					ToastTools.showShort(BuyUserInfoActivity.this, "没有新数据");
				}
				if(type==1){
					list.clear();
				}
				for (MyCAP mcap : listMCAP.getData1()) {
					list.add(mcap);
				}
				buia.notifyDataSetChanged();
				// The pull-to-refresh state is ended on success as well as on failure.
				lv_clu.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Only delegates to the superclass; tapping a row does nothing more here.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
}
