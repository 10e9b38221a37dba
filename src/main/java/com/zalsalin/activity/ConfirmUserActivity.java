/*
 * Checks a phone number typed on the first forgot-password screen and asks the server whether a
 * user with that number exists. A tap on the confirm view runs isNull, which reads the field into
 * user_phone and shows a toast when the number is empty or invalid. Only when the number passes
 * does determine post it, so determine relies on isNull having filled user_phone first. When the
 * first returned entry has result "1" the number is handed on to RetrievePwdActivity; otherwise a
 * toast shows the server's message or a retry hint.
 */
package com.zalsalin.activity;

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
import com.zalsalin.bean.Response;
import com.zalsalin.bean.SMSInfo;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.HttpTools;
import com.zalsalin.common.JudgeTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.CustomProgress;
import com.zalsalin.custom.ui.TopBar;

import org.apache.http.Header;

/**
 *验证用户，忘记密码第一页(此页面完成检测用户手机号码是否正确)
 */
public class ConfirmUserActivity extends BaseActivity implements View.OnClickListener{

	//用户手机号码
	private EditText et_user_phone;
	private TopBar topBar;
	private String user_phone;
	private TextView tv_determine;
	//接口返回结果
	private Response<SMSInfo> listMSMI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the platform
		// refuses window features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_user_activity);
		PushAgent.getInstance(this).onAppStart();
		initData();
		// initView has to run before initEvents, because initEvents attaches listeners to topBar
		// and tv_determine, which stay null until they are found.
		initView();
		initEvents();
	}

	private void initData() {
		
	}

	private void initView() {
		et_user_phone = (EditText) findViewById(R.id.et_user_phone);
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("忘记密码");
		tv_determine = (TextView) findViewById(R.id.tv_determine);
	}

	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				ConfirmUserActivity.this.finish();
				// Called right after finish so the exit uses these slide animations instead of the
				// default transition.
				ConfirmUserActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}

			@Override
			public void commentClick() {

			}
		});
		tv_determine.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @return 为空或不是正确的手机号码则返回true;否则返回false
	 */
	private boolean isNull() {
		// Besides validating, this caches the text in user_phone, which determine later sends and
		// forwards.
		user_phone = et_user_phone.getText().toString();
		boolean flag = false;
		if (StringTools.isNull(user_phone) || !JudgeTools.isPhone(user_phone)) {
			flag = true;
			ToastTools.showShort(this, "请输入正确的十一位手机号码");
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//确定
		case R.id.tv_determine:
			if (!isNull()) {
				//检查用户
				determine();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据手机号码查询用户，存在则跳转到重置密码页面
	 */
	private void determine() {
		// The dialog stays open until one of the two callbacks below closes it.
		CustomProgress.show(ConfirmUserActivity.this, "加载中...", false, null);
		RequestParams rp = new RequestParams();
		rp.put("sProName", "selectUserByph");
		rp.put("ph", user_phone);
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] headers, byte[] arg2,
					Throwable arg3) {
				ToastTools.showShort(ConfirmUserActivity.this, "网络异常");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
				// The dialog is closed before parsing, so it is gone on every success path,
				// including the toasts.
				CustomProgress.close();
				String json = new String(arg2);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listMSMI = gson.fromJson(json,
						new TypeToken<Response<SMSInfo>>() {
						}.getType());
				// An empty data1 list means no usable answer; otherwise only the first entry is
				// read, and a result of "1" marks an existing user.
				if (listMSMI.getData1().size() > 0) {
					//1表示有该用户
					if (listMSMI.getData1().get(0).getResult().equals("1")) {
						//跳转到重置密码页面
						Bundle bundle = new Bundle();
						//将当前页面的手机号码传递给下一个页面
						bundle.putString("phone", user_phone);
						// The next screen reads the number from the Bundle under the key "phone".
						CommonTools.launchActivity(ConfirmUserActivity.this, RetrievePwdActivity.class, bundle);
					}else{
						ToastTools.showShort(ConfirmUserActivity.this, listMSMI.getData1().get(0).getMsg());
					}
					
				}else{
					ToastTools.showShort(ConfirmUserActivity.this, "失败，请重试");
				}

			}
		});
	}

}
