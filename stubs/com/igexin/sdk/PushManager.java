// A stand-in for the GeTui push service (com.igexin.sdk), which can't be had here: it only keeps
// whether push was initialized and turned on or off; no messages arrive.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private boolean initialized;
	private boolean pushOn = true;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		initialized = true;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}
}
