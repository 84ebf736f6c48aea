package com.taldelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldelix.stubs.ApiServer;

import java.util.concurrent.Callable;

/**
 * Runs the API server of stubs/ once per test run and points the app at it before HttpUtil loads;
 * waits for replies that come back on the app's own threads.
 */
public final class AppTest {
	static {
		if (System.getProperty("api.url") == null) {
			// HttpUtil reads the setting when it loads, and the server loads HttpUtil: set it first.
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				int port = free.getLocalPort();
				free.close();
				System.setProperty("api.url", "http://127.0.0.1:" + port + "/index.php");
				ApiServer.start(port);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the server if needed; call before the app's classes load. */
	public static String server() {
		return System.getProperty("api.url");
	}

	/** Lets the main looper run until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
