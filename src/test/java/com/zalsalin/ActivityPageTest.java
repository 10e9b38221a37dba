/*
 * Robolectric tests for the activity page: the top-bar menu's collect and share, login gating, tab
 * switching, the details tab, and the comments tab's sorting, likes, paging and picture saving.
 * Each test opens pages through Host.openDoings against a BackendServer obtained per test, calls
 * Host.settle after backend requests, and reads toasts and started intents.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalin.activity.CommonActivity;
import com.zalsalin.activity.DoingsAddressActivity;
import com.zalsalin.activity.DoingsOperatingActivity;
import com.zalsalin.activity.LoginActivity;
import com.zalsalin.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.backend.BackendServer;

/** J5 the activity page and its menu, J7 the details tab, J8 the comments tab. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	private static Dialog openMenu(DoingsOperatingActivity page) {
		// The menu button is the top-bar child with id 3; the menu is the latest dialog shown.
		page.findViewById(R.id.tb_topbar).findViewById(3).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** The top bar's comment button (the only button without an id there). */
	private static void comment(DoingsOperatingActivity page) {
		android.view.ViewGroup bar = (android.view.ViewGroup) page.findViewById(R.id.tb_topbar);
		// The comment button is found by child position 3, so reordering the top bar's children
		// changes which button this clicks.
		bar.getChildAt(3).performClick();
	}

	@Test
	public void menuCollectsOnceAndSharesTheServersContent() throws Exception {
		Host.login("13800000001");
		DoingsOperatingActivity page = Host.openDoings("1", 0);
		openMenu(page).findViewById(R.id.tv_collect).performClick();
		Host.settle();
		assertEquals("收藏成功", Host.toast());
		// A second collect of the same page must report that it is already collected.
		openMenu(page).findViewById(R.id.tv_collect).performClick();
		Host.settle();
		assertEquals("您已收藏过该活动", Host.toast());

		openMenu(page).findViewById(R.id.tv_shareit).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// Sharing goes through a chooser, whose EXTRA_INTENT holds the SEND intent; its text
		// starts with the page title and ends with the detail page on the stub server's port.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("川菜馆霸王餐："));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.port() + "/Uploads/html/detail_1.html"));

		// no share content came for this page: nothing to share
		page = Host.openDoings("99", 0);
		openMenu(page).findViewById(R.id.tv_shareit).performClick();
		// Page 99 has no share content, so a toast appears instead of a chooser.
		assertEquals("暂无分享内容", Host.toast());
	}

	@Test
	public void collectAndCommentNeedLogin() throws Exception {
		DoingsOperatingActivity page = Host.openDoings("1", 0);
		openMenu(page).findViewById(R.id.tv_collect).performClick();
		// Without login, both collect and comment start LoginActivity; after login, comment starts
		// CommonActivity with the page id in doingsId.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		comment(page);
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		Host.login("13800000001");
		page = Host.openDoings("1", 0);
		comment(page);
		Intent comment = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1", comment.getStringExtra("doingsId"));
	}

	@Test
	public void tabsSlideTheLineAndSwitchPages() throws Exception {
		DoingsOperatingActivity page = Host.openDoings("3", 0);
		page.findViewById(R.id.ll3).performClick();
		Host.settle();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.vp_frame);
		// The third tab selects pager index 2, the underline is one third of the screen width, the
		// third icon shows its selected drawable, and the first icon returns to its normal
		// drawable.
		assertEquals(2, pager.getCurrentItem());
		android.widget.LinearLayout.LayoutParams line = (android.widget.LinearLayout.LayoutParams) page.findViewById(R.id.id_tab_line_iv).getLayoutParams();
		int third = page.getResources().getDisplayMetrics().widthPixels / 3;
		assertEquals(third, line.width);
		assertEquals(R.drawable.btn_comment_select, shadowOf(page.findViewById(R.id.tv_ico3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_schedule, shadowOf(page.findViewById(R.id.tv_ico1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void detailsTabFillsRowsByTypeAndOpensDialerAndAddress() throws Exception {
		DoingsOperatingActivity page = Host.openDoings("11", 1);
		page.findViewById(R.id.ll2).performClick();
		Host.settle();
		assertEquals("价值(元)：", ((TextView) page.findViewById(R.id.tv_price_txt)).getText().toString());
		assertEquals("全场通用，每人限用一张", ((TextView) page.findViewById(R.id.tv_explain)).getText().toString());
		// Page 11's details fill the price label and explanation, hide rl_three, and load the
		// detail page from HttpTools.SERVER.
		assertEquals(android.view.View.GONE, page.findViewById(R.id.rl_three).getVisibility());
		String detailPage = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_show_detailed)).getLastLoadedUrl();
		assertEquals(com.zalsalin.common.HttpTools.SERVER + "/Uploads/html/detail_11.html", detailPage);

		page.findViewById(R.id.tv_phone).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping the phone opens the dialer with a tel: URI rather than placing a call.
		assertEquals(Uri.parse("tel:0755-12345678"), dial.getData());

		page.findViewById(R.id.tv_address).performClick();
		DoingsAddressActivity address = Host.next(page);
		assertEquals("深圳市南山区科技园南区8栋", ((TextView) address.findViewById(R.id.tv_address)).getText().toString());

		DoingsOperatingActivity goods = Host.openDoings("12", 1);
		goods.findViewById(R.id.ll2).performClick();
		Host.settle();
		// Page 12 gets a different price label on the same tab.
		assertEquals("市场价：", ((TextView) goods.findViewById(R.id.tv_price_txt)).getText().toString());
	}

	private static List<String> commentTexts(DoingsOperatingActivity page) {
		// Reads the comment texts in order through the adapter of the inner ListView.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.lv_clu)).getRefreshableView();
		List<String> msgs = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			msgs.add(((com.zalsalin.bean.CommentInfo) list.getAdapter().getItem(i)).getMsg());
		}
		return msgs;
	}

	@Test
	public void commentsSortByOrderTypeAndLikeOnceWhenLoggedIn() throws Exception {
		DoingsOperatingActivity page = Host.openDoings("3", 0);
		page.findViewById(R.id.ll3).performClick();
		Host.settle();
		// This is the default order; tv_degree_heat puts a different comment first, and tv_graphic
		// leaves only two comments.
		assertEquals(List.of("菜量足，推荐毛肚", "环境不错，服务很好", "锅底很香，下次还来"), commentTexts(page));
		page.findViewById(R.id.tv_degree_heat).performClick();
		Host.settle();
		assertEquals("环境不错，服务很好", commentTexts(page).get(0));
		page.findViewById(R.id.tv_graphic).performClick();
		Host.settle();
		assertEquals(List.of("菜量足，推荐毛肚", "锅底很香，下次还来"), commentTexts(page));

		page.findViewById(R.id.rl_point).performClick();
		// Liking while logged out only shows a toast.
		assertEquals("请先登录", Host.toast());
		Host.login("13800000001");
		page = Host.openDoings("3", 0);
		page.findViewById(R.id.ll3).performClick();
		Host.settle();
		page.findViewById(R.id.rl_point).performClick();
		Host.settle();
		// A logged-in like raises the count to 1, and a second like is refused with a toast.
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_point_num)).getText().toString());
		page.findViewById(R.id.rl_point).performClick();
		assertEquals("你已点赞过，不能再赞了.", Host.toast());

		// after a later page, a new comment reloads the first page
		for (int i = 0; i < 10; i++) {
			// Adds ten comments to page 3 through the backend, after which the test expects a
			// pull-down to show 12 entries and a pull-up at the end to add a thirteenth.
			Host.ask("sProName", "addCommonent", "usId", "2", "actId", "3", "msg", "好评" + i);
		}
		com.handmark.pulltorefresh.library.PullToRefreshListView pull = (com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.lv_clu);
		Host.drag(pull, true);
		assertEquals(12, commentTexts(page).size());
		pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
		Host.settle();
		Host.drag(pull, false);
		assertEquals("锅底很香，下次还来", commentTexts(page).get(12));
		page.sendBroadcast(new Intent("android.intent.action.refreshcomment.one"));
		Host.settle();
		// The refresh broadcast reloads from the first page, so the list drops back to 12 entries
		// rather than growing.
		assertEquals(12, commentTexts(page).size());
	}

	@Test
	public void commentPictureOpensBigAndALongPressSavesIt() throws Exception {
		DoingsOperatingActivity page = Host.openDoings("3", 0);
		page.findViewById(R.id.ll3).performClick();
		Host.settle();
		page.findViewById(R.id.iv_review_show).performClick();
		Host.settle();
		// Tapping a comment picture opens a dialog with the large image; a long press asks whether
		// to save it.
		Dialog big = Host.dialogWith(R.id.iv_show_big);
		big.findViewById(R.id.iv_show_big).performLongClick();
		android.app.AlertDialog save = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		save.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		java.io.File[] saved = new java.io.File(com.zalsalin.common.SDCardTools.getSDCardPath() + "BHCPhone").listFiles();
		// Saving must put exactly one file in the BHCPhone folder and send a media-scanner
		// broadcast for that file.
		assertEquals(1, saved.length);
		boolean scanned = false;
		for (Intent sent : shadowOf(page.getApplication()).getBroadcastIntents()) {
			scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && Uri.fromFile(saved[0]).equals(sent.getData());
		}
		assertTrue(scanned);
		// A single tap on the large image closes the dialog.
		big.findViewById(R.id.iv_show_big).performClick();
		assertTrue(!big.isShowing());
	}
}
