/*
 * Lets the current user give up their place in an activity after typing a reason. The activity id
 * and name arrive as doingsId and doingsName intent extras; the release button requires a
 * non-empty reason, asks for confirmation in a dialog that can't be dismissed without a choice,
 * and only then sends the request. On a result of "1" it broadcasts a refresh action and closes
 * itself; any other outcome leaves the screen open with a toast explaining it.
 */
package com.zalsalin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * 释放活动
 * 
 */
public class ReleaseDoingsActivity extends BaseActivity implements View.OnClickListener {
	private TopBar topBar;
	private EditText et_grounds;
	private Button btn_release_click;
	
	/**
	 * Filled from the launching intent in initData; doingsId is sent as actId and doingsName only
	 * appears inside the rMsg text.
	 */
	private String doingsId;
	private String doingsName;
	
	private Response<SMSInfo> listSI;
	private LocalUserInfo lui;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release_doings_activity);
		PushAgent.getInstance(this).onAppStart();
		
		// initData only reads intent extras, so it can run before the views are looked up.
		initData();
		initView();
		initEvents();
	}
	
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		doingsId = bundle.getString("doingsId");
		doingsName = bundle.getString("doingsName");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("释放活动");
		
		et_grounds = (EditText) findViewById(R.id.et_grounds);
		btn_release_click = (Button) findViewById(R.id.btn_release_click);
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
		
		btn_release_click.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_release_click:{
			
			// The reason is checked before the dialog opens, so an empty reason never reaches the
			// confirmation step.
			if (!StringTools.isNull(et_grounds.getText().toString())) {
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(ReleaseDoingsActivity.this);
				// setCancelable(false) stops the back key from dismissing the dialog, so the user
				// must pick confirm or cancel.
				dialog.setMessage("释放后将不能再次参与本次活动，真的要释放吗？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener () {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendRequest();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				
			}else {
				ToastTools.showShort(ReleaseDoingsActivity.this, "释放原因不能为空");
			}
			break;}
		default:
			break;
		}
	}
	
	private void sendRequest() {
		
		// The user is read from MainApplication when the request is sent, not in initData.
		lui = MainApplication.getLui();
		CustomProgress.show(ReleaseDoingsActivity.this, "加载中...", false, null);
		
		RequestParams params = new RequestParams();
		params.put("sProName", "updateReleseSeat");
		params.put("usId", lui.getUserId());
		params.put("actId", doingsId);
		// rMsg is built on the client: the fixed prefix, the activity name padded by two spaces on
		// each side, then the typed reason after the fixed separator.
		params.put("rMsg", "您已成功释放[霸王餐]  " + doingsName + "  活动.原因:" + et_grounds.getText().toString());
		HttpTools.post("http://203.0.113.10:8000/ServiceInteface/ComprehensiveInteface.ashx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				ToastTools.showShort(ReleaseDoingsActivity.this, "网络异常");
				CustomProgress.close();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				CustomProgress.close();
				String json = new String(responseBody);
				System.out.println("json:" + json);
				Gson gson = new Gson();
				listSI = gson.fromJson(json,
						new TypeToken<Response<SMSInfo>>() {}.getType());
				
				// An empty data1 list gives the generic failure toast; otherwise the first row's
				// result "1" means success and any other value shows that row's msg.
				if (listSI.getData1().size() > 0) {
					if (listSI.getData1().get(0).getResult().equals("1")) {
						
						ToastTools.showShort(ReleaseDoingsActivity.this, "释放成功");
						
						Intent intent = new Intent();  
						// The broadcast carries no extras, only the action, so receivers for it
						// just refresh.
						intent.setAction("android.intent.action.refresh.msg");
						sendBroadcast(intent);
						
						// Finishing only on success keeps the typed reason on screen so the user
						// can retry after a failure.
						ReleaseDoingsActivity.this.finish();//结束此activity
						
					}else {
						ToastTools.showShort(ReleaseDoingsActivity.this, listSI.getData1().get(0).getMsg());
					}
				}else {
					ToastTools.showShort(ReleaseDoingsActivity.this, "释放失败，请重试");
				}
			}
			
		});
		
	}
	
}
