/*
 * Robolectric test of MainActivity's home tab against a fresh BackendServer. It covers the first
 * page of activities and the carousel, and rows that open either a native page or a web page. It
 * also covers pull-up paging after a failure, at the end of the data, and on a new home screen.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalsalin.activity.DoingsOperatingActivity;
import com.zalsalin.activity.DoingsWebActivity;
import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.R;
import com.zalsalin.custom.ui.CarouselFigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	@Test
	public void homeTabListsCarouselAndActivitiesAndOpensThem() throws Exception {
		MainActivity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_clu);
		ListView list = pull.getRefreshableView();
		// 12 rows, headers excluded, make up the first page; the carousel above it shows 4 pages.
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount());
		CarouselFigure carousel = (CarouselFigure) main.findViewById(R.id.myvp);
		assertEquals(4, carousel.getAdapter().getCount());

		// Positions include header views: header count plus 0 is the first activity, and plus 7 is
		// the eighth.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(DoingsOperatingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("doingsId"));

		// The eighth row is a web activity, so it opens DoingsWebActivity with a URL instead of
		// the native page.
		list.performItemClick(null, list.getHeaderViewsCount() + 7, 7);
		opened = shadowOf(main).getNextStartedActivity();
		assertEquals(DoingsWebActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra("url").endsWith("/Uploads/html/detail_8.html"));

		// a pull-up that fails asks for the same page the next time
		list.setSelection(list.getCount() - 1);
		Host.settle();
		// Host.offline settles before restoring the address, so the failed request and its toast
		// finish while the server is unreachable.
		Host.offline(() -> Host.drag(pull, false));
		assertEquals("网络异常", Host.toast());
		Host.drag(pull, false);
		// 13 = 12 from the first page + 1 from the second page, which the retry still fetched
		// after the failure.
		assertEquals(13, list.getAdapter().getCount() - list.getHeaderViewsCount());
		list.setSelection(list.getCount() - 1);
		Host.settle();
		Host.drag(pull, false);
		// A further pull-up finds nothing: the no-new-data toast shows and the count stays 13.
		assertEquals("没有新数据", Host.toast());
		assertEquals(13, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// a new home screen starts again from the first page
		ListView again = ((PullToRefreshListView) Host.start(new Intent(main, MainActivity.class)).findViewById(R.id.lv_clu)).getRefreshableView();
		// 12 and not 13: the new screen does not continue the paging of the old one.
		assertEquals(12, again.getAdapter().getCount() - again.getHeaderViewsCount());
	}
}
