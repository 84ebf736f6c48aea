/*
 * Plugs StaggeredGridView into the pull-to-refresh base, which calls isReadyForPullStart and
 * isReadyForPullEnd to check whether the grid's own scroll offset is at the top or bottom before a
 * pull may begin.
 */
package com.taldelix.view.pla;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

/**
 * 可上下拉刷新的瀑布流
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView gridView = new StaggeredGridView(context, attrs);
		// The id comes from the pull-to-refresh library's resources, which is why that library's R
		// is imported.
		gridView.setId(R.id.gridview);
		return gridView;
	}

	/** 滚到顶部时可下拉 */
	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	/** 滚到底部时可上拉 */
	@Override
	protected boolean isReadyForPullEnd() {
		// getMaxScrollY is package-private in StaggeredGridView, which is why this class shares
		// its package; when content is shorter than the view it is 0, so both pulls are ready.
		return getRefreshableView().getScrollY() >= getRefreshableView().getMaxScrollY();
	}
}
