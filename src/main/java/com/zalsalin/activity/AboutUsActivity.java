/*
 * Shows one of two server-hosted HTML pages in a WebView under a top bar with a back button.
 * onCreate sets up the window and starts the push agent, then binds the views, wires the back
 * action and only then picks the page from the launching Intent, so the views exist before
 * initDate uses them.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.common.HttpTools;
import com.zalsalin.custom.ui.TopBar;

/**
 * 关于我们 
 */
public class AboutUsActivity extends BaseActivity {

	private TopBar topBar;
	private WebView wv_show_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.abou_us_activity);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();
		initEvents();
		initDate();
	}
	
	private void initDate() {
		Bundle bundle = this.getIntent().getExtras();
		// showType 1 loads the about page and 2 loads the terms page. Any other value leaves the
		// title and the WebView untouched. getExtras() is dereferenced directly, so the launching
		// Intent must carry extras.
		if(bundle.getInt("showType")==1){
			topBar.setTitleText("关于我们");
			wv_show_content.loadUrl(HttpTools.toServer("http://203.0.113.10:8000/Uploads/html/about.html"));
		}
		if(bundle.getInt("showType")==2){
			topBar.setTitleText("条款内容");
			wv_show_content.loadUrl(HttpTools.toServer("http://203.0.113.10:8000/Uploads/html/xy.html"));
		}
		
	}

	private void initView(){
		topBar = (TopBar)findViewById(R.id.tb_topbar);	
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		wv_show_content = (WebView) findViewById(R.id.wv_show_content);
		WebSettings ws = wv_show_content.getSettings();
		// JavaScript, file access and DOM storage are switched on here, before any loadUrl call,
		// which only happens later in initDate.
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setDomStorageEnabled(true);
	}
	
	private void initEvents(){
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {	
			@Override
			public void rightClick() {
			}	
			@Override
			public void leftClick() {
				AboutUsActivity.this.finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}	
			@Override
			public void commentClick() {
			}
		});
	}

}
