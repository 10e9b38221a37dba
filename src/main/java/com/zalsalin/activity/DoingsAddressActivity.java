/*
 * Shows an activity's address: the text passed in the "adr" extra fills one TextView under a top
 * bar whose left button closes the screen with a slide-back animation.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.custom.ui.TopBar;

/**
 * 活动地址
 */
public class DoingsAddressActivity extends BaseActivity {

	private TopBar topBar;
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; requesting a window feature after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doings_address_activity);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initEvents();
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("活动地址");
		tv_address = (TextView) findViewById(R.id.tv_address);
		// getExtras() is null when the launching intent carried no extras, so every caller must
		// put "adr".
		tv_address.setText(getIntent().getExtras().getString("adr"));
	}

	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
				// Called right after finish() so the closing screen uses the left-to-right
				// animation instead of the default one.
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}

			@Override
			public void commentClick() {
			}
		});
	}
}
