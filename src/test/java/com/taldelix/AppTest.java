package com.taldelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taldelix.activity.MainActivity;
import com.taldelix.activity.SplashActivity;
import com.taldelix.view.pla.PullToRefreshStaggeredGridView;
import com.taldelix.view.pla.StaggeredGridView;

import com.taldelix.stubs.ApiServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the API server of stubs/ once per test run and points the app at it before HttpUtil loads;
 * waits for replies that come back on the app's own threads.
 */
public final class AppTest {
	static {
		// Runs once per JVM, when AppTest first loads. If api.url is already set, no server is
		// started and the app uses that address.
		if (System.getProperty("api.url") == null) {
			// HttpUtil reads the setting when it loads, and the server loads HttpUtil: set it first.
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				// Port 0 makes the system pick a free port. The socket is closed so the server can
				// bind the same port; the second close from try-with-resources does nothing.
				int port = free.getLocalPort();
				free.close();
				System.setProperty("api.url", "http://127.0.0.1:" + port + "/index.php");
				ApiServer.start(port);
			} catch (Exception e) {
				// A failure here fails AppTest's class initialization, so every later use of
				// AppTest fails too.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the server if needed; call before the app's classes load. */
	public static String server() {
		// Calling this forces the static block to run. It returns the base url ending in
		// /index.php.
		return System.getProperty("api.url");
	}

	/** Lets the main looper run until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Idles the main looper before each check because replies are posted there from the app's
		// threads. The condition is checked once more after the ten seconds pass.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Gives the app's background threads time to post their replies.
			Thread.sleep(20);
		}
	}

	/** The app's start: the splash screen, then what it opens (MainActivity with the banner data). */
	public static Intent splash() throws Exception {
		server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-element array, because the lambda can only capture effectively final locals.
		// getNextStartedActivity removes the intent it returns, so the intent from the successful
		// check must be kept.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	/** MainActivity as the splash screen opens it, once the home feed has come. */
	public static MainActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, splash()).setup().visible().get();
		// A cell with ll_item_pro exists only once a product of the feed has been built.
		waitFor(() -> main.findViewById(com.taldelix.R.id.ll_item_pro) != null);
		return main;
	}

	/** The screen's pull-to-refresh grid, or null while it is not built. */
	public static PullToRefreshStaggeredGridView ptr(View root) {
		return (PullToRefreshStaggeredGridView) root.findViewById(com.taldelix.R.id.HomePullToRefreshStaggerdGridView);
	}

	public static StaggeredGridView grid(View root) {
		// Null while the pull-to-refresh view is not in the tree.
		return ptr(root) == null ? null : ptr(root).getRefreshableView();
	}

	public static StaggeredGridView grid(Activity activity) {
		return grid(activity.getWindow().getDecorView());
	}

	/** A finger tap on the grid's child i. */
	public static void tap(StaggeredGridView g, int i) {
		View v = g.getChildAt(i);
		// The child's centre. The grid's scroll is subtracted to turn it into the grid's touch
		// coordinates.
		int x = v.getLeft() + v.getWidth() / 2, y = v.getTop() + v.getHeight() / 2 - g.getScrollY();
		long t = SystemClock.uptimeMillis();
		// DOWN, then UP 10 ms later at the same point, with no MOVE, so the grid sees a tap and
		// not a scroll.
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Pulls as a finger does (the view shows it refreshing) and waits until the reply ends the refresh. */
	@SuppressWarnings("rawtypes")
	public static void pullAndWait(PullToRefreshBase view, boolean up) throws Exception {
		// Puts the view into its refreshing state without scrolling, because pull() only calls the
		// listener. Only the reply clears the state, so the wait ends on the reply.
		view.setRefreshing(false);
		pull(view, up);
		waitFor(() -> !view.isRefreshing());
	}

	/** Turns the device's networks on or off, as HttpUtil.isNetworkAvailable sees them. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	/** Pulls a list up (true) or down (false), as the pull-to-refresh view reports a finished pull. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view, boolean up) {
		// Private field of the library, read by reflection. If the screen set no
		// OnRefreshListener2, this is null and the call below throws.
		PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(view, "mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}
}
