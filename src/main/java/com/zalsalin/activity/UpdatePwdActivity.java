/*
 * Final step of password recovery. It takes the phone number and SMS code passed in by the
 * previous screen, checks that the two new-password fields match, and posts them to the server. On
 * a result of 1 it replaces the local userInfos row for that user, broadcasts a user-info refresh
 * and opens MainActivity; any other reply shows the server's message. initData must run first,
 * because determine sends user_phone and user_code exactly as read from the Intent.
 */
package com.zalsalin.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.bean.ForgotPwdInfo;
import com.zalsalin.bean.Response;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DBTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import org.apache.http.Header;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_user_pwd, et_user_confirm_pwd;
	private TextView tv_determine;
	private TopBar topBar;
	/**
	 * Built with this activity as context during field initialisation. It is only used in
	 * onSuccess, to rewrite the cached user row.
	 */
	private DBTools db = new DBTools(this);
	private Response<ForgotPwdInfo> listFPI;

	private String user_pwd;
	private String user_confirm_pwd;
	private String user_phone;
	private String user_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.update_pwd_activity);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();

		initData();

		initView();

		initEvents();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();

		user_phone = bundle.getString("phone");
		user_code = bundle.getString("code");
	}

	private void initView() {

		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		et_user_confirm_pwd = (EditText) findViewById(R.id.et_user_confirm_pwd);
		tv_determine = (TextView) findViewById(R.id.tv_determine);
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("忘记密码");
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

		tv_determine.setOnClickListener(this);
	}

	/**
	 * Returns true when the input is unusable, after a toast for the first problem found, checked
	 * in this order: empty password, empty confirmation, mismatch. It also stores both field
	 * values, which determine later reads, so it must run before determine.
	 */
	private boolean isNull() {
		user_pwd = et_user_pwd.getText().toString();
		user_confirm_pwd = et_user_confirm_pwd.getText().toString();
		if (StringTools.isNull(user_pwd)) {
			ToastTools.showShort(this, "密码不能为空");
		} else if (StringTools.isNull(user_confirm_pwd)) {
			ToastTools.showShort(this, "确认密码不能为空");
		} else if (!user_pwd.equals(user_confirm_pwd)) {
			ToastTools.showShort(this, "两次输入的密码不一致");
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_determine:
			// determine is reached only when isNull returns false, meaning both fields are filled
			// and equal.
			if (!isNull()) {
				determine();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 确定重置
	 */
	private void determine() {

		CustomProgress.show(this, "修改密码中...", false, null);// 加载进度条

		RequestParams params = new RequestParams();
		params.put("sProName", "forgotPwd");
		params.put("usCode", user_code); // 短信验证码
		// The confirmation field is sent; isNull has already made sure it equals user_pwd.
		params.put("usPwd", user_confirm_pwd); // 新密码
		params.put("usPhone", user_phone); // 手机号码

		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastTools.showShort(UpdatePwdActivity.this, "网络异常");
				// Only the progress dialog is closed, so the user stays on this screen and can tap
				// again.
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// 关闭进度条
				CustomProgress.close();

				String json = new String(arg2);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listFPI = gson.fromJson(json,
						new TypeToken<Response<ForgotPwdInfo>>() {
						}.getType());

				// Only the first entry of data1 is read, and an empty data1 counts as a failure.
				if (listFPI.getData1().size() > 0) {

					if (listFPI.getData1().get(0).getResult().equals("1")) {

						ToastTools.showShort(UpdatePwdActivity.this, "找回密码成功");

						ForgotPwdInfo fpi = listFPI.getData1().get(0);

						// Deleting by userId before inserting keeps one local row per user,
						// instead of adding a duplicate each time the password is reset.
						db.delete("userInfos", "userId =?",
								new String[] { fpi.getUserId() });

						ContentValues values = new ContentValues();
						values.put("usPh", user_phone);
						values.put("userId", fpi.getUserId());
						values.put("usName", fpi.getUserName());
						values.put("usRegTime", fpi.getRegTime());

						db.insert("userInfos", values);

						// The broadcast carries selectFkmId 2 to whichever receiver listens on
						// this action; MainActivity is launched right after it.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.select.userinfo");
						intent.putExtra("selectFkmId", 2);
						sendBroadcast(intent);
						CommonTools.launchActivity(UpdatePwdActivity.this,
								MainActivity.class);
					} else {
						ToastTools.showShort(UpdatePwdActivity.this, listFPI
								.getData1().get(0).getMsg());
					}
				} else {
					ToastTools.showShort(UpdatePwdActivity.this, "找回密码失败，请重试");
				}
			}
		});
	}
}
