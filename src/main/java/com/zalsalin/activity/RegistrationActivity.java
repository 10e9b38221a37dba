/*
 * Collects a new user's name, password entered twice, phone number and SMS verification code,
 * checks them locally and submits them to the server as a registration. The get-code button checks
 * only the phone number before asking CommonTools.sendSMS for a code, the provision text opens
 * AboutUsActivity with showType 2, and the register text runs isNull and then registration. isNull
 * copies the field texts into the user_* fields that registration sends, so registration must only
 * run right after isNull returned false. On a successful result the user row is written to the
 * local userInfos table, a broadcast is sent and MainActivity is launched.
 */
package com.zalsalin.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.bean.RegistrationInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DBTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.JudgeTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import org.apache.http.Header;

/**
 * 注册 activity
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et_user_name;
	private EditText et_user_pwd;
	private EditText et_user_confirm_pwd;
	private EditText et_user_phone;
	private EditText et_user_code;
	private Button btn_get_code;
	private TextView tv_registration;
	private TextView tv_provision;
	private TopBar topBar;
	
	/**
	 * Snapshots of the form fields taken by isNull (user_phone also by the get-code click);
	 * registration reads these, not the EditTexts.
	 */
	private String user_name;
	private String user_pwd;
	private String user_confirm_pwd;
	private String user_phone;
	private String user_code;
	
	/**
	 * Local database helper; registration uses it to store the new user in the userInfos table.
	 */
	private DBTools db = new DBTools(this);
	private Response<RegistrationInfo> listRI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_activity);
		PushAgent.getInstance(this).onAppStart();
		
		// initData is empty, so the order that matters is initView before initEvents, which
		// attaches listeners to the views initView looks up.
		initData();
		initView();
		initEvents();
	}
	
	private void initData() {
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		et_user_confirm_pwd = (EditText) findViewById(R.id.et_user_confirm_pwd);
		et_user_phone = (EditText) findViewById(R.id.et_user_phone);
		et_user_code = (EditText) findViewById(R.id.et_user_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		tv_registration = (TextView) findViewById(R.id.tv_registration);
		
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("注册");
		
		tv_provision = (TextView) findViewById(R.id.tv_provision);
		// Joins two string resources, wrapping the second in a font tag so Html.fromHtml renders
		// it in a different colour.
		tv_provision.setText(Html.fromHtml(CommonTools.getStringResId(this, R.string.reg_provision_title)
				+ "<font  color='#0A1AF3'>" + CommonTools.getStringResId(this, R.string.reg_provision_content) + "</font>"));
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
		
		tv_registration.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		tv_provision.setOnClickListener(this);
	}
	
	/**
	 * 是否为空
	 * @Title: isNull 
	 */
	private boolean isNull() {
		// Starts as true, meaning the form is not usable, and becomes false only when every check
		// passes.
		boolean flag = true;
		
		user_name = et_user_name.getText().toString();
		user_pwd = et_user_pwd.getText().toString();
		user_confirm_pwd = et_user_confirm_pwd.getText().toString();
		user_phone = et_user_phone.getText().toString();
		user_code = et_user_code.getText().toString();
		
		// Checks run in order and stop at the first failure, so only one toast shows; an empty
		// password with a filled confirmation reports only the empty password.
		if (StringTools.isNull(user_name)) {
			ToastTools.showShort(this, "用户名不能为空");
		}else if (StringTools.isNull(user_pwd)) {
			ToastTools.showShort(this, "密码不能为空");
		}else if (StringTools.isNull(user_confirm_pwd)) {
			ToastTools.showShort(this, "确认密码不能为空");
		}else if (!user_pwd.equals(user_confirm_pwd)) {
			ToastTools.showShort(this, "两次输入的密码不一致");
		}else if (StringTools.isNull(user_phone) || !JudgeTools.isPhone(user_phone)) {
			ToastTools.showShort(this, "请输入正确的十一位手机号码");
		}else if (StringTools.isNull(user_code)) {
			ToastTools.showShort(this, "验证码不能为空");
		}else {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_registration:
			// isNull returns true when a check failed, so registration runs only for a complete
			// and consistent form.
			if (!isNull()) {
				registration();
			}
			break;
		
		case R.id.btn_get_code:
			
			// The phone is read again here because isNull may not have run before the code is
			// requested.
			user_phone = et_user_phone.getText().toString();
			if (StringTools.isNull(user_phone) || !JudgeTools.isPhone(user_phone)) {
				ToastTools.showShort(this, "请输入正确的十一位手机号码");
			}else {
				CommonTools.sendSMS(this, user_phone, btn_get_code);
			}
			
			break;
			
		case R.id.tv_provision:
			
			Bundle bundle = new Bundle();
			bundle.putInt("showType", 2);
			CommonTools.launchActivity(this, AboutUsActivity.class, bundle);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 注册
	 * @Title: registration 
	 */
	private void registration() {
		CustomProgress.show(this, "注册中...", false, null);
		
		RequestParams params = new RequestParams();
		params.put("sProName", "addUsersInfo");
		params.put("usCode", user_code);
		// The confirmation text is sent; isNull has already made sure it equals user_pwd.
		params.put("pwd", user_confirm_pwd);
		params.put("usName", user_name);
		params.put("ph", user_phone);
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				ToastTools.showShort(RegistrationActivity.this, "网络异常");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listRI = gson.fromJson(json,
						new TypeToken<Response<RegistrationInfo>>() {}.getType());
				// An empty data1 list is treated as failure; otherwise only the first row is read,
				// with result "1" meaning success and any other value showing that row's msg.
				if (listRI.getData1().size() > 0) {
					if (listRI.getData1().get(0).getResult().equals("1")) {
						ToastTools.showShort(RegistrationActivity.this, "注册成功");
						
						String userId = listRI.getData1().get(0).getUserid();
						// Deleting any existing row with this userId first keeps the insert below
						// from adding a second row for the same user.
						db.delete("userInfos", "userId =?", new String[] { userId });
						ContentValues cv = new ContentValues();
						cv.put("usPh", user_phone);
						cv.put("userId", userId);
						cv.put("usName", user_name);
						cv.put("usRegTime", listRI.getData1().get(0).getRegTime());
						db.insert("userInfos", cv);
						
						Intent intent = new Intent();
						// Receivers registered for this action are notified with selectFkmId set
						// to 2 before MainActivity is launched.
						intent.setAction("android.intent.action.select.userinfo");
						intent.putExtra("selectFkmId", 2);
						sendBroadcast(intent);
						
						CommonTools.launchActivity(RegistrationActivity.this, MainActivity.class);
					}else {
						ToastTools.showShort(RegistrationActivity.this, listRI.getData1().get(0).getMsg());
					}
				}else {
					ToastTools.showShort(RegistrationActivity.this, "注册失败，请重试");
				}
				
			}
		});
	}
	
}
