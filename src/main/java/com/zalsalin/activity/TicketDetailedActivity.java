/*
 * Shows one coupon's code, explanation, validity period and image from the Bundle that
 * TicketActivity builds, and marks the coupon as expired or used. initView must find the views
 * before initData fills them. The back button finishes the screen with a slide-out animation.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.common.CommonTools;
import com.zalsalin.custom.ui.TopBar;

/**
 * 查看兑换码详情
 * 
 */
public class TicketDetailedActivity extends BaseActivity {

	private ImageView iv_status, iv_status_use, iv_status_expired;
	private TextView tv_no, tv_validity, tv_detailed, tv_is_use;
	private TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ticket_detailed_activity);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();

		initView();

		initData();

		initEvents();
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setLeftIsVisable(true);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("查看兑换码");

		tv_no = (TextView) findViewById(R.id.tv_no);
		iv_status = (ImageView) findViewById(R.id.iv_status);
		iv_status_use = (ImageView) findViewById(R.id.iv_status_use);
		iv_status_expired = (ImageView) findViewById(R.id.iv_status_expired);
		tv_validity = (TextView) findViewById(R.id.tv_validity);
		tv_detailed = (TextView) findViewById(R.id.tv_detailed);
		tv_is_use = (TextView) findViewById(R.id.tv_is_use);
	}

	private void initData() {

		Bundle bundle = getIntent().getExtras();
		tv_no.setText(bundle.getString("no"));
		tv_detailed.setText("说明：" + bundle.getString("msg"));
		tv_validity.setText("有效期：" + bundle.getString("expiredTime"));
		// The image URL from the bundle key url goes through CommonTools.assembledURLRemovePoint
		// before it is loaded into iv_status.
		CommonTools.setImageTop(this, CommonTools.assembledURLRemovePoint(bundle
				.getString("url")), iv_status);

		// Expired takes priority over used: when isExpired is 1, the used state is never checked.
		// A coupon that is both expired and used shows only the expired badge and the gray code
		// background. A coupon that is neither leaves both badges and the status text as the
		// layout defines them.
		if (bundle.getString("isExpired").equals("1")) {
			tv_is_use.setText("使用状况：已过期");
			iv_status_expired.setVisibility(View.VISIBLE);
			iv_status_use.setVisibility(View.GONE);
			tv_no.setBackgroundResource(R.drawable.btn_fillet_gray);
		} else {
			if (bundle.getString("getStats").equals("1")) {
				tv_is_use.setText("使用状况：已使用");
				tv_no.setBackgroundResource(R.drawable.btn_fillet_gray);
				iv_status_expired.setVisibility(View.GONE);
				iv_status_use.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				finish();
				overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);
			}

			@Override
			public void commentClick() {

			}
		});
	}
}
