/*
 * Hosts three tab fragments in one frame and swaps them by hiding every existing fragment and then
 * showing or lazily adding the chosen one in a fresh transaction. Bottom-bar clicks, the launching
 * intent's selectFkmId extra and select.userinfo broadcasts all lead into setSelect. Tab 2 needs a
 * login. Without one it opens LoginActivity with type 2 and redraws the last remembered tab.
 * selectFkmId remembers that fallback tab, and actionType records whether tab 0 or 1 is showing,
 * which decides the search popup's doingsType.
 */
package com.zalsalin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.umeng.message.PushAgent;
import com.zalsalin.application.MainApplication;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomPopup;
import com.zalsalin.custom.ui.TopBar;

public class MainActivity extends FragmentActivity implements View.OnClickListener,Handler.Callback{

	private LinearLayout ll_home,ll_user,ll_box;
	private ImageButton ib_home,ib_user,ib_box;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Fragment fra1,fra2,fra3;

	/**
	 * 1 while tab 0 is selected, 2 while tab 1 is; tab 2 leaves it unchanged.
	 */
	private int actionType = 1;
	/**
	 * The fallback tab. Clicks only ever set it to 0 or 1, but the launching intent can set any
	 * int.
	 */
	private int selectFkmId = 0;
	private TopBar topBar;
	/**
	 * Static so other classes reach it through getPushAgent. It is null until the first onCreate.
	 */
	private static PushAgent mPushAgent;
	public static PushAgent getPushAgent(){
		return mPushAgent;
	}
	
	/**
	 * Bound to this activity as its callback, so handleMessage below receives its messages.
	 */
	Handler handler = new Handler(this);
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastTools.showShort(this, "活动名不能为空");
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
	    PushAgent.getInstance(this).onAppStart();
	    
	    mPushAgent = PushAgent.getInstance(this);
	    mPushAgent.onAppStart();
	    // Enables push delivery with the application's registration callback.
	    mPushAgent.enable(MainApplication.mRegisterCallback);
		initView();
		initEvents();
		
		// Without the extra the first tab (0) is shown.
		if(getIntent().getExtras()!=null){
			selectFkmId = getIntent().getExtras().getInt("selectFkmId");
		}
		setSelect(selectFkmId);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.select.userinfo");
		myBR=new MyBroadcastReciver();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(myBR, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		unregisterReceiver(myBR);
	}

