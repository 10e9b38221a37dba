/*
 * Splash screen that shows its layout, posts a delayed Runnable which launches MainActivity after
 * SPLASH_TIME milliseconds, and finishes itself. It also hosts a static helper that builds a
 * plain-text ACTION_SEND share intent for an activity.
 */
package com.zalsalin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.common.CommonTools;

/**
 * 启动页：显示两秒后进入首页
 */
public class SplashScreen extends BaseActivity {

	/**
	 * Delay in milliseconds: 2000 ms is two seconds.
	 */
	private static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);
		PushAgent.getInstance(this).onAppStart();
		// The Handler is created on the main thread, so run() executes on the UI thread; finish()
		// there keeps Back from MainActivity from returning to the splash.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CommonTools.launchActivity(SplashScreen.this, MainActivity.class);
				finish();
			}
		}, SPLASH_TIME);
	}

	/**
	 * 分享活动：用系统的分享面板发出活动名、介绍和详情页地址
	 * @param isDirect 是否直接分享（不显示分享面板）
	 * @param from 0：活动页菜单 1：抢购成功
	 * @param type 0：霸王餐 1：抢免费
	 * @param name 活动名
	 * @param info 介绍
	 * @param pic 缩略图
	 * @param info2 详情页
	 */
	public static void openShare(Context context, boolean isDirect, int from, int type, String name,
			String info, String pic, String info2) {
		// info2 is expected to start with "..", e.g. "../a/b.html" becomes SERVER + "/a/b.html".
		String url = CommonTools.assembledURLRemovePoint(info2);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, (type == 0 ? "【霸王餐】" : "【抢免费】") + name);
		send.putExtra(Intent.EXTRA_TEXT, name + "：" + info + " " + url);
		// With isDirect the bare intent is started as is; otherwise createChooser always shows a
		// picker titled "分享到".
		context.startActivity(isDirect ? send : Intent.createChooser(send, "分享到"));
	}
}
