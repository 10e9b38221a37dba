/*
 * Works the settings screen while logged in. setUp opens the box tab, taps the settings entry and
 * keeps the SetupActivity that this starts. Each test then opens a sub-screen from it through
 * open, which returns whatever activity Host.next reports as started by SetupActivity. The tests
 * cover the password form's check order, feedback, the about page, the version check, log-out and
 * logging back in as another user.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.message.entity.UMessage;
import com.zalsalin.activity.AboutUsActivity;
import com.zalsalin.activity.FeedbackActivity;
import com.zalsalin.activity.LoginActivity;
import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.OldpwdUpdatePwdActivity;
import com.zalsalin.activity.R;
import com.zalsalin.activity.SetupActivity;
import com.zalsalin.application.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

/** J24 settings: password, feedback, about us, version check, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private BackendServer server;
	private MainActivity main;
	private SetupActivity setup;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Host.login("13800000001");
		main.findViewById(R.id.ll_box).performClick();
		Host.settle();
		main.findViewById(R.id.ll_setting).performClick();
		setup = Host.next(main);
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	/**
	 * T is inferred from the assignment. If the started activity is of another type, the
	 * assignment throws a ClassCastException.
	 */
	private <T extends Activity> T open(int id) throws Exception {
		setup.findViewById(id).performClick();
		return Host.next(setup);
	}

	/**
	 * Uses TextView.setText, which also covers EditText fields.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void passwordChangeChecksTheOldPassword() throws Exception {
		OldpwdUpdatePwdActivity pwd = open(R.id.btn_update_pwd);
		// The first two checks toast without any settle, so they run before any request: an empty
		// old password first, then a new and confirmation mismatch.
		pwd.findViewById(R.id.btn_determine).performClick();
		assertEquals("原密码不能为空", Host.toast());
		type(pwd, R.id.et_old_pwd, "000000");
		type(pwd, R.id.et_new_pwd, "abcdef");
		type(pwd, R.id.et_confirm_new_pwd, "abcdeg");
		pwd.findViewById(R.id.btn_determine).performClick();
		assertEquals("两次输入的密码不一致", Host.toast());
		type(pwd, R.id.et_confirm_new_pwd, "abcdef");
		pwd.findViewById(R.id.btn_determine).performClick();
		// Only the old-password check waits for the backend.
		Host.settle();
		assertEquals("原密码不正确", Host.toast());
		type(pwd, R.id.et_old_pwd, "123456");
		pwd.findViewById(R.id.btn_determine).performClick();
		Host.settle();
		assertEquals("修改密码成功", Host.toast());
		// Logging in with the new password returns result 1, so the change was stored.
		assertTrue(Host.ask("sProName", "loginUsers", "usPhone", "13800000001", "userPwd", "abcdef").contains("\"result\":\"1\""));
	}

	@Test
	public void feedbackNeedsTextAndIsSent() throws Exception {
		FeedbackActivity feedback = open(R.id.btn_feedback);
		// Empty content is refused with a toast. A sent feedback finishes the screen.
		feedback.findViewById(R.id.btn_release_click).performClick();
		assertEquals("内容不能为空", Host.toast());
		type(feedback, R.id.et_grounds, "希望多些日料");
		feedback.findViewById(R.id.btn_release_click).performClick();
		Host.settle();
		assertEquals("感谢您的反馈", Host.toast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutUsVersionCheckAndLogOut() throws Exception {
		AboutUsActivity about = open(R.id.btn_about_us);
		assertTrue(Host.texts(about.getWindow().getDecorView()).contains("关于我们"));
		// The about page loads about.html from under HttpTools.SERVER.
		assertEquals(com.zalsalin.common.HttpTools.SERVER + "/Uploads/html/about.html", shadowOf((WebView) about.findViewById(R.id.wv_show_content)).getLastLoadedUrl());

		setup.findViewById(R.id.btn_version_update).performClick();
		Host.settle();
		// The version check shows a dialog saying the installed version is current.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前版本已经最新了，不需要更新"));

		// Log-out clears the login state, finishes SetupActivity and starts the main screen again.
		setup.findViewById(R.id.btn_login_out).performClick();
		Host.settle();
		assertFalse(MainApplication.isLogin());
		assertTrue(setup.isFinishing());
		main = Host.next(setup);
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("白领神器"));

		// a push after log-out shows its notification and the app keeps running
		MainApplication.getPushAgent().dispatch(PushTest.message(1, UMessage.DISPLAY_TYPE_NOTIFICATION));
		Host.settle();
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());

		// While logged out, the box tab starts LoginActivity. After logging in as another account,
		// it shows that account's name.
		main.findViewById(R.id.ll_box).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Host.login("13800000002");
		main.findViewById(R.id.ll_box).performClick();
		Host.settle();
		assertEquals("李四", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
	}
}
