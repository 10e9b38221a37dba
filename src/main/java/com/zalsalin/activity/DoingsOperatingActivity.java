/*
 * Shows one activity's three pages (progress, details, comments) in a swipeable ViewPager, with a
 * tab strip whose underline slides as the user drags between pages. onCreate runs its steps in a
 * fixed order: GetPara reads the intent extras that later steps use, initView binds views before
 * the width, adapter and listener setup touch them, and setSelect runs last so the adapter exists.
 * The top bar's right button toggles a translucent menu for sharing and collecting, backed by two
 * server calls. getShareContent fetches share content in the background and stores its first entry
 * in sc. A broadcast receiver, registered in onCreate and unregistered in onDestroy, jumps to the
 * comment page when a refresh is announced.
 */
package com.zalsalin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseFragmentActivity;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.bean.ShareContent;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.CustomTranslucentDialog;
import com.zalsalin.custom.ui.CustomTranslucentDialog.translucenClickListener;
import com.zalsalin.custom.ui.TopBar;
import com.zalsalin.custom.ui.TopBar.topbarClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DoingsOperatingActivity extends BaseFragmentActivity implements OnClickListener, OnLongClickListener {

	private ImageView mTabLineIv;
	private ViewPager vp_fral;

	private LinearLayout ll1,ll2,ll3;
	private TextView tv_ico1,tv_ico2,tv_ico3;

	private List<Fragment> listFram;
	private Fragment fra1,fra2,fra3;
	private FragmentPagerAdapter fpa_adapter;
	/**
	 * Index of the page last reported by onPageSelected; onPageScrolled pairs it with the scroll
	 * position to tell which way the user is dragging.
	 */
	private int currentIndex;	

	private TopBar topBar;

	private int screenWidth;
	/**
	 * Tab to open first, taken from the extras; setTab overwrites it and commentClick passes it on
	 * as returnId.
	 */
	private int selectId=0;

	private MyBroadcastReciver myBR;

	/**
	 * Chooses the top bar title (0 gives one title, any other value the other) and is passed to
	 * two of the fragments and to the share call.
	 */
	private int type;//类型
	private String doingsId;//内容ID
	private Response<SMSInfo> listSI;

	private Response<ShareContent> listSC;
	private ShareContent sc;

	private String bigPic;

	private ImageView iv_show_big;

	/**
	 * Tracks the menu dialog: rightClick toggles it, and the cancel listener and each menu action
	 * set it back to 0.
	 */
	private int status = 0;//0：收起；1：展开
	/**
	 * Measured top bar height plus 2 pixels, set in initView and passed to the menu dialog.
	 */
	private int height;


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(myBR);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doings_content);
		PushAgent.getInstance(this).onAppStart();
		// Must come first: getShareContent, initView and initData all read type, doingsId or
		// bigPic.
		GetPara();
		getShareContent();
		initView();
		initTabLineWidth();
		initData();
		initEvents();
		// Runs after initData so that setCurrentItem has an adapter to work with.
		setSelect(selectId);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.refreshcomment");
		intentFilter.addAction("android.intent.action.refreshcomment.one");
		intentFilter.addAction("android.intent.action.show.doings");
		myBR = new MyBroadcastReciver();
		this.registerReceiver(myBR, intentFilter);

	}

	private void GetPara() {

		// The launching intent must carry extras; missing int keys read as 0, so type and selectId
		// fall back to the first title and first tab.
		Bundle bundle = getIntent().getExtras();

		type = bundle.getInt("type");
		doingsId = bundle.getString("doingsId");
		bigPic= bundle.getString("bigPic");
		selectId = bundle.getInt("selectId");


	}

	private void initData() {

		listFram = new ArrayList<Fragment>();
		// The three fragments are built once and kept in listFram, so the adapter below hands back
		// these same instances.
		fra1 = new ProgressFragment(type,doingsId);
		fra2 = new DetailedFragment(type,doingsId);
		fra3 = new CommentFragment(doingsId);
		listFram.add(fra1);
		listFram.add(fra2);
		listFram.add(fra3);
		fpa_adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return listFram.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return listFram.get(arg0);
			}
		};
		vp_fral.setAdapter(fpa_adapter);
		// Starts on page 0; setSelect later in onCreate moves to selectId.
		vp_fral.setCurrentItem(0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initEvents() {

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);

		ll3.setOnLongClickListener(this);

		vp_fral.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageSelected(int arg0) {
				int iItem = vp_fral.getCurrentItem();
				currentIndex = iItem;
				setTab(iItem);	
			}
			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {

				// Sets the underline's left margin to a fraction of a third of the screen. Example
				// with screenWidth 1080 (a third is 360): going 0 to 1 at offset 0.5 gives 0.5*360
				// + 0 = 180; going 1 to 0 at offset 0.25 gives -(0.75)*360 + 360 = 90. Any other
				// index and position pair leaves the margin unchanged.
				LayoutParams lp = (LayoutParams) mTabLineIv.getLayoutParams();

				if (currentIndex == 0 && position == 0)//0->1  
				{  
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex  * (screenWidth / 3));  

				} else if (currentIndex == 1 && position == 0)//1->0  
				{  
					lp.leftMargin = (int) (-(1 - offset)  
							* (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));  

				} else if (currentIndex == 1 && position == 1) // 1->2  
				{  
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex  * (screenWidth / 3));  
				} else if (currentIndex == 2 && position == 1) // 2->1  
				{  
					lp.leftMargin = (int) (-(1 - offset)  
							* (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));  
				}	
				mTabLineIv.setLayoutParams(lp); 

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		topBar.setOnTopbarClickListener(new topbarClickListener(){


			// Keeps the dialog that rightClick opened so that the visibility setters below can
			// reach it.
			CustomTranslucentDialog ctd;
			@Override
			public void rightClick(){

				if(status==0){

					status=1;

					// Cancelling the dialog resets status, so the next right click opens the menu
					// again rather than closing it.
					ctd = CustomTranslucentDialog.show(DoingsOperatingActivity.this, true, 5,height,new OnCancelListener(){

						@Override
						public void onCancel(DialogInterface arg0)
						{

							status=0;
							CustomTranslucentDialog.close();
						}

					});

					// Hides the third option, the cancel button and the second horizontal line,
					// leaving the share and collect entries.
					ctd.setVisibilityThree(false);
					ctd.setVisibilityCancel(false);
					ctd.setVisibilityTwoHLine(false);					

					ctd.setOnTranslucenClickListener(new translucenClickListener(){

						@Override
						public void shareitClick() {

							// sc is set only by getShareContent's success handler, and only when
							// data1 is non-empty; until then there is nothing to share.
							if (sc == null) {
								ToastTools.showShort(DoingsOperatingActivity.this, "暂无分享内容");
							} else {
								SplashScreen.openShare(DoingsOperatingActivity.this,false,0,type, sc.name, sc.info, sc.pic, sc.info2);
							}
							status=0;
							CustomTranslucentDialog.close();
						}

						@Override
						public void commentClick() {
						}

						@Override
						public void collectClick() {
							collectRequest();
							status=0;
							CustomTranslucentDialog.close();
						}
					});

				}else{

					status=0;
					CustomTranslucentDialog.close();
				}			

			}

			@Override
			public void leftClick(){
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}

			@Override
			public void commentClick(){

				// Guests are sent to the login screen; logged-in users go to the comment screen
				// with this activity's parameters.
				if(!MainApplication.isLogin()){
					CommonTools.launchActivity(DoingsOperatingActivity.this, LoginActivity.class);
				}else{

					Bundle bundle = new Bundle();  
					bundle.putInt("type", type);
					bundle.putString("doingsId", doingsId);
					bundle.putString("bigPic", bigPic);
					// Passes the current tab on to the comment screen under the key returnId.
					bundle.putInt("returnId", selectId);
					CommonTools.launchActivity(DoingsOperatingActivity.this, CommonActivity.class, bundle);
					CustomTranslucentDialog.close();
				}		
			}
		});
	}


	private void initTabLineWidth()  
	{  
		DisplayMetrics dpMetrics = new DisplayMetrics();  
		// Screen width in pixels, used both here and by onPageScrolled to size and move the
		// underline.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);  
		screenWidth = dpMetrics.widthPixels;
		LayoutParams lp = (LayoutParams) mTabLineIv  
				.getLayoutParams();  
		// The underline spans one of the three tabs.
		lp.width = screenWidth / 3;  
		mTabLineIv.setLayoutParams(lp);  
	}  

	private void getShareContent(){

		RequestParams params = new RequestParams();

		params.put("sProName", "selectShareContent");

		params.put("actId", doingsId);		

		// Asks the server for this activity's share content, sending the procedure name and the
		// activity id.
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastTools.showShort(DoingsOperatingActivity.this, "网络异常");

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				// Closes any progress dialog that is open; this request does not open one itself.
				CustomProgress.close();

				String json = new String(arg2);
				System.out.println("json:" + json);

				Gson gson = new Gson();

				listSC = gson.fromJson(json, new TypeToken<Response<ShareContent>>(){}.getType());

				// Only the first entry is kept. When data1 is empty, sc keeps its previous value,
				// which is null at first, and shareitClick then shows a toast.
				if(listSC.getData1().size()>0){					
					sc = listSC.getData1().get(0);				
				}
			}

		});

	}


	private void initView() {

		vp_fral = (ViewPager) findViewById(R.id.vp_frame);
		// A limit of 2 keeps both neighbours of the visible page alive, so all three pages stay
		// loaded.
		vp_fral.setOffscreenPageLimit(2);


		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);	

		tv_ico1 = (TextView) findViewById(R.id.tv_ico1);
		tv_ico2 = (TextView) findViewById(R.id.tv_ico2);
		tv_ico3 = (TextView) findViewById(R.id.tv_ico3);
		mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);

		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightImage(R.drawable.btn_menu);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setCommentIsVisable(true);

		if(type==0){
			topBar.setTitleText("霸王餐");	
		}else{
			topBar.setTitleText("抢免费");	
		}	


		// Measuring with UNSPECIFIED specs gives the top bar a height before layout has run, which
		// the menu dialog needs.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		topBar.measure(w, h);

		height = topBar.getMeasuredHeight() + 2;


		iv_show_big = (ImageView) findViewById(R.id.iv_show_big);	

		// Strips a leading ".." from bigPic and prefixes the server host to form the header image
		// URL.
		CommonTools.setImageTop(DoingsOperatingActivity.this, "http://203.0.113.10:8000"+ StringTools.removeStart(bigPic,".."), iv_show_big);

	}

	private void collectRequest() {

		// Collecting needs a user id, so guests are sent to log in and the menu is closed.
		if(!MainApplication.isLogin()){

			CommonTools.launchActivity(DoingsOperatingActivity.this, LoginActivity.class);
			CustomTranslucentDialog.close();


		}else{

			LocalUserInfo lui =  MainApplication.getLui();

			// Not cancelable; both response handlers close it.
			CustomProgress.show(this, "加载中...", false, null);

			RequestParams params = new RequestParams();

			params.put("sProName", "addCollect");

			params.put("usId", lui.getUserId());

			params.put("actId", doingsId);			


			HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params,  new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastTools.showShort(DoingsOperatingActivity.this, "网络异常");
					CustomProgress.close();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

					CustomProgress.close();

					String json = new String(arg2);
					System.out.println("json:" + json);

					Gson gson = new Gson();

					listSI = gson.fromJson(json, new TypeToken<Response<SMSInfo>>(){}.getType());

					// Shows the server's message from the first entry, if there is one, and then
					// closes the menu either way.
					if(listSI.getData1().size()>0){					
						ToastTools.showShort(DoingsOperatingActivity.this, listSI.getData1().get(0).getMsg());						
					}

					CustomTranslucentDialog.close();
				}

			});
		}		
	}


	/**
	 * Resets every icon and then highlights the chosen one; an index outside 0 to 2 leaves every
	 * icon unselected and selectId unchanged.
	 */
	private void setTab(int i) {

		resteImg();

		switch (i) {
		case 0:	
			selectId=0;
			tv_ico1.setBackgroundResource(R.drawable.btn_schedule_select);
			break;	
		case 1:
			selectId=1;
			tv_ico2.setBackgroundResource(R.drawable.btn_details_select);
			break;			
		case 2:
			selectId=2;
			tv_ico3.setBackgroundResource(R.drawable.btn_comment_select);
			break;
		}
	}

	/**
	 * Updates the tab icons and then the page. When the page changes, onPageSelected also calls
	 * setTab with the same index.
	 */
	private void setSelect(int i) {

		setTab(i);
		vp_fral.setCurrentItem(i);	

	}
	@Override
	public void onClick(View v) {
		resteImg();
		switch (v.getId()) {		
		case R.id.ll1:
			setSelect(0);
			break;
		case R.id.ll2:
			setSelect(1);
			break;
		case R.id.ll3:
			setSelect(2);
			break;
		}
	}

	private void resteImg() {
		tv_ico1.setBackgroundResource(R.drawable.btn_schedule);
		tv_ico2.setBackgroundResource(R.drawable.btn_details);
		tv_ico3.setBackgroundResource(R.drawable.btn_comment);
	}
	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()){

		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {

			String action = intent.getAction(); 

			// Both refresh actions bring the comment page (index 2) to the front; the show.doings
			// action does nothing here.
			if (action.equals("android.intent.action.refreshcomment")) { 

				setSelect(2);

			}else if(action.equals("android.intent.action.refreshcomment.one")){

				setSelect(2);

			}else if(action.equals("android.intent.action.show.doings")){

			}
		}

	}



}
