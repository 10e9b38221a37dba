/*
 * Collects a phone number and password, checks them locally, posts them to a login service, and on
 * success replaces the user's cached row in the local userInfos table before broadcasting refresh
 * and tab-selection intents. isNull fills user_phone and user_pwd and Login reads them, so the
 * check must always run first, as onClick does. The launching intent's extras decide where
 * navigation goes. A "type" of 0 on back sends the user to the home tab of MainActivity. Any
 * extras after a successful login ask MainActivity for tab 2.
 */
package com.zalsalin.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.UserInfo;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DBTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.JsonTools;
import com.zalsalin.common.JudgeTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_user_name,et_user_pwd;
	private TextView tv_registration,tv_login,tv_forget_pwd;
	private String user_phone,user_pwd;
	private TopBar topBar;
	/**
	 * Built at field initialisation with this activity as its context, before onCreate runs.
	 */
	private DBTools db = new DBTools(this);
	/**
	 * Holds the last parsed login response and is only written in onSuccess.
	 */
	private Response<UserInfo> listUI;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
        PushAgent.getInstance(this).onAppStart();
		initData();
		initView();
		initEvents();
	}
	private void initData(){	
	}
	private void initView(){
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		tv_registration = (TextView) findViewById(R.id.tv_registration);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_forget_pwd =  (TextView)findViewById(R.id.tv_forget_pwd);
		topBar = (TopBar) findViewById(R.id.tb_topbar);

		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setBackgroundColor(getResources().getColor(R.color.White));
		topBar.setTitleText("登录");
	}
	private void initEvents(){
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {
				
			}
			
			@Override
			public void leftClick() {
				// Bundle.getInt returns 0 for a missing key, so any extras without "type" also
				// take this branch. It broadcasts selectFkmId 0 so a running MainActivity switches
				// to its first tab, then launches MainActivity explicitly.
				if(getIntent().getExtras()!=null&&getIntent().getExtras().getInt("type")==0){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.select.userinfo");
					intent.putExtra("selectFkmId",  0);
					sendBroadcast(intent);
					CommonTools.launchActivity(LoginActivity.this, MainActivity.class);
					finish();
				}else{
					finish();
					overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);	
				}
			}
			
			@Override
			public void commentClick() {
				
			}
		});	
		tv_registration.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
			// Same rule as the top bar's left button, applied to the hardware back key;
			// super.onKeyDown still runs afterwards.
			if(getIntent().getExtras()!=null&&getIntent().getExtras().getInt("type")==0){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.select.userinfo");
				intent.putExtra("selectFkmId",  0);
				sendBroadcast(intent);
				CommonTools.launchActivity(LoginActivity.this, MainActivity.class);
				finish();
			}
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);	
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// Login is reached only when isNull reports false, meaning both fields passed the
			// checks.
			if(!isNull()){
				Login();
			}
			break;
		case R.id.tv_forget_pwd:
			CommonTools.launchActivity(this, ConfirmUserActivity.class);	
			break;
		case R.id.tv_registration:
			CommonTools.launchActivity(this, RegistrationActivity.class);	
			break;
		
		default:
			break;
		}
	}
	/**
	 * Returns true when the input is unusable and shows a toast for the first problem only. The
	 * phone is checked before the password, so an empty password is not reported while the phone
	 * is invalid. The text is stored untrimmed.
	 */
	private boolean isNull(){
		boolean isNull = true;
		
		user_phone = et_user_name.getText().toString();
		user_pwd = et_user_pwd.getText().toString();
		
		if(StringTools.isNull(user_phone)||!JudgeTools.isPhone(user_phone)){
			ToastTools.showShort(this, "请输入正确的十一位手机号码");
		}else{
			if(StringTools.isNull(user_pwd)){
				ToastTools.showShort(this, "密码不能为空");	
			}else{
				isNull = false;
			}
		}
		return isNull;
	}
	private void Login(){
		
		// Non-cancelable progress dialog; both onSuccess and onFailure close it.
		CustomProgress.show(this, "登录中...", false, null);
		RequestParams params = new RequestParams();
		params.put("sProName", "loginUsers");
		params.put("userPwd", user_pwd);
		params.put("usPhone", user_phone);
		
		HttpTools.post("http://203.0.113.4:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CustomProgress.close();
				// Decodes the body with the platform default charset.
				String json = new String(responseBody);
				System.out.println("json:"+json);
				// The TypeToken keeps the generic type Response<UserInfo> so Gson can build
				// UserInfo elements inside data1.
				listUI = JsonTools.fromJson(json, new TypeToken<Response<UserInfo>>() {});
				// Only the first element of data1 is read. An empty list gives a generic failure
				// toast.
				if(listUI.getData1().size()>0){
					// A result of "1" means success; any other value shows the server's own msg
					// text.
					if(listUI.getData1().get(0).getResult().equals("1")){ 			
						ToastTools.showShort(LoginActivity.this, "登录成功");
						String userId = listUI.getData1().get(0).getUserid();
						String userName = listUI.getData1().get(0).getUserName();
						
						// Deleting before inserting keeps one row per userId. Logging in twice
						// with the same account leaves a single row with the newest phone, name
						// and registration time.
						db.delete("userInfos", "userId=?", new String[]{userId});
						ContentValues values=new ContentValues();
						values.put("usPh", user_phone);
						values.put("userId", userId);
						values.put("usName", userName);
						values.put("usRegTime", listUI.getData1().get(0).getRegTime());
						db.insert("userInfos", values);
						
						Intent intentUserInfo = new Intent();
						// Tells any registered receivers that the logged-in user changed.
						intentUserInfo.setAction("android.intent.action.refresh.msg");
						sendBroadcast(intentUserInfo);
						
						// MainActivity passes type 2 when its third tab is tapped without a login.
						// This branch asks it to show that tab now.
						if(getIntent().getExtras()!=null){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.select.userinfo");
							intent.putExtra("selectFkmId",  2);
							sendBroadcast(intent);
							CommonTools.launchActivity(LoginActivity.this, MainActivity.class);
							finish();
						}
						finish();
					}else{
						ToastTools.showShort(LoginActivity.this, listUI.getData1().get(0).getMsg());
					}
				}else{
					ToastTools.showShort(LoginActivity.this, "登录失败，请重试");
				}
			}		
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
		        // Network or HTTP failure only shows a toast; the entered fields stay as typed for
		        // a retry.
		        ToastTools.showShort(LoginActivity.this, "网络异常");
				CustomProgress.close();
			}	
		});		
	}
	
}
