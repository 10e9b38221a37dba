/*
 * Shows one message handed over as Bundle extras from the message list and offers up to two
 * follow-up actions for it. initData must run before initView, because initView reads the title,
 * pickup mode and status that initData copies from the extras. The get button opens a two-choice
 * dialog; either choice stores "1" or "2" in SharedPreferences under the doingsId and opens
 * GoodsDetailedActivity with selectType 1 or 0. onResume reads that stored choice back, so on
 * return the button is disabled and labelled with the saved method.
 */
package com.zalsalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.zalsalin.application.MainApplication;
import com.zalsalin.base.activity.BaseActivity;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.SharedPreferencesTools;
import com.zalsalin.common.StringTools;
import com.zalsalin.custom.ui.CustomTwoSelect;
import com.zalsalin.custom.ui.TopBar;

public class MsgDetailedActivity extends BaseActivity implements
		View.OnClickListener {
	private TopBar topBar;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_get;
	private TextView tv_check;
	private LinearLayout ll_check;

	/**
	 * initData overwrites isWritePickupMode, title, msg, doingsId and statu from the extras;
	 * isShow and getType keep these defaults until onResume finds a saved choice.
	 */
	private String isWritePickupMode = "0";
	private String title = "";
	private String msg = "";
	private String doingsId = "";
	private String isShow = "0";

	private String statu = "";
	private String getType = "0";

	/**
	 * Kept after initData because onResume and onClick read more keys from it later.
	 */
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_detailed_activity);
		PushAgent.getInstance(this).onAppStart();
		initData();
		initView();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so doingsId is already filled in; an empty doingsId skips
		// the lookup and leaves isShow at "0".
		if (!StringTools.isNull(doingsId)) {
			isShow = SharedPreferencesTools.get(this, doingsId, "0").toString();
		}

		// a saved selection ("1" self pickup, "2" cash on delivery) disables the button
		if (!isShow.equals("0")) {
			String tip = "已设置%s方式获得该奖品";
			tv_get.setBackgroundColor(CommonTools.getColorResId(this,
					R.color.BottonText));
			// Starts from the extras value, then maps the saved choice: "1" gives getType "1" and
			// "2" gives "0", matching the selectType values that btnOneClick and btnTwoClick send;
			// any other nonzero value keeps the extras value.
			getType = extras.getString("getType");
			if (isShow.equals("1")) {
				tv_get.setText(String.format(tip, "自取"));
				getType = "1";
			}
			if (isShow.equals("2")) {
				tv_get.setText(String.format(tip, "到付"));
				getType = "0";
			}
			tv_get.setEnabled(false);
		}
	}

	private void initView() {
		topBar = (TopBar) this.findViewById(R.id.tb_topbar);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("消息详细内容");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_get = (TextView) findViewById(R.id.tv_get);
		tv_check = (TextView) findViewById(R.id.tv_check);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		tv_title.setText(title);

		// Status "1" with pickup mode "1" shows the check row next to the get button; with mode
		// "0" only the check row shows and the get button is hidden; any other combination leaves
		// the layout defaults.
		if (isWritePickupMode.equals("1")
				&& statu.equals("1")) {
			ll_check.setVisibility(View.VISIBLE);
		}
		if (isWritePickupMode.equals("0")
				&& statu.equals("1")) {
			ll_check.setVisibility(View.VISIBLE);
			tv_get.setVisibility(View.GONE);
		}

		// The two full-width spaces indent the first line of the body text.
		tv_content.setText("　　" + msg);
	}

	private void initData() {
		extras = getIntent().getExtras();
		title = extras.getString("title");
		isWritePickupMode = extras.getString("isWritePickupMode");
		doingsId = extras.getString("doingsId");
		// An empty or missing title is replaced with a fixed default heading.
		if (StringTools.isEmpty(title)) {
			title = "通知消息";
		}
		msg = extras.getString("msg");
		statu = extras.getString("statu");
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
		tv_get.setOnClickListener(this);
		tv_check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get:
			CustomTwoSelect cts = CustomTwoSelect.show(this, null);
			cts.setTwoSelectClickListener(new CustomTwoSelect.twoSelectClickListener() {

				// This Bundle is a field of the listener, so both buttons fill the same instance,
				// and a new one is made each time the dialog is shown.
				Bundle bundle = new Bundle();

				@Override
				public void btnTwoClick() {
					bundle.putInt("selectType", 0);
					bundle.putInt("formActivity", 0);
					bundle.putInt("getStatu", -1);
					bundle.putString("usId", MainApplication.getLui()
							.getUserId());
					bundle.putString("pic", extras.getString("pic"));
					bundle.putString("info", extras.getString("info"));
					bundle.putString("name", extras.getString("name"));
					// The type extra is a string parsed to int; a missing or non-numeric value
					// throws NumberFormatException.
					bundle.putInt("type",
							Integer.parseInt(extras.getString("type")));
					bundle.putString("doingsId", doingsId);
					bundle.putString("bigPic", extras.getString("bigPic"));
					// The choice is stored before the launch, so onResume sees it when the user
					// comes back.
					saveSelect(doingsId, "2");
					CommonTools.launchActivity(MsgDetailedActivity.this,
							GoodsDetailedActivity.class, bundle);
					CustomTwoSelect.close();
				}

				@Override
				public void btnOneClick() {
					bundle.putInt("selectType", 1);
					bundle.putInt("formActivity", 0);
					bundle.putInt("getStatu", -1);
					bundle.putString("usId", MainApplication.getLui()
							.getUserId());
					bundle.putString("pic", extras.getString("pic"));
					bundle.putString("info", extras.getString("info"));
					bundle.putString("name", extras.getString("name"));
					bundle.putInt("type",
							Integer.parseInt(extras.getString("type")));
					bundle.putString("doingsId", doingsId);
					bundle.putString("bigPic", extras.getString("bigPic"));
					saveSelect(doingsId, "1");
					CommonTools.launchActivity(MsgDetailedActivity.this,
							GoodsDetailedActivity.class, bundle);
					CustomTwoSelect.close();
				}
			});
			break;
		case R.id.tv_check:
			Bundle bundle = new Bundle();
			bundle.putString("doingsId", doingsId);
			bundle.putInt("type", Integer.parseInt(extras.getString("type")));
			bundle.putString("bigPic", extras.getString("bigPic"));

			// Only two cases launch anything. Pickup mode "1" opens GoodsDetailedActivity with the
			// saved selectType and the status numbers. Pickup mode "0" opens
			// DoingsOperatingActivity with just doingsId, type and bigPic. Any status other than
			// "1" does nothing.
			if (isWritePickupMode.equals("1")
					&& statu.equals("1")) {
				// getType is "0" unless onResume found a saved choice.
				bundle.putInt("selectType", Integer.parseInt(getType));
				bundle.putInt("formActivity", 1);
				bundle.putInt("getStatu",
						Integer.parseInt(extras.getString("getStatu")));
				bundle.putInt("getStatu3",
						Integer.parseInt(extras.getString("statu3")));
				bundle.putString("usId", MainApplication.getLui().getUserId());
				bundle.putString("pic", extras.getString("pic"));
				bundle.putString("info", extras.getString("info"));
				bundle.putString("name", extras.getString("name"));
				CommonTools.launchActivity(MsgDetailedActivity.this,
						GoodsDetailedActivity.class, bundle);
			}
			if (isWritePickupMode.equals("0")
					&& statu.equals("1")) {
				CommonTools.launchActivity(MsgDetailedActivity.this,
						DoingsOperatingActivity.class, bundle);
			}
			break;
		}
	}

	/**
	 * The doingsId itself is the preference key, so each activity keeps a single saved choice, and
	 * a later save overwrites it.
	 */
	private void saveSelect(String doingsId, String type) {
		SharedPreferencesTools.put(this, doingsId, type);
	}

}
