/*
 * Checks application start-up and the push handlers, and also screens and dialogs that no app flow
 * opens. message builds a UMessage with a fixed title, text and custom payload, and the tests feed
 * it to the push agent's dispatch and click. broadcasts filters the broadcasts Robolectric
 * recorded for the application by action. Because the record is never cleared within a test, the
 * counts accumulate as a test goes on. The dialog tests show each custom dialog through its static
 * show method and dismiss the failure tip and list box through static close calls that take no
 * reference. They check that dialogs cancelled with back on a finished screen can be shown again
 * on another screen, where their listeners fire.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zalsalin.activity.DoingsOperatingActivity;
import com.zalsalin.activity.ImageShowerActivity;
import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.QizheActivity;
import com.zalsalin.activity.R;
import com.zalsalin.activity.wxapi.WXEntryActivity;
import com.zalsalin.application.MainApplication;
import com.zalsalin.common.PushAddTagTask;
import com.zalsalin.custom.ui.CustomFailureTip;
import com.zalsalin.custom.ui.CustomListBox;
import com.zalsalin.custom.ui.CustomOneSelect;
import com.zalsalin.custom.ui.CustomPopup;
import com.zalsalin.custom.ui.CustomSuccess;
import com.zalsalin.custom.ui.CustomTranslucentDialog;
import com.zalsalin.custom.ui.CustomTwoSelect;
import com.zalsalin.custom.ui.ShwoBigImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

/** J25 push, J26 screens nothing opens, J27 dialogs nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private BackendServer server;
	/**
	 * The Robolectric application. Its recorded broadcasts and its notification service are read
	 * in the tests.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	/**
	 * Package-visible so that SettingsTest can reuse it. The assertions show that builderId 1
	 * yields the custom-layout notification and 0 the standard one, while displayType chooses
	 * between a notification and a custom message.
	 */
	static UMessage message(int builderId, String displayType) {
		UMessage msg = new UMessage();
		msg.builder_id = builderId;
		msg.display_type = displayType;
		msg.title = "获奖通知";
		msg.text = "恭喜您抢到免费电影票";
		msg.custom = "自定义消息";
		return msg;
	}

	/**
	 * Compares with action.equals, so intents with a null action are skipped. A new list is built
	 * on every call, covering everything sent since the test began.
	 */
	private List<Intent> broadcasts(String action) {
		List<Intent> found = new java.util.ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void applicationSetsUpAndTheHandlersBuildNotificationsAndToasts() throws Exception {
		// Application start-up has already initialised the image loader and the map SDK.
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(SDKInitializer.isInitialized());
		// Unregistering sends exactly one CALLBACK_RECEIVER_ACTION broadcast.
		MainApplication.mUnregisterCallback.onUnregistered("device");
		assertEquals(1, broadcasts(MainApplication.CALLBACK_RECEIVER_ACTION).size());

		PushAgent agent = MainApplication.getPushAgent();
		// Builder id 1 produces a notification whose contentView is notification_view. Applying
		// that view inflates it, so its large icon's bitmap and its small icon's resource can be
		// checked.
		agent.dispatch(message(1, UMessage.DISPLAY_TYPE_NOTIFICATION));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification custom = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
		android.view.View shown = custom.contentView.apply(app, null);
		assertNotNull(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.notification_large_icon)).getDrawable()).getBitmap());
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) shown.findViewById(R.id.notification_small_icon)).getDrawable()).getCreatedFromResId());
		// Every shown notification also sends one refresh.msg broadcast.
		assertEquals(1, broadcasts("android.intent.action.refresh.msg").size());

		// Builder id 0 produces the standard notification, carrying the title in its extras. The
		// refresh count is now 2, because broadcasts accumulate.
		agent.dispatch(message(0, UMessage.DISPLAY_TYPE_NOTIFICATION));
		Notification plain = shadowOf(manager).getAllNotifications().get(1);
		assertEquals("获奖通知", plain.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, broadcasts("android.intent.action.refresh.msg").size());

		// A custom display type shows the custom payload as a toast, and clicking a notification
		// shows the same payload.
		agent.dispatch(message(0, UMessage.DISPLAY_TYPE_CUSTOM));
		Host.settle();
		assertEquals("自定义消息", Host.toast());
		agent.click(message(0, UMessage.DISPLAY_TYPE_NOTIFICATION));
		assertEquals("自定义消息", Host.toast());
	}

	@Test
	public void reservationAddsTheTagAndAFullActivityIsPushedOnce() throws Exception {
		MainActivity main = Host.start(new Intent(app, MainActivity.class));
		// Starting MainActivity sends one callback broadcast by itself.
		assertEquals(1, broadcasts(MainApplication.CALLBACK_RECEIVER_ACTION).size());
		Host.login("13800000001");
		DoingsOperatingActivity page = Host.openDoings("13", 1);
		page.findViewById(R.id.rl_reservation).performClick();
		Host.settle();
		PushAgent agent = MainActivity.getPushAgent();
		assertTrue(agent.getTagManager().list().contains("13"));
		// The backend records "13" as already pushed when asked about tags "12,13".
		assertTrue(Host.ask("sProName", "selectTagAlreadyPust", "tags", "12,13").contains("[{\"tags\":\"13\"}]"));

		// get throws TimeoutException if the task runs longer than 10 seconds.
		new PushAddTagTask("11", agent, main, "1").execute().get(10, TimeUnit.SECONDS);
		Host.settle();
		// The deadline is wall-clock time, not the scheduler's clock: the loop settles for up to
		// 10 real seconds until tag "13" is removed.
		long end = System.currentTimeMillis() + 10000;
		while (agent.getTagManager().list().contains("13") && System.currentTimeMillis() < end) {
			Host.settle();
		}
		List<String> tags = agent.getTagManager().list();
		assertTrue(tags.contains("11"));
		assertFalse(tags.contains("13"));
	}

	@Test
	public void screensAndDialogsNothingOpensStillWork() throws Exception {
		// ImageShowerActivity takes the image URL from the bigPicUrl extra. A single touch down
		// finishes it.
		ImageShowerActivity shower = Host.start(new Intent(app, ImageShowerActivity.class).putExtra("bigPicUrl",
				com.zalsalin.common.HttpTools.SERVER + "/Uploads/pic/big_red.png"));
		shower.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(shower.isFinishing());
		QizheActivity qizhe = Host.start(new Intent(app, QizheActivity.class));
		assertEquals("http://store.example", shadowOf((WebView) qizhe.findViewById(R.id.wv_web)).getLastLoadedUrl());
		// WXEntryActivity must start without finishing.
		assertFalse(Host.start(new Intent(app, WXEntryActivity.class)).isFinishing());

		// The tip's text lands in its message view. The tip is fetched as the latest dialog
		// because the show call's result is not used.
		CustomFailureTip.show(qizhe, "网络异常", true, null);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("网络异常", ((TextView) tip.findViewById(R.id.message)).getText().toString());
		// A one-element array lets the anonymous listener record which callback ran.
		final String[] chosen = { null };
		CustomListBox box = CustomListBox.show(qizhe, true, null);
		box.setOnListBoxClickListener(new CustomListBox.listBoxClickListener() {
			public void collectClick() { chosen[0] = "collect"; }
			public void shareitClick() { chosen[0] = "share"; }
			public void commentClick() { chosen[0] = "comment"; }
		});
		// The rl_two row maps to shareitClick.
		box.findViewById(R.id.rl_two).performClick();
		assertEquals("share", chosen[0]);
		// Both close calls are static and dismiss the dialogs without a reference to them.
		CustomFailureTip.close();
		CustomListBox.close();
	}

	@Test
	public void sharedDialogsCancelledWithBackOpenAgainOnTheNextScreenAndAnswerTaps() throws Exception {
		QizheActivity first = Host.start(new Intent(app, QizheActivity.class));
		QizheActivity second = Host.start(new Intent(app, QizheActivity.class));
		// Every dialog is shown on the first screen and cancelled with back. The first screen is
		// then finished, and each dialog must work again on the second.
		for (Dialog shown : new Dialog[] { CustomListBox.show(first, true, null), CustomPopup.show(first, "", true, null),
				CustomTwoSelect.show(first, "", true, null), CustomOneSelect.show(first, null), CustomSuccess.show(first, true, null),
				CustomTranslucentDialog.show(first, true, 0, 0, null), ShwoBigImage.show(first, true, null) }) {
			shown.onBackPressed();
		}
		CustomFailureTip.show(first, "网络异常", true, null);
		ShadowDialog.getLatestDialog().onBackPressed();
		first.finish();

		// Each listener appends one label, so the final list equality proves that every dialog
		// answered exactly once, in order.
		final List<String> taps = new ArrayList<String>();
		CustomListBox box = CustomListBox.show(second, true, null);
		box.setOnListBoxClickListener(new CustomListBox.listBoxClickListener() {
			public void collectClick() { taps.add("list box"); }
			public void shareitClick() {}
			public void commentClick() {}
		});
		box.findViewById(R.id.tv_collect).performClick();
		CustomPopup popup = CustomPopup.show(second, "", true, null);
		popup.setOnPopupClickListener(new CustomPopup.popupClickListener() {
			public void bottonClick() { taps.add("popup"); }
			public void refreshCode() {}
		});
		popup.findViewById(R.id.tv_botton).performClick();
		CustomTwoSelect two = CustomTwoSelect.show(second, "", true, null);
		two.setTwoSelectClickListener(new CustomTwoSelect.twoSelectClickListener() {
			public void btnOneClick() { taps.add("two select"); }
			public void btnTwoClick() {}
		});
		two.findViewById(R.id.ll_one).performClick();
		CustomOneSelect one = CustomOneSelect.show(second, null);
		one.setOneSelectClickListener(() -> taps.add("one select"));
		one.findViewById(R.id.tv_check).performClick();
		CustomSuccess success = CustomSuccess.show(second, true, null);
		success.setSsuccessSelectClickListener(() -> taps.add("success"));
		success.findViewById(R.id.tv_share).performClick();
		CustomTranslucentDialog menu = CustomTranslucentDialog.show(second, true, 0, 0, null);
		menu.setOnTranslucenClickListener(new CustomTranslucentDialog.translucenClickListener() {
			public void collectClick() { taps.add("menu"); }
			public void shareitClick() {}
			public void commentClick() {}
		});
		menu.findViewById(R.id.tv_collect).performClick();
		ShwoBigImage big = ShwoBigImage.show(second, true, null);
		big.setOnShwoBigImageLongClickListener(() -> taps.add("big image"));
		big.findViewById(R.id.iv_show_big).performLongClick();
		assertEquals(List.of("list box", "popup", "two select", "one select", "success", "menu", "big image"), taps);
		CustomFailureTip.show(second, "网络异常", true, null);
		// The re-shown tip's context wraps the second screen, not the finished first one.
		assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		CustomFailureTip.close();
		CustomListBox.close();
	}
}