	private void initView(){
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_user = (LinearLayout) findViewById(R.id.ll_user);
		ll_box = (LinearLayout) findViewById(R.id.ll_box);

		ib_home = (ImageButton) findViewById(R.id.ib_home);
		ib_user = (ImageButton) findViewById(R.id.ib_user);
		ib_box = (ImageButton) findViewById(R.id.ib_box);
		
		topBar = (TopBar) findViewById(R.id.tb_topbar);
	    topBar.setRightImage(R.drawable.btn_search);
	    topBar.setLeftImage(R.drawable.icon_hotel_home_location_pressed);			
		topBar.setLeftTxt("深圳");
	}
	private void initEvents(){
		ll_home.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		ll_box.setOnClickListener(this);

		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {
				final CustomPopup cp = CustomPopup.show(MainActivity.this,"搜索活动", true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						CustomPopup.close();		
					}
				});
				cp.setVisibilityCancel(true);
				cp.setOnPopupClickListener(new CustomPopup.popupClickListener() {

					@Override
					public void bottonClick() {
						// An empty search term posts message 0, which handleMessage turns into a
						// toast, and the popup stays open.
						if(StringTools.isNull(cp.getETValue())){
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}else{
							Bundle bundle = new Bundle();//存放Bundle类型数据
							bundle.putString("doingsName", cp.getETValue());//放入数据
							// doingsType is 0 when the search starts from tab 0 and 1 otherwise.
							if(actionType ==1){
								bundle.putInt("doingsType", 0);
							}else{
								bundle.putInt("doingsType", 1);
							}
							CommonTools.launchActivity(MainActivity.this, SearchDoingsActivity.class, bundle);
							CustomPopup.close();
						}
					}
					@Override
					public void refreshCode() {
						
					}
				});
			}			
			@Override
			public void leftClick() {
			}			
			@Override
			public void commentClick() {
			}
		});
	}
	/**
	 * 设置选中变换fragment
	 * @param selctedPositon
	 */
	private void setSelect(int selctedPositon){
		// Each call opens a new transaction and hides all created fragments first, so only the
		// selected one stays visible. Fragments are created on first selection and reused
		// afterwards.
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		hideFragment( ft);
		switch (selctedPositon) {
		case 0:
			
			topBar.setRightIsVisable(true);
			topBar.setLeftIsVisable(true);	
			topBar.setLeftTXTIsVisable(true);	
			topBar.setTitleText("白领神器");
			topBar.setLeftTxt("深圳");
			
			actionType = 1;
		
			if (fra1 == null) {
				fra1 = new HomeFragment();
				ft.add(R.id.fl_frame, fra1);
			} else {
				ft.show(fra1);
			}
			// 设置图片
			ib_home.setImageResource(R.drawable.btn_meau_food_select);
			break;
		case 1:
			topBar.setRightIsVisable(true);
			topBar.setLeftIsVisable(true);	
			topBar.setLeftTXTIsVisable(true);	
			topBar.setRightImage( R.drawable.btn_search);
		    topBar.setLeftImage(R.drawable.icon_hotel_home_location_pressed);		
			topBar.setTitleText("白领神器");
			topBar.setLeftTxt("深圳");
			
			actionType = 2;

			if (fra2 == null) {
				fra2 = new UserFragment();
				ft.add(R.id.fl_frame, fra2);
			} else {
				ft.show(fra2);
			}
			// 设置图片
			ib_user.setImageResource(R.drawable.btn_meau_free_select);
			break;
		case 2:
			// When not logged in, LoginActivity opens with type 2, and a recursive call redraws
			// the fallback tab in its own committed transaction. The return skips committing this
			// one. For example, on tab 1 a tap on the third tab opens login while setSelect(1)
			// re-shows tab 1 and its highlighted icon.
			if(!MainApplication.isLogin()){
				Bundle bundle = new Bundle();//存放Bundle类型数据
				bundle.putInt("type", 2);
				CommonTools.launchActivity(this, LoginActivity.class, bundle);	
				
				setSelect(selectFkmId);
				return;
			}else{
				topBar.setTitleText("个人中心");
				topBar.setRightIsVisable(false);
				topBar.setLeftIsVisable(false);	
				topBar.setLeftTXTIsVisable(false);	
				
				if (fra3 == null) {
					fra3 = new BoxFragment();
					ft.add(R.id.fl_frame, fra3);
				} else {
					ft.show(fra3);
				}
				// 设置图片
				ib_box.setImageResource(R.drawable.btn_meau_me_select);
			}
			break;
		default:
			break;
		}
		
		// Unlike commit, commitAllowingStateLoss does not throw when the activity's state is
		// already saved, for example when a broadcast arrives while it is stopped.
		ft.commitAllowingStateLoss();
	}
	/**
	 * 隐藏所有的Fragment
	 * @param ft 
	 */
	private void hideFragment(FragmentTransaction ft){
		if (fra1 != null) {
			ft.hide(fra1);
		}
		if (fra2 != null) {
			ft.hide(fra2);
		}
		if (fra3 != null) {
			ft.hide(fra3);
		}
	}
	@Override
	public void onClick(View v) {
		// Every icon is reset first so that setSelect highlights only the chosen tab.
		resteImg();
		switch (v.getId()) {
		case R.id.ll_home:
			selectFkmId = 0;
			setSelect(selectFkmId);
			break;
		case R.id.ll_user:			
			selectFkmId = 1;
			setSelect(selectFkmId);
			break;
		case R.id.ll_box:
			// selectFkmId is left alone, so a refused login falls back to the last of tabs 0 and
			// 1.
			setSelect(2);
			break;

		default:
			break;
		}		
	}
	private void resteImg(){
		//恢复图片
		ib_home.setImageResource(R.drawable.btn_meau_food);
		ib_user.setImageResource(R.drawable.btn_meau_free);
		ib_box.setImageResource(R.drawable.btn_meau_me);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwards every activity result, with its codes and data, as an update.head broadcast for
		// receivers elsewhere.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.update.head");
		intent.putExtra("requestCode",  requestCode);
		intent.putExtra("resultCode",  resultCode);
		intent.putExtra("data",  data);
		sendBroadcast(intent);
	}
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean ret = false;  
          
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
        	// Back sends the task to the background instead of finishing, so this activity and its
        	// fragments stay alive.
        	moveTaskToBack(false);
            ret = true;  
            break;  
        default:  
            ret = super.onKeyDown(keyCode, event);  
        }  
          
        return ret;  
    }
	private MyBroadcastReciver myBR;
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.select.userinfo")){
				
				// This local variable shadows the field, so a broadcast switch never changes the
				// fallback tab.
				int selectFkmId  = intent.getExtras().getInt("selectFkmId");
				resteImg();
				setSelect(selectFkmId);
			}
		}
	}
}
