/*
 * A switch view whose state lives in mOn: a click flips it and notifies the listener, while
 * toggleOn and toggleOff set it without notifying; each change invalidates so onDraw repaints the
 * track and knob.
 */
package com.taldelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点一下切换并通知新状态；开为绿色，关为灰色，白色圆钮
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean mOn;
	private OnToggleChanged mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so a tap reaches performClick, where the toggle happens.
		setClickable(true);
	}

	public void toggleOn() {
		mOn = true;
		invalidate();
	}

	public void toggleOff() {
		mOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mOn = !mOn;
		invalidate();
		if (mListener != null) {
			// The listener gets the state after the flip, before the base click handling runs.
			mListener.onToggle(mOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content 时 50x30dp
		float d = getResources().getDisplayMetrics().density;
		// resolveSize keeps the parent's exact size and caps the default by an at-most limit: at
		// density 2, wrap_content gives 100x60 px.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track is a rounded bar with radius half the height; the knob sits at the left end
		// when off and the right end when on, 2 px smaller than that radius so a rim of track
		// colour shows.
		float h = getHeight(), r = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mOn ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mOn ? getWidth() - r : r, r, r - 2, mPaint);
	}
}
