/*
 * Shows a fixed web page in an in-app WebView under a top bar whose left button closes the screen.
 * initView looks up and configures the WebView with JavaScript, file access and DOM storage,
 * initData then loads the page, and initEvents installs the top bar and WebView listeners. The
 * hardware back key walks back through the WebView's history first and only leaves the screen when
 * there is no earlier page.
 */
package com.zalsalin.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.custom.ui.TopBar;

public class QizheActivity extends  BaseActivity {

	private TopBar topBar;
	private WebView wv_web;
	private String url;
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doings_web_activity);
		PushAgent.getInstance(this).onAppStart();
		
		// initView must run before initData, because initData calls loadUrl on wv_web, which
		// initView assigns.
		initView();
		initData();
		initEvents();
	}
	
	private void initData() {
		
		url = "http://store.example";
		wv_web.loadUrl(url);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		
		wv_web = (WebView) findViewById(R.id.wv_web);
		WebSettings settings = wv_web.getSettings();
		settings.setJavaScriptEnabled(true);//设置能够解析Javascript
		settings.setAllowFileAccess(true);//设置允许访问文件
		settings.setDomStorageEnabled(true);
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
		
		wv_web.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// 此处设置的客户端会替换上面的客户端
		wv_web.setWebViewClient(new WebViewClient() {//https 证书问题

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				
				super.onReceivedSslError(view, handler, error);
				handler.cancel();//拒绝无效证书
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press so the activity stays open; with no history the
		// key goes to the base class instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_web.canGoBack()) {// 表示按返回键时的操作
			wv_web.goBack();// 后退
			return true;// 已处理
		}
		return super.onKeyDown(keyCode, event);
	}
}
