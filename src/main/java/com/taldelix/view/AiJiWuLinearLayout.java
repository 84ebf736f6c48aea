/*
 * A LinearLayout that passes each touch event reaching its onTouchEvent to an attached
 * PullScrollView, then handles the event as usual. setPullScroll sets that target; with none set,
 * it behaves like a plain LinearLayout. The return value comes only from the layout's own
 * handling.
 */
package com.taldelix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class AiJiWuLinearLayout extends LinearLayout {
	
	private PullScrollView mScrollView;
	
	public AiJiWuLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AiJiWuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AiJiWuLinearLayout(Context context) {
		super(context);
	}
	
	public void setPullScroll(PullScrollView mScrollView){
		this.mScrollView=mScrollView;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mScrollView!=null){
			mScrollView.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

}
