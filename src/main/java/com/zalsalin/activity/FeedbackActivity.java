/*
 * Lets a user type feedback and post it to the server together with their user id. A blank entry
 * is rejected with a toast before any request is made. When the reply holds a message, it is shown
 * and the screen closes; on a network failure a toast is shown and the user stays on the form.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zalsalin.custom.ui.TopBar.topbarClickListener;

import org.apache.http.Header;

public class FeedbackActivity extends BaseActivity implements OnClickListener {

	//topbar
	private TopBar topBar;		
	private LocalUserInfo lui;

	//信息
	private EditText et_grounds;
	//确定按钮
	private Button btn_release_click;
	private Response<SMSInfo> listSI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_activity);

		PushAgent.getInstance(this).onAppStart();

		// initData does nothing. initView must come before initEvents, because initEvents sets
		// listeners on the views that it binds.
		initData();
		initView();
		initEvents();
	}

	private void initData() {
	}

	private void initView() {		

		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("意见反馈");

		et_grounds = (EditText) findViewById(R.id.et_grounds);
		btn_release_click = (Button) findViewById(R.id.btn_release_click);

	}

	private void initEvents(){

		topBar.setOnTopbarClickListener(new topbarClickListener(){

			@Override
			public void leftClick() {

				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);		
			}

			@Override
			public void rightClick() {
			}

			@Override
			public void commentClick() {
			}

		});	

		btn_release_click.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){			
			case R.id.btn_release_click:
				// The check uses StringTools.isNull on the field text, so no request is sent for
				// an empty entry.
				if(StringTools.isNull(et_grounds.getText().toString())){
					ToastTools.showShort(FeedbackActivity.this, "内容不能为空");					
				}else{
					sendRequest();
				}				
			break;			
		}	

	}


	private void sendRequest() {

		// Reads the stored user; this screen does not check login itself, so a user must be
		// available before sending.
		lui =  MainApplication.getLui();

		// Not cancelable; both the success and the failure handler close it.
		CustomProgress.show(this, "加载中...", false, null);

		RequestParams params = new RequestParams();

		params.put("sProName", "addfeedback");

		params.put("usId", lui.getUserId());

		params.put("msg", et_grounds.getText().toString());


		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastTools.showShort(FeedbackActivity.this, "网络异常");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				CustomProgress.close();

				String json = new String(arg2);
				System.out.println("json:" + json);

				Gson gson = new Gson();

				listSI = gson.fromJson(json, new TypeToken<Response<SMSInfo>>(){}.getType());

				// The screen closes only when the reply holds at least one entry; with an empty
				// list the progress dialog closes and the form stays open.
				if(listSI.getData1().size()>0){					
					ToastTools.showShort(FeedbackActivity.this, listSI.getData1().get(0).getMsg());	
					finish();
					overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);	
				}
			}

		});
	}	


}
