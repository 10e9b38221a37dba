/*
 * Changes the signed-in user's password by posting the old and new passwords, along with the phone
 * number from MainApplication's user info, to the server's updatePwd procedure. The confirm button
 * is the only trigger; determine checks the three fields in order and stops at the first problem
 * with a toast. The reply is parsed as a Response of SMSInfo, and the first item's msg is shown
 * unchanged, so the wording for success or failure comes from the server. The screen stays open
 * whatever the outcome.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.bean.LocalUserInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import org.apache.http.Header;

public class OldpwdUpdatePwdActivity extends BaseActivity implements
		View.OnClickListener {

	private TopBar topBar;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private String old_pwd;
	private String new_pwd;
	private String confirm_new_pwd;
	private EditText et_confirm_new_pwd;
	private Button btn_determine;
	private Response<SMSInfo> listSI;
	/**
	 * Set once in initData, before any click can read the phone number from it.
	 */
	private LocalUserInfo lui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oldpwd_update_pwd_activity);
		PushAgent.getInstance(this).onAppStart();
		initData();
		initView();
		initEvents();

	}

	private void initData() {
		lui = MainApplication.getLui();
	}

	private void initView() {
		topBar = (TopBar) this.findViewById(R.id.tb_topbar);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("修改密码");
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_new_pwd = (EditText) findViewById(R.id.et_confirm_new_pwd);
		btn_determine = (Button) findViewById(R.id.btn_determine);
	}

	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
				overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);
			}

			@Override
			public void commentClick() {
			}
		});
		btn_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_determine:
			determine();
			break;
		}
	}

	private void determine() {
		// The three fields are read again on every tap, so each attempt uses what is on screen at
		// that moment.
		old_pwd = et_old_pwd.getText().toString();
		new_pwd = et_new_pwd.getText().toString();
		confirm_new_pwd = et_confirm_new_pwd.getText().toString();
		// Checks run in the order old, new, confirm, and the first empty field ends the attempt
		// without a request.
		if (StringTools.isNull(old_pwd)) {
			ToastTools.showShort(this, "原密码不能为空");
			return;
		}
		if (StringTools.isNull(new_pwd)) {
			ToastTools.showShort(this, "新密码不能为空");
			return;
		}
		if (StringTools.isNull(confirm_new_pwd)) {
			ToastTools.showShort(this, "确认原密码不能为空");
		} else {
			// Example: new "abc123" and confirm "abc124" show the mismatch toast and send nothing.
			if (!new_pwd.equals(confirm_new_pwd)) {
				ToastTools.showShort(this, "两次输入的密码不一致");
			} else {
				CustomProgress.show(this, "修改密码中...", false, null);
				RequestParams params = new RequestParams();
				params.put("sProName", "updatePwd");
				params.put("usPhone", lui.getPhone());
				params.put("usOldPwd", old_pwd);
				// Sending the confirm value is the same as sending new_pwd, because the two were
				// just checked to be equal.
				params.put("usNewPwd", confirm_new_pwd);
				HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								CustomProgress.close();
								String json = new String(arg2);
								System.out.println("json:" + json);
								Gson gson = new Gson();
								listSI = gson.fromJson(json,
										new TypeToken<Response<SMSInfo>>() {
										}.getType());

								// Only the first item's message is shown; an empty list gets a
								// fixed retry message instead.
								if (listSI.getData1().size() > 0) {
									ToastTools.showShort(
											OldpwdUpdatePwdActivity.this,
											listSI.getData1().get(0).getMsg());
								} else {
									ToastTools.showShort(
											OldpwdUpdatePwdActivity.this,
											"修改密码失败，请重试");

								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								ToastTools.showShort(
										OldpwdUpdatePwdActivity.this, "网络异常");
								// The progress dialog is closed on failure as well as on success,
								// so it never stays up after a reply.
								CustomProgress.close();

							}
						});

			}
		}
	}
}
