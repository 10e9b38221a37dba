/*
 * Checks the launcher path into the app: a MAIN/LAUNCHER intent naming SplashScreen goes to
 * Host.start, and two seconds of Host.wait later the splash must be finishing. The activity
 * Host.next gives after it must be MainActivity, whose window texts must include all five listed
 * strings, in any order and among any others.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalsalin.activity.MainActivity;
import com.zalsalin.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherEntryOpensHomeWithTopBarAndThreeTabs() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zalsalin.activity", SplashScreen.class.getName());
		Activity splash = Host.start(launcher);
		Host.wait(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Activity main = Host.next(splash);
		assertEquals(MainActivity.class, main.getClass());
		List<String> texts = Host.texts(main.getWindow().getDecorView());
		assertTrue(texts.containsAll(List.of("白领神器", "深圳", "霸王餐", "抢免费", "我的")));
	}
}
