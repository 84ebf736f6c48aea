/*
 * Maps each page's offset from centre, in -1..1, to a scale from 0.85 to 1 and an alpha from 0.5
 * to 1; pages outside that range are hidden.
 */
package com.taldelix.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时离开中间的页缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			// 完全看不见的页
			view.setAlpha(0);
			return;
		}
		int width = view.getWidth();
		int height = view.getHeight();
		// At offset 0.1 the scale is 0.9; from 0.15 outward it stays at 0.85.
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		float vertMargin = height * (1 - scale) / 2;
		float horzMargin = width * (1 - scale) / 2;
		// 缩小后往中间靠
		if (position < 0) {
			// The shift pulls the shrunk page toward the centre page to narrow the gap scaling
			// leaves.
			view.setTranslationX(horzMargin - vertMargin / 2);
		} else {
			view.setTranslationX(-horzMargin + vertMargin / 2);
		}
		view.setScaleX(scale);
		view.setScaleY(scale);
		// Alpha follows scale linearly: 0.85 gives 0.5, 1 gives 1, 0.9 gives about 0.67.
		view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
