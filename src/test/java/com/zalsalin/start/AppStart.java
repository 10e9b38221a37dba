/*
 * Repeats the launcher start of StartTest but asserts nothing. After two seconds for the splash,
 * Host.next gives the following activity, and one more second passes before the activity's simple
 * name, each text Host.texts finds in its window and any toast Host.toast reports are printed.
 * Host.picture then writes the screen to the file, under the class's screen qualifiers and native
 * graphics mode.
 */
package com.zalsalin.start;

import android.app.Activity;
import android.content.Intent;

import com.zalsalin.Host;
import com.zalsalin.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the app as the launcher does (SplashScreen from its MAIN/LAUNCHER intent), waits for the
 * home screen, prints what it shows and draws it into target/start.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zalsalin.activity", SplashScreen.class.getName());
		Activity splash = Host.start(launcher);
		Host.wait(Duration.ofSeconds(2));
		Activity main = Host.next(splash);
		Host.wait(Duration.ofSeconds(1));
		System.out.println("=== " + main.getClass().getSimpleName() + " ===");
		for (String text : Host.texts(main.getWindow().getDecorView())) {
			System.out.println(text);
		}
		if (Host.toast() != null) {
			System.out.println("toast: " + Host.toast());
		}
		Host.picture(main, "target/start.png");
		System.out.println("picture: target/start.png");
	}
}
