/*
 * Second step of password recovery: takes the phone number from the "phone" extra, lets the user
 * request an SMS code for it, and hands phone plus typed code to UpdatePwdActivity. initData must
 * run before initView, because the phone TextView is filled from user_phone. Both buttons route
 * through the activity's own onClick, switched on the view id.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.TopBar;

/**
 * 忘记密码第二页：给该手机发验证码，填好后进入重置密码页面
 */
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {

	private TopBar topBar;
	private TextView tv_phone;
	private EditText et_user_code;
	private Button btn_get_code;
	private TextView tv_determine;
	/**
	 * Phone number from the previous page; used for display, for the SMS request and in the next
	 * page's bundle.
	 */
	private String user_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.retrieve_pwd_activity);
		PushAgent.getInstance(this).onAppStart();
		initData();
		initView();
		initEvents();
	}

	private void initData() {
		user_phone = getIntent().getExtras().getString("phone");
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("忘记密码");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(user_phone);
		et_user_code = (EditText) findViewById(R.id.et_user_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		tv_determine = (TextView) findViewById(R.id.tv_determine);
	}

	private void initEvents() {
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
		btn_get_code.setOnClickListener(this);
		tv_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// sendSMS disables the button at once and re-enables it only on failure or after its
			// 60-second countdown, so repeated taps send no extra requests.
			CommonTools.sendSMS(this, user_phone, btn_get_code);
			break;
		case R.id.tv_determine:
			String code = et_user_code.getText().toString();
			// Blank input is rejected with a toast; otherwise the code is forwarded as typed, with
			// no local check of its format.
			if (StringTools.isNull(code)) {
				ToastTools.showShort(this, "验证码不能为空");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("phone", user_phone);
				bundle.putString("code", code);
				// This page is not finished, so Back from UpdatePwdActivity returns here with the
				// code still filled in.
				CommonTools.launchActivity(this, UpdatePwdActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}
}
