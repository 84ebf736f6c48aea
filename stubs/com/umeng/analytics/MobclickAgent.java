// A stand-in for the Umeng analytics service (com.umeng.analytics), which can't be had here: it
// keeps the events in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final List<String> events = new ArrayList<String>();

	private static synchronized void record(String event) {
		events.add(event);
	}

	public static void onPageStart(String page) {
		record("pageStart:" + page);
	}

	public static void onPageEnd(String page) {
		record("pageEnd:" + page);
	}

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("event:" + eventId + ":" + label);
	}

	public static void openActivityDurationTrack(boolean track) {
		record("activityDurationTrack:" + track);
	}

	public static void onKillProcess(Context context) {
		record("killProcess");
	}
}
