/*
 * Shows the image from the "bigPicUrl" extra full screen and closes on any touch.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.common.CommonTools;

/**
 * 大图浏览类
 */

public class ImageShowerActivity extends BaseActivity {

	private ImageView iv_show_big;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show_big);
		iv_show_big = (ImageView) findViewById(R.id.iv_show_big);
		String strURL = getIntent().getExtras().getString("bigPicUrl");
		CommonTools.setImageTop(ImageShowerActivity.this, strURL, iv_show_big);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
