/*
 * Robolectric tests that run the login, registration and password-recovery screens against a
 * BackendServer obtained in setUp and handed to Host.stop in tearDown. Each flow clicks through
 * the validation messages in their checking order and reads each one from Host.toast. After clicks
 * that reach the backend, the tests call Host.settle before asserting. The tests then check stored
 * user state, the next activity and the main screen's title.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalin.activity.AboutUsActivity;
import com.zalsalin.activity.ConfirmUserActivity;
import com.zalsalin.activity.LoginActivity;
import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.R;
import com.zalsalin.activity.RegistrationActivity;
import com.zalsalin.activity.RetrievePwdActivity;
import com.zalsalin.activity.UpdatePwdActivity;
import com.zalsalin.application.MainApplication;
import com.zalsalin.common.DBTools;
import com.zalsalin.common.JudgeTools;
import com.zalsalin.custom.ui.CountDown;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.backend.BackendServer;

/** J11 login, J12 registration with an SMS code, J13 forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * The title is the top bar's child with id 1.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tb_topbar).findViewById(1)).getText().toString();
	}

	@Test
	public void phoneNumbersHaveElevenDigitsStartingWithOne() {
		// Covers a valid number, one with only ten digits, one with a leading 2, and one that ends
		// in a letter.
		assertTrue(JudgeTools.isPhone("13800000001"));
		assertFalse(JudgeTools.isPhone("1380000000"));
		assertFalse(JudgeTools.isPhone("23800000001"));
		assertFalse(JudgeTools.isPhone("1380000000a"));
	}

	@Test
	public void loginFromThePersonalTabChecksInputStoresTheUserAndOpensTheTab() throws Exception {
		MainActivity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Tapping ll_box on the main screen while logged out opens LoginActivity.
		main.findViewById(R.id.ll_box).performClick();
		LoginActivity login = Host.next(main);
		// The first two clicks fail on local checks; only the third reaches the backend, so only
		// that one is followed by settle.
		type(login, R.id.et_user_name, "1380000");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入正确的十一位手机号码", Host.toast());
		type(login, R.id.et_user_name, "13800000001");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("密码不能为空", Host.toast());
		type(login, R.id.et_user_pwd, "654321");
		login.findViewById(R.id.tv_login).performClick();
		Host.settle();
		assertEquals("手机号码或密码错误", Host.toast());
		// A rejected password must leave the application logged out.
		assertFalse(MainApplication.isLogin());

		type(login, R.id.et_user_pwd, "123456");
		login.findViewById(R.id.tv_login).performClick();
		Host.settle();
		// A successful login finishes LoginActivity, stores a row in the local userInfos table,
		// sets the global user id, and switches the main screen to the personal tab.
		assertTrue(login.isFinishing());
		Cursor c = new DBTools(login).query("userInfos", null, null, null, null, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals("张三", c.getString(c.getColumnIndex("usName")));
		assertEquals("1", MainApplication.getLui().getUserId());
		assertEquals("个人中心", title(main));
		assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void registrationChecksInOrderSendsTheCodeAndLogsIn() throws Exception {
		MainActivity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		RegistrationActivity reg = Host.start(new Intent(main, RegistrationActivity.class));
		// Each row pairs the text typed into the field of the same index with the toast expected
		// next. Row 0 types nothing, so the first click meets an empty user name. Row 3 types a
		// mismatched confirmation, and row 4 corrects it so the phone check comes next.
		String[][] steps = { { "", "用户名不能为空" }, { "新人", "密码不能为空" }, { "abc123", "确认密码不能为空" },
				{ "abc124", "两次输入的密码不一致" }, { "abc123", "请输入正确的十一位手机号码" }, { "13900000009", "验证码不能为空" } };
		int[] fields = { 0, R.id.et_user_name, R.id.et_user_pwd, R.id.et_user_confirm_pwd, R.id.et_user_confirm_pwd, R.id.et_user_phone };
		for (int i = 0; i < steps.length; i++) {
			if (i > 0) {
				type(reg, fields[i], steps[i][0]);
			}
			reg.findViewById(R.id.tv_registration).performClick();
			assertEquals(steps[i][1], Host.toast());
		}

		Button getCode = (Button) reg.findViewById(R.id.btn_get_code);
		getCode.performClick();
		Host.settle();
		// The code button stays disabled during the countdown: after 2 s its text is a number
		// below 60, and after another 60 s it is enabled again.
		assertFalse(getCode.isEnabled());
		Host.wait(Duration.ofSeconds(2));
		assertTrue(Integer.parseInt(getCode.getText().toString()) < 60);
		Host.wait(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		// a countdown without a button only tells its end
		final boolean[] ended = { false };
		// A CountDown of 2000 ms with 1000 ms ticks and no button must still call its listener
		// when it ends.
		CountDown countDown = new CountDown(2000, 1000);
		countDown.setOnCountDownClickListener(() -> ended[0] = true);
		countDown.start();
		Host.wait(Duration.ofSeconds(3));
		assertTrue(ended[0]);

		// Picks whichever of two codes differs from the one the server sent, so this first try is
		// always wrong.
		type(reg, R.id.et_user_code, "000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
		reg.findViewById(R.id.tv_registration).performClick();
		Host.settle();
		assertEquals("验证码不正确", Host.toast());
		type(reg, R.id.et_user_code, server.smsCode("13900000009"));
		reg.findViewById(R.id.tv_registration).performClick();
		Host.settle();
		assertEquals("新人", MainApplication.getLui().getNaem());
		// The correct code logs in the new user, starts MainActivity and switches the main screen
		// to the personal tab.
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("个人中心", title(main));

		reg.findViewById(R.id.tv_provision).performClick();
		AboutUsActivity terms = Host.next(reg);
		assertEquals("条款内容", title(terms));
		// The terms page must load from the stub server's port.
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.wv_show_content)).getLastLoadedUrl().endsWith(server.port() + "/Uploads/html/xy.html"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() throws Exception {
		ConfirmUserActivity confirm = Host.start(new Intent(RuntimeEnvironment.getApplication(), ConfirmUserActivity.class));
		type(confirm, R.id.et_user_phone, "13900000000");
		confirm.findViewById(R.id.tv_determine).performClick();
		Host.settle();
		// An unregistered number is refused before the flow continues.
		assertEquals("该手机号码未注册", Host.toast());
		type(confirm, R.id.et_user_phone, "13800000002");
		confirm.findViewById(R.id.tv_determine).performClick();
		Host.settle();
		RetrievePwdActivity retrieve = Host.next(confirm);
		assertEquals("13800000002", ((TextView) retrieve.findViewById(R.id.tv_phone)).getText().toString());
		retrieve.findViewById(R.id.btn_get_code).performClick();
		Host.settle();
		type(retrieve, R.id.et_user_code, server.smsCode("13800000002"));
		retrieve.findViewById(R.id.tv_determine).performClick();
		UpdatePwdActivity update = Host.next(retrieve);
		type(update, R.id.et_user_pwd, "newpass");
		type(update, R.id.et_user_confirm_pwd, "newpas");
		update.findViewById(R.id.tv_determine).performClick();
		// The mismatch is reported when the button is pressed, with no settle before the
		// assertion.
		assertEquals("两次输入的密码不一致", Host.toast());
		type(update, R.id.et_user_confirm_pwd, "newpass");
		update.findViewById(R.id.tv_determine).performClick();
		Host.settle();
		assertEquals("找回密码成功", Host.toast());
		// A successful reset logs in as user 2, and the test expects the backend's reply to a
		// login request with the new password to contain a result of 1.
		assertEquals("2", MainApplication.getLui().getUserId());
		assertTrue(Host.ask("sProName", "loginUsers", "usPhone", "13800000002", "userPwd", "newpass").contains("\"result\":\"1\""));
	}
}
