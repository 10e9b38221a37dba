/*
 * Shows a web page in a WebView, taking the title and URL from the intent extras "name" and "url".
 * initView must run before initData, because initData writes to the top bar and the WebView. The
 * back key first steps back through the WebView's history and only closes the activity when there
 * is no history left.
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
import com.zalsalin.custom.ui.TopBar.topbarClickListener;

public class DoingsWebActivity extends BaseActivity {
	
    private TopBar topBar;         //标题栏
    private String name;//标题
    private String url;//地址

    private WebView wv_web;//加载内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.doings_web_activity);
    	
    	PushAgent.getInstance(this).onAppStart();
    	
    	initView();
    	initData();
    	initEvents();
		
	}

	private void initData() {
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras holding both keys.
		name = bundle.getString("name");
		url = bundle.getString("url");			
			
    	topBar.setTitleText(name);
    	
    	wv_web.loadUrl(url);   	

	}

	private void initView() {
		
    	topBar = (TopBar) findViewById(R.id.tb_topbar);
    	topBar.setRightIsVisable(false);
    	topBar.setLeftImage(R.drawable.btn_arrows_left);
    	
    	wv_web = (WebView) findViewById(R.id.wv_web);
    	
    	WebSettings settings =  wv_web.getSettings();
    	// JavaScript and DOM storage are turned on for the loaded pages, while file access is
    	// turned off.
    	settings.setJavaScriptEnabled(true); //设置支持js
 		settings.setAllowFileAccess(false);		
		settings.setDomStorageEnabled(true);//启用DOM存储

	}

	private void initEvents() {		
		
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

		wv_web.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loads the link in this WebView and returns true, so navigation stays inside the
				// activity instead of opening another app.
				view.loadUrl(url);
				return true;
			}
		});  
		
		
		wv_web.setWebViewClient(new WebViewClient(){ 

        @Override 
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
                super.onReceivedSslError(view, handler, error); 
                // Cancels the load whenever the page's certificate fails validation.
                handler.cancel(); 
        } 

		}); 

	}
	

		
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event){
	    	
	    // Consumes the back key only while there is history to go back to; otherwise the default
	    // handling closes the activity.
	    if(keyCode == KeyEvent.KEYCODE_BACK && wv_web.canGoBack()){
	    	
	    	wv_web.goBack();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	    }
	

}
