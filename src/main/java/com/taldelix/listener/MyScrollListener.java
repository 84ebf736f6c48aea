/*
 * Scroll listener that shows the back-to-top button bt_top once the list stops with its first
 * visible item past index 3, and hides it otherwise. onScroll only records the first visible
 * index, and onScrollStateChanged reads it when scrolling goes idle.
 */
package com.taldelix.listener;

import android.view.View;
import android.widget.AbsListView;

import com.taldelix.R;

/**
 * 滚动停止时，前几项可见则隐藏回到顶部按钮，否则显示
 */
public class MyScrollListener implements AbsListView.OnScrollListener{
	View bt_top;
	int firstVisibleItem;
	/**
	 * @param view 包含回到顶部按钮的布局
	 */
	public MyScrollListener(View view) {
		// The given layout must contain R.id.bt_top, or bt_top is null and the first idle state
		// throws.
		this.bt_top = view.findViewById(R.id.bt_top);
	}
	
	
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Visibility changes only after the list comes to rest.
		case SCROLL_STATE_IDLE:

			// With firstVisibleItem 3 the button is hidden; with 4 it is shown.
			if (firstVisibleItem>3) {
				bt_top.setVisibility(View.VISIBLE);
			}else {
				bt_top.setVisibility(View.GONE);

			}
			break;

		default:
			break;
		}

		
	}

}
