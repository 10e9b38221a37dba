/*
 * Robolectric tests of browsing from the main screen, each against a fresh BackendServer from
 * Host: the free tab's list and carousel, the search popup with its paging, the status labels of
 * list rows, and the web page activity. setUp starts the server first and MainActivity second, so
 * the screen's first requests already reach this test's server. tearDown closes the shared dialogs
 * and stops the server. Lists are found through what is visible, since several tabs hold lists at
 * once.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalsalin.adapter.ActivityAdapter;
import com.zalsalin.bean.ActivityInfo;
import com.zalsalin.activity.DoingsOperatingActivity;
import com.zalsalin.activity.DoingsWebActivity;
import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.R;
import com.zalsalin.activity.SearchDoingsActivity;
import com.zalsalin.custom.ui.CarouselFigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private BackendServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// server() must run before any activity starts, because it resets Host's record of started
		// activities and points HttpTools.SERVER at the new port.
		server = Host.server();
		main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	/**
	 * Returns the inner ListView of the first visible PullToRefreshListView, in depth-first view
	 * order. Host.views skips hidden subtrees, so a tab that is not shown never supplies its list.
	 * A screen with no visible list fails the test.
	 */
	private ListView visibleList() {
		for (android.view.View v : Host.views(main.getWindow().getDecorView(), PullToRefreshListView.class)) {
			return ((PullToRefreshListView) v).getRefreshableView();
		}
		throw new AssertionError("no list shown");
	}

	@Test
	public void freeTabListsFreeActivitiesAndOpensThemAsType1() throws Exception {
		// Clicking the tab and then settling lets the tab's first request come back before any
		// rows are counted.
		main.findViewById(R.id.ll_user).performClick();
		Host.settle();
		ListView list = visibleList();
		// Header views count as adapter rows, so they are subtracted: 7 is the number of
		// activities alone.
		assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The carousel is looked up inside the list, where it sits among the header views. It
		// shows two pages for this tab.
		CarouselFigure carousel = (CarouselFigure) Host.views(list, CarouselFigure.class).get(0);
		assertEquals(2, carousel.getAdapter().getCount());
		// Positions in performItemClick include headers, so position getHeaderViewsCount() is the
		// first activity row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(DoingsOperatingActivity.class.getName(), opened.getComponent().getClassName());
		// -1 is the default, so a missing type extra fails the check instead of matching.
		assertEquals(1, opened.getIntExtra("type", -1));
		assertEquals("11", opened.getStringExtra("doingsId"));
	}

	@Test
	public void searchShowsOnlyMatchingActivitiesAndRefusesAnEmptyName() throws Exception {
		// The view with id 3 inside the top bar opens the search popup, which is then the latest
		// dialog.
		main.findViewById(R.id.tb_topbar).findViewById(3).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Submitting with the name field untouched must end at the empty-name toast.
		popup.findViewById(R.id.tv_botton).performClick();
		Host.settle();
		assertEquals("活动名不能为空", Host.toast());

		// a search after a pull-up still starts from the first page
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_clu);
		// Selecting the last row and settling puts the list at its end, where a pull-up asks for
		// the next page. 13 rows after the drag means the first page plus what the second added.
		pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
		Host.settle();
		Host.drag(pull, false);
		assertEquals(13, pull.getRefreshableView().getCount() - pull.getRefreshableView().getHeaderViewsCount());
		((EditText) popup.findViewById(R.id.et_name)).setText("火锅");
		popup.findViewById(R.id.tv_botton).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchDoingsActivity.class.getName(), search.getComponent().getClassName());
		// The search activity finishes at once. Its result shows in MainActivity's visible list:
		// one matching activity instead of the 13 rows loaded before.
		assertTrue(Host.start(search).isFinishing());
		ListView list = visibleList();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// the next page is of the same search
		Host.drag(pull, false);
		// The drag asks for the next page of the same search, which has nothing more. The
		// no-new-data toast shows and the count stays 1.
		assertEquals("没有新数据", Host.toast());
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	/**
	 * Fixed counts (sum 10, now 4, buy sum 6, buy now 2) make each expected remaining number show
	 * which field the adapter read.
	 */
	private static ActivityInfo activity(String actType, String statu) {
		ActivityInfo a = new ActivityInfo();
		a.setActType(actType);
		a.setStatu(statu);
		a.setIsSession("0");
		a.setSumCount("10");
		a.setNowCount("4");
		a.setBuySumCount("6");
		a.setBuyNowCount("2");
		return a;
	}

	@Test
	public void listRowsShowEachStatusWithItsRemainingCount() {
		// Each case is actType, statu, expected label and expected remaining text. Traced against
		// the fixed counts: statu 0 shows 10 (sumCount) and statu 1 shows 6 (buySumCount). statu
		// -1 with actType 0 shows 0. Every other case shows 4 (nowCount), the non-integer "0.5"
		// included.
		String[][] cases = { { "0", "0", "等待预约", "剩余10人" }, { "0", "1", "预约中", "剩余6人" }, { "0", "2", "抢位中", "剩余4人" },
				{ "1", "2", "0元抢购中", "剩余4人" }, { "0", "-1", "已抢光", "剩余0人" }, { "1", "-1", "已结束", "剩余4人" },
				{ "0", "0.5", "暂时关闭", "剩余4人" }, { "0", "-2", "已结束", "剩余4人" } };
		java.util.List<ActivityInfo> rows = new java.util.ArrayList<ActivityInfo>();
		for (String[] c : cases) {
			rows.add(activity(c[0], c[1]));
		}
		ActivityAdapter adapter = new ActivityAdapter(main, rows);
		for (int i = 0; i < cases.length; i++) {
			// A null convertView makes the adapter inflate a new row each time, so no row keeps
			// text from an earlier case.
			android.view.View row = adapter.getView(i, null, null);
			assertEquals(cases[i][2], ((android.widget.TextView) row.findViewById(R.id.tv_time_ico)).getText().toString());
			assertEquals(cases[i][3], ((android.widget.TextView) row.findViewById(R.id.tv_dateTime)).getText().toString());
		}
	}

	@Test
	public void webActivityShowsTitleAndLoadsUrl() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("name", "合作商家网页活动");
		extras.putString("url", com.zalsalin.common.HttpTools.SERVER + "/Uploads/html/detail_8.html");
		DoingsWebActivity web = Host.start(new Intent(main, DoingsWebActivity.class).putExtras(extras));
		// Host.texts reads only visible, non-empty text views, so the name passed as an extra must
		// actually be on screen.
		assertTrue(Host.texts(web.getWindow().getDecorView()).contains("合作商家网页活动"));
		assertEquals(com.zalsalin.common.HttpTools.SERVER + "/Uploads/html/detail_8.html", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
