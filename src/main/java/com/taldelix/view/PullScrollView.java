/*
 * A ScrollView that stretches a header view while the user keeps dragging down at the top, and
 * animates it back on release. setHeader must be called first; the header's normal height is
 * sampled on the first move, and every stretch and rebound goes through setHeaderHeight. The drag
 * start is recorded on ACTION_DOWN in both touch hooks, since a down landing on a child reaches
 * only the intercept path.
 */
package com.taldelix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 在顶部继续下拉时头部图片拉长，松手后弹回
 */
public class PullScrollView extends ScrollView {
	private View mHeader;
	/** 头部原来的高度 */
	private int mHeaderHeight;
	/** 开始下拉处的 y */
	private float mStartY;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The built-in over-scroll glow is turned off so the stretching header is the only pull
		// feedback.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here too because when a child handles the down event, onTouchEvent never
			// sees it.
			mStartY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHeaderHeight == 0) {
					// Sampled lazily on the first move, once the header has been laid out; after
					// that it is not refreshed.
					mHeaderHeight = mHeader.getHeight();
				}
				// 没在顶部或往上推时，下拉从这里重新算
				if (getScrollY() > 0 || ev.getY() < mStartY) {
					mStartY = ev.getY();
				}
				// Adds half the finger distance: a 200 px pull grows the header by 100 px; when
				// the start was just reset the added value is 0, restoring the normal height.
				setHeaderHeight(mHeaderHeight + (int) (ev.getY() - mStartY) / 2);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Rebounds only when stretched, animating the height back to normal over 300 ms.
				if (mHeaderHeight > 0 && mHeader.getHeight() > mHeaderHeight) {
					ValueAnimator back = ValueAnimator.ofInt(mHeader.getHeight(), mHeaderHeight);
					back.setDuration(300);
					back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setHeaderHeight((Integer) animation.getAnimatedValue());
						}
					});
					back.start();
				}
				break;
			}
		}
		// The event always goes on to ScrollView so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}
}
