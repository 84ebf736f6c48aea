/*
 * Scroller that ignores any requested duration. Both startScroll overloads pass DURATION, so pages
 * always move over a fixed 800 ms.
 */
package com.taldelix.manager;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，放进 ViewPager 控制翻页速度
 */
public class FixedSpeedScroller extends Scroller {
	private static final int DURATION = 800;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
