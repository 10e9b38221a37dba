/*
 * Settings screen: five buttons share one onClick that opens password change, feedback, about-us,
 * a version dialog, or logs out. Logging out empties the local userInfos table and restarts
 * MainActivity in a fresh task, so every screen of the previous session is dropped.
 */
package com.zalsalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.message.PushAgent;
import com.zalsalin.app.update.NoUpdateDialog;
import com.zalsalin.base.activity.BaseFragmentActivity;
import com.zalsalin.common.CommonTools;
import com.zalsalin.common.DBTools;
import com.zalsalin.common.ToastTools;
import com.zalsalin.custom.ui.TopBar;

/**
 * 设置：修改密码、意见反馈、关于我们、版本更新、退出登录
 */
public class SetupActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TopBar topBar;
	/**
	 * Built during field initialization, before onCreate; the SQLiteOpenHelper constructor only
	 * records the context, and the database is first opened by the delete() call on logout.
	 */
	private DBTools db = new DBTools(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_activity);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initEvents();
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.tb_topbar);
		topBar.setRightIsVisable(false);
		topBar.setLeftImage(R.drawable.btn_arrows_left);
		topBar.setTitleText("设置");
	}

	private void initEvents() {
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}

			@Override
			public void commentClick() {
			}
		});
		findViewById(R.id.btn_update_pwd).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		findViewById(R.id.btn_about_us).setOnClickListener(this);
		findViewById(R.id.btn_version_update).setOnClickListener(this);
		findViewById(R.id.btn_login_out).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_pwd:
			CommonTools.launchActivity(this, OldpwdUpdatePwdActivity.class);
			break;
		case R.id.btn_feedback:
			CommonTools.launchActivity(this, FeedbackActivity.class);
			break;
		case R.id.btn_about_us:
			Bundle bundle = new Bundle();
			// showType 1 tells AboutUsActivity which variant to show; its meaning is decided
			// there.
			bundle.putInt("showType", 1);
			CommonTools.launchActivity(this, AboutUsActivity.class, bundle);
			break;
		case R.id.btn_version_update:
			// Tapping the version button shows NoUpdateDialog directly; this page sends no request
			// before showing it.
			new NoUpdateDialog().show(getSupportFragmentManager(), "noUpdate");
			break;
		case R.id.btn_login_out:
			// 删除本地用户，重新打开首页（旧用户的页面随之关闭）
			db.delete("userInfos", null, null);
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TASK takes effect only together with NEW_TASK; combined they finish every
			// activity in the task before MainActivity starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("selectFkmId", 0);
			startActivity(intent);
			ToastTools.showShort(this, "已退出登录");
			// The toast uses this activity's context while it still exists; finish() then ends it
			// without waiting for the task to be cleared.
			finish();
			break;
		default:
			break;
		}
	}
}
