/*
 * Test helpers that do the platform's work for the app under Robolectric. They start a
 * BackendServer and point HttpTools.SERVER at it, start activities from intents and keep their
 * controllers, and run the main looper until the app's HTTP requests have come back. They also
 * inject touch drags and read what is visible. server() must run first in each test, since it
 * clears the list of started activities that start() uses for FLAG_ACTIVITY_CLEAR_TASK. Most
 * actions end in settle(), so assertions read the screen only after responses are handled.
 */
package com.zalsalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalin.common.HttpTools;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The host's part that Android plays on a phone: starts activities from their intents, runs the
 * main looper while the app's requests come back, and reads or draws what the screen shows.
 */
public class Host {

	/** A fresh backend stand-in on a free port, with the app pointed at it. */
	public static BackendServer server() throws Exception {
		// Forgetting the previous test's controllers keeps start() from pausing or destroying
		// activities that belong to an earlier test.
		started.clear();
		// Port 0 lets the server take any free port; the chosen one is read back through port().
		BackendServer server = new BackendServer(new File("stubs/data")).start(0);
		HttpTools.SERVER = "http://127.0.0.1:" + server.port();
		return server;
	}

	/** Asks the backend stand-in directly (as another client would) and returns its JSON answer. */
	public static String ask(String... keysAndValues) throws Exception {
		// Builds a form body from alternating keys and values, encoding only the values. For
		// example, ask("a", "1", "b", "x y") sends a=1&b=x+y. An odd number of arguments fails
		// with ArrayIndexOutOfBoundsException on the last key.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(HttpTools.SERVER
				+ "/ServiceInteface/ComprehensiveInteface.ashx").openConnection();
		// Writing a body turns the request into a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		// Reads the whole answer as UTF-8. An error status of 400 or more makes getInputStream
		// throw, so a refused call fails the test.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Logs in through the login screen with a seed user's phone (password 123456). */
	public static void login(String phone) throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// one user at a time: whoever was logged in logs out first
		new com.zalsalin.common.DBTools(app).delete("userInfos", null, null);
		// Host.start settles after setup, so the login screen is ready before its fields are
		// filled.
		Activity login = start(new Intent(app, com.zalsalin.activity.LoginActivity.class));
		((TextView) login.findViewById(com.zalsalin.activity.R.id.et_user_name)).setText(phone);
		((TextView) login.findViewById(com.zalsalin.activity.R.id.et_user_pwd)).setText("123456");
		login.findViewById(com.zalsalin.activity.R.id.tv_login).performClick();
		// Settling waits for the login request to return before isLogin is checked.
		settle();
		if (!com.zalsalin.application.MainApplication.isLogin()) {
			// The latest toast goes into the failure message to show why the login was refused.
			throw new AssertionError("login failed: " + toast());
		}
	}

	/** Opens an activity's page as the lists do. */
	public static com.zalsalin.activity.DoingsOperatingActivity openDoings(String id, int type) throws Exception {
		// Fills the same extras the lists pass: type, doingsId and a relative bigPic path.
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putInt("type", type);
		bundle.putString("doingsId", id);
		bundle.putString("bigPic", "../Uploads/pic/big_red.png");
		return start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.zalsalin.activity.DoingsOperatingActivity.class).putExtras(bundle));
	}

	/** Ends a test: the app's shared dialogs close while their windows live, the server stops. */
	public static void stop(BackendServer server) {
		com.zalsalin.custom.ui.CustomProgress.close();
		com.zalsalin.custom.ui.CustomPopup.close();
		com.zalsalin.custom.ui.CustomSuccess.close();
		com.zalsalin.custom.ui.CustomOneSelect.close();
		com.zalsalin.custom.ui.CustomTwoSelect.close();
		com.zalsalin.custom.ui.CustomTranslucentDialog.close();
		com.zalsalin.custom.ui.ShwoBigImage.close();
		server.stop();
	}

	/**
	 * Controllers of every activity started through start() since the last server(), in start
	 * order. Entries stay after an activity is destroyed, which is why start() checks isDestroyed.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts an activity as the system does for the given intent; FLAG_ACTIVITY_CLEAR_TASK first closes the others. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// With FLAG_ACTIVITY_CLEAR_TASK, every activity still alive is paused, stopped and
		// destroyed in start order before the new one starts. Already destroyed ones are skipped,
		// so none is destroyed twice.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (ActivityController<?> open : started) {
				if (!open.get().isDestroyed()) {
					open.pause().stop().destroy();
				}
			}
		}
		// The intent must name its component class; an intent without one fails here with a
		// NullPointerException. The cast is unchecked, so the caller's T must match that class.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible. Settling
		// afterwards lets its first requests return before the caller reads the screen.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		started.add(controller);
		settle();
		return controller.get();
	}

	/** Starts the activity that the given one asked for last. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns. Each call therefore takes the next
		// recorded start, and the test cannot read that intent again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return start(intent);
	}

	/** Requests of the app still under way (the HTTP client's busy threads). */
	private static int requestsUnderWay() {
		// Reads HttpTools' static field client by reflection and asks it for its thread pool. The
		// number of threads running a task is taken as the number of requests under way. If the
		// field or its getThreadPool method is missing, the result is an IllegalStateException
		// rather than a silent zero.
		try {
			java.lang.reflect.Field field = HttpTools.class.getDeclaredField("client");
			field.setAccessible(true);
			Object client = field.get(null);
			Object pool = client.getClass().getMethod("getThreadPool").invoke(client);
			return ((java.util.concurrent.ThreadPoolExecutor) pool).getActiveCount();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper until no request is under way and nothing has been posted for 30 looks in a row.
	 * The looks are counted, not timed: after a pause of the whole machine a request just handed to its
	 * thread has not started yet, and only a few more looks see it.
	 */
	public static void settle() throws InterruptedException {
		// The 30-second deadline is in wall time. When it passes, settle returns without failing,
		// and the assertions that follow show what never arrived.
		long end = System.currentTimeMillis() + 30000;
		int quietLooks = 0;
		while (System.currentTimeMillis() < end) {
			// Posted main-looper tasks run first and reset the count, because a handled response
			// may post more work or start another request.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietLooks = 0;
			} else if (requestsUnderWay() > 0) {
				quietLooks = 0;
			} else if (++quietLooks >= 30) {
				return;
			}
			// Looks are 10 ms apart, so settling takes at least 30 × 10 = 300 ms with nothing
			// posted and no request thread busy.
			Thread.sleep(10);
		}
	}

	/** Lets time pass on the main looper (delayed tasks run), then settles. */
	public static void wait(Duration duration) throws InterruptedException {
		// idleFor advances the looper's clock by duration and runs the tasks that fall due within
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so lambdas passed to offline can
	 * call the Host methods.
	 */
	public interface Step {
		void run() throws Exception;
	}

	/** Takes the step while the server can't be reached (nothing listens on port 1), then settles. */
	public static void offline(Step step) throws Exception {
		// The real address is saved and put back in finally, even when the step or the settle
		// throws.
		String server = HttpTools.SERVER;
		HttpTools.SERVER = "http://127.0.0.1:1";
		try {
			step.run();
			// Settling inside the try lets the requests the step started fail and report back
			// before the real address returns.
			settle();
		} finally {
			HttpTools.SERVER = server;
		}
	}

	/** A finger drags over the view from its top down (down) or from its bottom up, and lets go. */
	public static void drag(View view, boolean down) throws InterruptedException {
		// The drag is 500 pixels either way, made at half the view's width. For a pull-up (down
		// false) on a view 800 high, from = 790 and to = 290.
		float from = down ? 10 : view.getHeight() - 10, to = down ? from + 500 : from - 500;
		long t = SystemClock.uptimeMillis();
		float[] ys = { from, from + (to - from) / 10, to, to };
		// The gesture is DOWN, a first MOVE of a tenth of the distance, a MOVE to the end point,
		// then UP there. With the numbers above, y runs 790, 740, 290, 290.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Event times are t, t+50, t+100 and t+150, all sharing the down time t.
			MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], view.getWidth() / 2f, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Settling after the release lets any load the drag set off finish.
		settle();
	}

	/** The newest dialog still showing that holds a view with the given id. */
	public static android.app.Dialog dialogWith(int id) {
		// Searches newest first among dialogs still showing. The first that holds the id is
		// returned, so an older dialog with the same view is passed over.
		List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog shows that view");
	}

	public static String toast() {
		// The returned text stays the same until another toast shows, so a step that shows none
		// leaves the earlier text in place.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible text views, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (View text : views(view, TextView.class)) {
			// Empty texts are dropped, so blank labels take no place in the list.
			if (((TextView) text).getText().length() > 0) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** The visible views of the given class under view, in screen order. */
	public static List<View> views(View view, Class<?> cls) {
		List<View> found = new ArrayList<View>();
		// A view that is not VISIBLE is skipped together with all its descendants. The order is
		// depth-first: each view comes before its children, and children go by index. Visible
		// views lying outside the screen bounds are still included.
		if (view.getVisibility() == View.VISIBLE) {
			if (cls.isInstance(view)) {
				found.add(view);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					found.addAll(views(((ViewGroup) view).getChildAt(i), cls));
				}
			}
		}
		return found;
	}

	/** Draws the activity's window into a PNG file (needs native graphics). */
	public static void picture(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a window with zero width or height
		// makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
