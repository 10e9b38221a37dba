/*
 * Robolectric tests of MainActivity's personal tab and the screens it opens. They cover the
 * header, avatar upload, profile editing, messages with a prize pickup, participations and seat
 * release, prize delivery, collections and tickets. Each test gets a fresh BackendServer and
 * MainActivity. Most then log a user in through Host.login and open the tab with openPersonalTab.
 * Results are checked both on screen and by asking the backend directly with Host.ask.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalin.activity.BoxFragment;
import com.zalsalin.activity.CollectActivity;
import com.zalsalin.activity.DoingsOperatingActivity;
import com.zalsalin.activity.GoodsDetailedActivity;
import com.zalsalin.activity.LoginActivity;
import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.MsgActivity;
import com.zalsalin.activity.MsgDetailedActivity;
import com.zalsalin.activity.ParticipateActivity;
import com.zalsalin.activity.R;
import com.zalsalin.activity.ReleaseDoingsActivity;
import com.zalsalin.activity.TicketActivity;
import com.zalsalin.activity.TicketDetailedActivity;
import com.zalsalin.activity.UserBaseInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

import stub.backend.BackendServer;

/** J14–J21, J23: the personal tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	private BackendServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		// MainActivity starts after server(), so its requests reach this test's server.
		main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	/** Logs in from the personal tab, which then shows. */
	private void openPersonalTab(String phone) throws Exception {
		// Host.login removes any earlier user first, so calling this twice in one test switches
		// user.
		Host.login(phone);
		// The tab is clicked only after login; without a login the same click opens LoginActivity
		// instead.
		main.findViewById(R.id.ll_box).performClick();
		Host.settle();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view in MainActivity and starts whatever activity that click recorded. The returned
	 * type is unchecked.
	 */
	private <T extends Activity> T tap(int id) throws Exception {
		main.findViewById(id).performClick();
		return Host.next(main);
	}

	/**
	 * A null convertView inflates a fresh row on each call, so a row read after a change shows the
	 * adapter's current data. The row is not attached to the list.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The fresh row is passed as the clicked view, and its position also serves as the id.
	 */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** The row of the given activity in a list of MyCAP rows. */
	private static int find(ListView list, String activityId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((com.zalsalin.bean.MyCAP) list.getAdapter().getItem(i)).getActivityId().equals(activityId)) {
				return i;
			}
		}
		throw new AssertionError("no row for activity " + activityId);
	}

	@Test
	public void headerShowsTheUserAndReloadsOnBroadcasts() throws Exception {
		openPersonalTab("13800000001");
		assertEquals("张三", text(main, R.id.tv_name));
		assertEquals("爱吃辣", text(main, R.id.tv_signature));
		// The count starts at 3 unread messages. Marking message 4 read on the backend and sending
		// the refresh broadcast must bring it down to 2.
		assertEquals("3", text(main, R.id.tv_msg_num));
		Host.ask("sProName", "update_readStatus", "mid", "4", "usId", "1");
		main.sendBroadcast(new Intent("android.intent.action.refresh.msg"));
		Host.settle();
		assertEquals("2", text(main, R.id.tv_msg_num));
		// This broadcast carries the new name and signature as extras, and the header shows them
		// after settling.
		main.sendBroadcast(new Intent("android.intent.action.refresh.signature").putExtra("name", "张三丰").putExtra("signature", "无辣不欢"));
		Host.settle();
		assertEquals("张三丰", text(main, R.id.tv_name));
		assertEquals("无辣不欢", text(main, R.id.tv_signature));

		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		main.findViewById(R.id.ll_qizhe).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:01234567890"), dial.getData());
	}

	@Test
	public void personalTabNeedsLogin() throws Exception {
		main.findViewById(R.id.ll_box).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// -1 is the default, so the check fails if the type extra is missing.
		assertEquals(2, login.getIntExtra("type", -1));
	}

	@Test
	public void avatarIsCroppedSavedAndUploaded() throws Exception {
		// Creates /sdcard and makes it the external storage directory, giving the app somewhere to
		// write the cropped image.
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		openPersonalTab("13800000001");
		main.findViewById(R.id.civ_head).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the choice dialog leads to ACTION_PICK, which the next lines check.
		shadowOf(choice).clickOnItem(1);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A gallery content URI comes back as the picked image; the app answers with a crop
		// request.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Host.settle();
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result carries a 150×150 bitmap in the data extra, which the app uploads.
		// Settling waits for the upload toast.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Host.settle();
		assertEquals("头像上传成功", Host.toast());
		// The backend's user 1 now has a picture path under /Uploads/head/.
		assertTrue(Host.ask("sProName", "selectUserByUserId", "usId", "1").contains("\"pic\":\"/Uploads/head/"));
	}

	@Test
	public void profileEditRequiresNicknameAndSexThenSaves() throws Exception {
		openPersonalTab("13800000001");
		UserBaseInfoActivity profile = tap(R.id.ll_personal_info);
		assertEquals("张三", text(profile, R.id.tv_shwo_name));
		assertEquals("男", text(profile, R.id.tv_shwo_sex));
		// The view with id 3 in the top bar enters edit mode on the first click and saves on the
		// next.
		View edit = profile.findViewById(R.id.tb_topbar).findViewById(3);
		edit.performClick();
		assertEquals(View.VISIBLE, profile.findViewById(R.id.sv_big_one).getVisibility());
		((TextView) profile.findViewById(R.id.et_user_name)).setText("");
		// Saving with an empty nickname stops at the toast.
		edit.performClick();
		assertEquals("昵称不能为空", Host.toast());
		((TextView) profile.findViewById(R.id.et_user_name)).setText("张三丰");
		// ll_female selects the sex that the saved profile then shows.
		profile.findViewById(R.id.ll_female).performClick();
		edit.performClick();
		Host.settle();
		assertEquals("修改成功", Host.toast());
		assertEquals("张三丰", text(profile, R.id.tv_shwo_name));
		assertEquals("女", text(profile, R.id.tv_shwo_sex));

		// A second user whose sex is not set: entering edit mode and saving at once must be
		// refused with the sex-required toast.
		openPersonalTab("13800000005");
		profile = tap(R.id.ll_personal_info);
		profile.findViewById(R.id.tb_topbar).findViewById(3).performClick();
		profile.findViewById(R.id.tb_topbar).findViewById(3).performClick();
		assertEquals("性别不能为空", Host.toast());
	}

	@Test
	public void messagesAreMarkedReadAndThePickupChoiceIsKept() throws Exception {
		openPersonalTab("13800000001");
		MsgActivity msgs = tap(R.id.ll_message);
		ListView list = msgs.getListView();
		// 4 messages: rows 0 and 1 are unread, and row 3 is read.
		assertEquals(4, list.getAdapter().getCount());
		View prize = row(list, 0);
		assertEquals("获奖通知", ((TextView) prize.findViewById(R.id.tv_notice)).getText().toString());
		assertEquals("未读", ((TextView) prize.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("已读", ((TextView) row(list, 3).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("未读", ((TextView) row(list, 1).findViewById(R.id.tv_status)).getText().toString());
		// Tapping row 0 marks it read and records its detail screen. A fresh row then shows the
		// read status.
		tapRow(list, 0);
		Host.settle();
		assertEquals("已读", ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString());
		// The backend's answer for user 1's messages (msgT -1) still lists message 4 with its
		// title and text, in this field order.
		assertTrue(Host.ask("sProName", "selectSystemMsg", "usId", "1", "msgT", "-1").contains("\"id\":\"4\",\"title\":\"获奖通知\",\"msg\":\"恭喜您抢到免费电影票，请选择领取方式。\",\"insertTime\""));

		// The tap recorded MsgDetailedActivity. For this prize message it shows the ll_check
		// section for choosing how to get the prize.
		MsgDetailedActivity detail = Host.next(msgs);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_check).getVisibility());
		detail.findViewById(R.id.tv_get).performClick();
		// Choosing ll_one in the dialog that holds it opens GoodsDetailedActivity with selectType
		// 1.
		Host.dialogWith(R.id.ll_one).findViewById(R.id.ll_one).performClick();
		Intent goods = shadowOf(detail).getNextStartedActivity();
		assertEquals(GoodsDetailedActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getIntExtra("selectType", -1));
		// Restarting the detail screen from the same intent shows the stored choice: the button is
		// disabled and says the pickup method is set.
		MsgDetailedActivity again = Host.start(detail.getIntent());
		assertFalse(again.findViewById(R.id.tv_get).isEnabled());
		assertEquals("已设置自取方式获得该奖品", text(again, R.id.tv_get));
	}

	@Test
	public void participationsShowTheirStatusAndReleaseASeat() throws Exception {
		openPersonalTab("13800000002");
		ParticipateActivity mine = tap(R.id.ll_participate);
		ListView list = mine.getListView();
		View hotpot = row(list, 0);
		// Row 0 for this user is a seat already won, showing its status and its password text.
		assertEquals("抢位成功", ((TextView) hotpot.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("密码:3721", ((TextView) hotpot.findViewById(R.id.tv_content)).getText().toString());
		// Settling before Host.next lets any request the release click started come back before
		// the release screen is read.
		hotpot.findViewById(R.id.tv_release).performClick();
		Host.settle();
		ReleaseDoingsActivity release = Host.next(mine);
		release.findViewById(R.id.btn_release_click).performClick();
		// An empty reason is refused with a toast, and no confirmation appears.
		assertEquals("释放原因不能为空", Host.toast());
		((TextView) release.findViewById(R.id.et_grounds)).setText("临时加班");
		release.findViewById(R.id.btn_release_click).performClick();
		// The confirmation dialog's positive button sends the release; settling waits for the
		// answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("释放成功", Host.toast());
		assertTrue(release.isFinishing());
		// A new ParticipateActivity loads again, so the row for activity 3 shows the released
		// status.
		mine = Host.start(new Intent(main, ParticipateActivity.class));
		assertEquals("已释放", ((TextView) row(mine.getListView(), find(mine.getListView(), "3")).findViewById(R.id.tv_status)).getText().toString());

		// For the last row, release is refused with an alert saying the activity is about to
		// start, instead of opening the release screen.
		View soldOut = row(mine.getListView(), mine.getListView().getAdapter().getCount() - 1);
		soldOut.findViewById(R.id.tv_release).performClick();
		Host.settle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("活动即将开始"));
		// Tapping a row opens that activity's page.
		tapRow(mine.getListView(), 0);
		assertEquals(DoingsOperatingActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wonPrizeOpensGoodsDetailsWhereDeliveryNeedsAnAddress() throws Exception {
		openPersonalTab("13800000001");
		ParticipateActivity mine = tap(R.id.ll_participate);
		// The row for activity 12 opens GoodsDetailedActivity, with the link back to the activity
		// visible.
		tapRow(mine.getListView(), find(mine.getListView(), "12"));
		GoodsDetailedActivity fromList = Host.next(mine);
		assertEquals(View.VISIBLE, fromList.findViewById(R.id.tv_chack_doings).getVisibility());

		android.os.Bundle extras = new android.os.Bundle();
		// Opened directly with selectType 0, the screen shows the delivery way and an address
		// field already filled in.
		extras.putInt("selectType", 0);
		extras.putString("usId", "1");
		extras.putString("doingsId", "12");
		GoodsDetailedActivity goods = Host.start(new Intent(main, GoodsDetailedActivity.class).putExtras(extras));
		assertEquals("到付", text(goods, R.id.tv_the_way_explain));
		assertEquals("深圳市福田区", text(goods, R.id.et_adr));
		((TextView) goods.findViewById(R.id.et_adr)).setText("");
		// An empty address is refused with a toast.
		goods.findViewById(R.id.tv_determine).performClick();
		assertEquals("收货地址不能为空", Host.toast());
		((TextView) goods.findViewById(R.id.et_adr)).setText("深圳市罗湖区");
		// The new address is saved: the screen finishes, and the backend returns that address for
		// user 1 and activity 12.
		goods.findViewById(R.id.tv_determine).performClick();
		Host.settle();
		assertEquals("已选择到付", Host.toast());
		assertTrue(goods.isFinishing());
		assertTrue(Host.ask("sProName", "selectGoodsInfo", "usId", "1", "actId", "12").contains("\"adr\":\"深圳市罗湖区\""));
	}

	@Test
	public void collectionsCancelRemovesTheRow() throws Exception {
		openPersonalTab("13800000001");
		CollectActivity collect = tap(R.id.ll_collect);
		ListView list = collect.getListView();
		// 2 collections. Cancelling row 0 leaves 1, and the list updates in place without a
		// restart.
		assertEquals(2, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.tv_release).performClick();
		Host.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("已取消收藏", Host.toast());
		// The remaining row, now at position 0, is activity 3.
		tapRow(list, 0);
		Intent page = shadowOf(collect).getNextStartedActivity();
		assertEquals(DoingsOperatingActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("3", page.getStringExtra("doingsId"));
	}

	@Test
	public void ticketsMarkUsedAndExpired() throws Exception {
		openPersonalTab("13800000001");
		TicketActivity tickets = tap(R.id.ll_ticket);
		ListView list = tickets.getListView();
		// 2 tickets: row 0 shows the expired icon and row 1 the used icon.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_status_expired).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_status_use).getVisibility());
		tapRow(list, 0);
		// Each tap records a TicketDetailedActivity, which Host.next starts. Its use label and
		// number must match the tapped row.
		TicketDetailedActivity detail = Host.next(tickets);
		assertEquals("使用状况：已过期", text(detail, R.id.tv_is_use));
		assertEquals("EV-1701", text(detail, R.id.tv_no));
		// The second tap records its own intent, which Host.next reads because the first intent
		// was already taken.
		tapRow(list, 1);
		assertEquals("使用状况：已使用", text(Host.next(tickets), R.id.tv_is_use));
	}
}
