/*
 * Drives the activity-progress screen end to end under Robolectric, against a stub backend that is
 * started before each test and stopped after it. Each test logs in through Host, opens a
 * DoingsOperatingActivity for a numbered seeded activity, and then works the page through small
 * helpers: clicking the reservation row, filling and submitting the one-field popup, and tapping
 * grid seats by adapter position. Every helper ends with Host.settle before it returns, and only
 * then do the assertions read labels, toasts, started intents and adapter contents. The expected
 * values come from the backend's seed data. For example, activity "1" starts with one reservation.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalsalin.activity.BuyUserInfoActivity;
import com.zalsalin.activity.DoingsOperatingActivity;
import com.zalsalin.activity.GoodsDetailedActivity;
import com.zalsalin.activity.LoginActivity;
import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.R;
import com.zalsalin.activity.TicketActivity;
import com.zalsalin.common.SecurityCodeTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.backend.BackendServer;

/** J6 the progress tab: statuses, reservation branches, the seat grid and grabbing a seat. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

	/**
	 * The per-test backend. setUp assigns it and tearDown hands it to Host.stop, so each test
	 * begins from the same seeded data.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	/**
	 * Reads a label's current text. The cast requires the id to name a TextView, otherwise a
	 * ClassCastException is thrown.
	 */
	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the reservation row and settles, so the caller sees the page after the reply has been
	 * handled.
	 */
	private static void reserve(Activity page) throws Exception {
		page.findViewById(R.id.rl_reservation).performClick();
		Host.settle();
	}

	/**
	 * Finds the shown dialog that holds et_name, types the input and presses tv_botton. The
	 * session password, the virtual-count prompt and the seat captcha all go through this helper
	 * because they share these ids. The dialog is returned, but no caller here uses it.
	 */
	private static Dialog popup(String input) throws Exception {
		Dialog popup = Host.dialogWith(R.id.et_name);
		((EditText) popup.findViewById(R.id.et_name)).setText(input);
		popup.findViewById(R.id.tv_botton).performClick();
		Host.settle();
		return popup;
	}

	private static GridView seats(Activity page) {
		return (GridView) page.findViewById(R.id.gv_statu);
	}

	/**
	 * Builds the seat view directly from the adapter and calls the grid's item click listener,
	 * with position passed as both position and id. This reaches the click handler without any
	 * measured layout.
	 */
	private static void tapSeat(Activity page, int position) throws Exception {
		GridView grid = seats(page);
		View seat = grid.getAdapter().getView(position, null, grid);
		grid.getOnItemClickListener().onItemClick(grid, seat, position, position);
		Host.settle();
	}

	@Test
	public void reservingShowsSuccessAndCountsTheUser() throws Exception {
		Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Host.login("13800000001");
		DoingsOperatingActivity page = Host.openDoings("1", 0);
		assertEquals("预约中", text(page, R.id.tv_doings_status));
		assertEquals("1人预约", text(page, R.id.tv_reservation_num_people));
		// Reserving changes the button and time labels and raises the count from 1 to 2.
		reserve(page);
		assertEquals("成功", text(page, R.id.tv_reservation));
		assertEquals("恭喜,已预约", text(page, R.id.tv_time));
		assertEquals("2人预约", text(page, R.id.tv_reservation_num_people));
		// A reservation also registers the activity id as a push tag.
		assertTrue(MainActivity.getPushAgent().getTagManager().list().contains("1"));
		// A second reserve on the same activity is refused with a toast, and the count is not
		// changed.
		reserve(page);
		assertEquals("你已成功预约此活动,不需重复预约", Host.toast());
	}

	@Test
	public void reservationRefusesByStatusDateAndBlacklist() throws Exception {
		// No one is logged in yet, so reserving starts LoginActivity.
		DoingsOperatingActivity page = Host.openDoings("1", 0);
		reserve(page);
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		Host.login("13800000001");
		page = Host.openDoings("4", 0);
		assertEquals("即将开始", text(page, R.id.tv_doings_status));
		reserve(page);
		assertEquals("活动还未开始预约", Host.toast());
		// On an upcoming activity, tv_time keeps changing: its text one simulated second later
		// must differ.
		String before = text(page, R.id.tv_time);
		Host.wait(Duration.ofSeconds(1));
		assertNotEquals(before, text(page, R.id.tv_time));

		page = Host.openDoings("7", 0);
		assertEquals("暂时关闭", text(page, R.id.tv_doings_status));
		reserve(page);
		assertEquals("活动暂时关闭", Host.toast());

		page = Host.openDoings("10", 0);
		reserve(page);
		// Activity "10" admits only users registered after a cutoff. The regex accepts any date
		// and time inside the brackets, and the second account then passes.
		assertTrue(Host.toast(), Host.toast().matches("此活动要在\\[\\d{4}/\\d+/\\d+ \\d+:\\d\\d:\\d\\d\\]之后注册的用户才能预约！"));
		Host.login("13800000005");
		page = Host.openDoings("10", 0);
		reserve(page);
		assertEquals("成功", text(page, R.id.tv_reservation));

		// A blacklisted account is refused on any activity.
		Host.login("13800000003");
		page = Host.openDoings("1", 0);
		reserve(page);
		assertEquals("您已经被拉入黑名单,暂时无法参加任何的活动", Host.toast());
	}

	@Test
	public void sessionPasswordAndSuperManagerPopups() throws Exception {
		Host.login("13800000001");
		// Activity "2" needs a session password: a wrong one gives a toast, and the right one
		// completes the reservation.
		DoingsOperatingActivity page = Host.openDoings("2", 0);
		reserve(page);
		popup("1234");
		assertEquals("专场密码不正确", Host.toast());
		popup("8888");
		assertEquals("成功", text(page, R.id.tv_reservation));

		// For this account, reserving asks for a virtual count. Empty input is refused. With 5,
		// the count goes 1 + 1 real + 5 virtual = 7.
		Host.login("13800000004");
		page = Host.openDoings("1", 0);
		reserve(page);
		popup("");
		assertEquals("请输入虚拟预约人数,不作弊请输入0", Host.toast());
		popup("5");
		assertEquals("7人预约", text(page, R.id.tv_reservation_num_people));
	}

	@Test
	public void seatGridOpensTakenSeatsAndGrabsAFreeOneAfterTheCaptcha() throws Exception {
		Host.login("13800000001");
		// Activity "3" shows 8 seats. Seat 0 is taken, so tapping it opens BuyUserInfoActivity
		// carrying the holder's userId.
		DoingsOperatingActivity page = Host.openDoings("3", 0);
		assertEquals(8, seats(page).getAdapter().getCount());
		tapSeat(page, 0);
		Intent user = shadowOf(page).getNextStartedActivity();
		assertEquals(BuyUserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("2", user.getStringExtra("userId"));

		// A free seat first asks for a captcha. The second attempt reads the expected code from
		// the SecurityCodeTools singleton, so it always matches.
		tapSeat(page, 1);
		popup("wrong");
		assertEquals("验证码不正确", Host.toast());
		popup(SecurityCodeTools.getInstance().getCode());
		// The success dialog's share button starts a chooser intent.
		Host.dialogWith(R.id.tv_share).findViewById(R.id.tv_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
		// After the grab, position 1 holds the user's name. Any further grab by the same user is
		// refused.
		assertEquals("张三", ((com.zalsalin.bean.BuyInInfo) seats(page).getAdapter().getItem(1)).getUserName());
		tapSeat(page, 2);
		assertEquals("您已经抢位成功,不能重复抢位", Host.toast());
	}

	@Test
	public void seatChecksRefuseEndedSoldOutAndUnreservedUsers() throws Exception {
		Host.login("13800000005");
		DoingsOperatingActivity page = Host.openDoings("3", 0);
		// This account never reserved activity "3", so it cannot grab a seat.
		tapSeat(page, 1);
		assertEquals("您未预约，下次记得提前预约哦~", Host.toast());
		page = Host.openDoings("6", 0);
		assertEquals("已结束", text(page, R.id.tv_doings_status));
		tapSeat(page, 0);
		assertEquals("活动已结束了,不能抢位了", Host.toast());
		// A sold-out activity still lists its seats: 4 here.
		page = Host.openDoings("5", 0);
		assertEquals("已抢光", text(page, R.id.tv_doings_status));
		assertEquals(4, seats(page).getAdapter().getCount());
	}

	@Test
	public void grabbingCountsDownNinetySecondsBeforeTheGrid() throws Exception {
		Host.login("13800000001");
		DoingsOperatingActivity page = Host.openDoings("9", 0);
		// tv_time_big shows whole seconds left, between 1 and 90. After two seconds it must read
		// exactly one less, e.g. 60 then 59. Waiting left more seconds ends the countdown, and the
		// 6-seat grid appears.
		int left = Integer.parseInt(text(page, R.id.tv_time_big));
		assertTrue(left > 0 && left <= 90);
		Host.wait(Duration.ofSeconds(2));
		assertEquals(left - 1, Integer.parseInt(text(page, R.id.tv_time_big)));
		Host.wait(Duration.ofSeconds(left));
		assertEquals(6, seats(page).getAdapter().getCount());
	}

	@Test
	public void freeGoodsLeadToTicketsOrThePickupChoice() throws Exception {
		Host.login("13800000002");
		// The second argument 1 opens the goods variant. On "11", the one-choice dialog's tv_check
		// starts TicketActivity.
		DoingsOperatingActivity page = Host.openDoings("11", 1);
		tapSeat(page, 1);
		Host.dialogWith(R.id.tv_check).findViewById(R.id.tv_check).performClick();
		assertEquals(TicketActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// On "12", a two-choice dialog appears, and its first option opens GoodsDetailedActivity
		// with selectType 1.
		page = Host.openDoings("12", 1);
		tapSeat(page, 1);
		Host.dialogWith(R.id.ll_one).findViewById(R.id.ll_one).performClick();
		Intent goods = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsDetailedActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getIntExtra("selectType", -1));
	}

	@Test
	public void pullingDownReloadsTheProgress() throws Exception {
		DoingsOperatingActivity page = Host.openDoings("1", 0);
		// Orders are placed straight through the backend, so the page learns of them only on
		// reload.
		Host.ask("sProName", "addOrder", "usId", "3", "actId", "1", "virCount", "0");
		Host.ask("sProName", "addOrder", "usId", "2", "actId", "1", "virCount", "0");
		Host.login("13800000005");
		Host.ask("sProName", "addOrder", "usId", "5", "actId", "1", "virCount", "0");
		// Dragging refresh_view down reloads the progress. The count then reflects the backend,
		// and the header reports success.
		Host.drag(page.findViewById(R.id.refresh_view), true);
		assertEquals("2人预约", text(page, R.id.tv_reservation_num_people));
		assertTrue(Host.texts(page.findViewById(R.id.refresh_view)).contains("刷新成功"));
	}
}
