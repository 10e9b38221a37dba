/*
 * Shows no UI: it broadcasts the searched name under an action chosen by doingsType, then finishes
 * at once.
 */
package com.zalsalin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalsalin.base.activity.BaseActivity;

/**
 * 搜索活动：让当前标签页（doingsType 0 霸王餐，1 抢免费）按活动名重新加载列表，然后回到首页
 */
public class SearchDoingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		Intent intent = new Intent();
		// Any doingsType other than 0 takes the second action, e.g. 1 or 5 both send
		// "android.intent.action.find.two".
		if (bundle.getInt("doingsType") == 0) {
			intent.setAction("android.intent.action.find");
		} else {
			intent.setAction("android.intent.action.find.two");
		}
		intent.putExtra("name", bundle.getString("doingsName"));
		sendBroadcast(intent);
		finish();
	}
}
