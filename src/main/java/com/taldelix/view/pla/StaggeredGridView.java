/*
 * A self-scrolling ViewGroup that lays out full-width headers and then adapter items in columns,
 * each item going into the currently shortest column. Child order is the model: indices below the
 * header count are headers, the rest are items in adapter order, and onMeasure, place and populate
 * rely on it. populate rebuilds item views whenever data changes, measure and layout share place
 * to position children and compute content height, and touch handling scrolls the view itself by
 * drag and fling, reporting state and positions the way AbsListView does. The code here keeps
 * scroll within 0..getMaxScrollY.
 */
package com.taldelix.view.pla;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 瀑布流：头部占满宽度，其下每一项放进当前最短的一列。
 * 所有头部和项都是子 View（先头部后项），整体自己上下滚动。
 * 位置（onScroll、getFirstVisiblePosition、点击）都按 ListView 的算法，把头部算在内。
 */
public class StaggeredGridView extends ViewGroup {

	/**
	 * Must be at least 1: onMeasure divides by it and place sizes an array with it.
	 */
	private int mColumnCount = 2;
	private ListAdapter mAdapter;
	private final ArrayList<View> mHeaders = new ArrayList<View>();
	/**
	 * Kept parallel to the children after the headers, so child headers + i is mItems[i].
	 */
	private final ArrayList<View> mItems = new ArrayList<View>();
	/**
	 * Bottom of the tallest column plus vertical padding, recomputed on every measure and layout;
	 * drives getMaxScrollY.
	 */
	private int mContentHeight;
	/**
	 * Holds AbsListView's TRANSCRIPT_MODE values, checked in populate.
	 */
	private int mTranscriptMode;

	private AbsListView.OnScrollListener mOnScrollListener;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Last state sent to the scroll listener; setScrollState reports only changes.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * A drag starts past mTouchSlop, and a release faster than mMinFling flings, capped at
	 * mMaxFling.
	 */
	private final int mTouchSlop, mMinFling, mMaxFling;
	/**
	 * mDownY is where the gesture began, for the slop test; mLastY is the previous drag point, for
	 * incremental scrolling.
	 */
	private float mDownY, mLastY;
	private boolean mDragging;

	/**
	 * Any change or invalidation of the adapter's data rebuilds items through populate.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
	}

	public void setColumnCount(int count) {
		mColumnCount = count;
		requestLayout();
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached and its views removed, so populate starts with no views to
		// reuse.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		for (View v : mItems) {
			removeView(v);
		}
		mItems.clear();
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		populate();
	}

	public void addHeaderView(View v) {
		mHeaders.add(v);
		// Inserting at index size - 1 places the new header after existing headers but before
		// every item, keeping headers first.
		addView(v, mHeaders.size() - 1);
	}

	public void removeHeaderView(View v) {
		// Only views registered as headers are removed; any other view is ignored.
		if (mHeaders.remove(v)) {
			removeView(v);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	/** position 同 ListView：头部个数 + 项在适配器中的下标 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/** 0 不自动滚动，1 在底部时新数据跟到底部，2 总是滚到底部（同 ListView） */
	public void setTranscriptMode(int mode) {
		mTranscriptMode = mode;
	}

	/** 回到顶部 */
	public void resetToTop() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
		setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Returns the child index of the first child, in child order, whose bottom lies below the
	 * scroll top, so headers count as in ListView; 0 when none does.
	 */
	public int getFirstVisiblePosition() {
		int top = getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getBottom() > top) {
				return i;
			}
		}
		return 0;
	}

	/** 最大滚动距离 */
	int getMaxScrollY() {
		// Zero when content fits in the view; the upper bound for every clamped scroll.
		return Math.max(0, mContentHeight - getHeight());
	}

	/** 按适配器当前数据重建项，convertView 用同一位置上原来的 View */
	private void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int headers = mHeaders.size();
		// Checked before rebuilding so TRANSCRIPT_MODE_NORMAL follows new data only when the view
		// was already at the bottom.
		boolean atEnd = getScrollY() >= getMaxScrollY();
		// Views beyond a shrunk data set are removed from the end.
		while (mItems.size() > count) {
			removeView(mItems.remove(mItems.size() - 1));
		}
		for (int i = 0; i < count; i++) {
			View old = i < mItems.size() ? mItems.get(i) : null;
			// The view at the same position is offered as convertView; if the adapter returns it
			// unchanged, the children are left as they are.
			View v = mAdapter.getView(i, old, this);
			if (v == old) {
				continue;
			}
			// A replacement takes the old view's slot in both mItems and the child list.
			if (old != null) {
				removeView(old);
				mItems.set(i, v);
			} else {
				mItems.add(v);
			}
			// Index headers + i keeps child index equal to header count plus adapter position,
			// both when replacing and when appending.
			addView(v, headers + i);
		}
		if (mTranscriptMode == AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
				|| (mTranscriptMode == AbsListView.TRANSCRIPT_MODE_NORMAL && atEnd)) {
			// Posted rather than run now, so getMaxScrollY is read when the runnable runs, not
			// inside populate.
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(0, getMaxScrollY());
				}
			});
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Headers get the full inner width and items a column width: 720 px with no padding in 2
		// columns gives 360 px each.
		int inner = width - getPaddingLeft() - getPaddingRight();
		int columnWidth = inner / mColumnCount;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = i < mHeaders.size() ? inner : columnWidth;
			// A fixed layout height is applied exactly; wrap_content or match_parent becomes
			// UNSPECIFIED so the child picks its own height.
			int h = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// With layout false, place only sums heights to get the content height.
		mContentHeight = place(false, columnWidth);
		// Height follows content under wrap_content and the parent's size when exact.
		setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Column width is recomputed from the final width, which may differ from the one seen in
		// onMeasure.
		int inner = getWidth() - getPaddingLeft() - getPaddingRight();
		mContentHeight = place(true, inner / mColumnCount);
		// Content may have shrunk, so the scroll offset is pulled back into range.
		if (getScrollY() > getMaxScrollY()) {
			scrollTo(0, getMaxScrollY());
		}
		// Reports after every layout so listeners see new counts even without scrolling.
		reportScroll();
	}

	/** 头部自上而下排，项放进最短的列；返回内容总高 */
	private int place(boolean layout, int columnWidth) {
		// Positions are content coordinates starting at the top padding; scrolling moves the whole
		// view, so children are not repositioned on scroll.
		int y = getPaddingTop();
		int headers = mHeaders.size();
		for (int i = 0; i < headers; i++) {
			View child = getChildAt(i);
			if (layout) {
				child.layout(getPaddingLeft(), y,
						getPaddingLeft() + child.getMeasuredWidth(),
						y + child.getMeasuredHeight());
			}
			y += child.getMeasuredHeight();
		}
		// Every column starts just below the last header.
		int[] tops = new int[mColumnCount];
		for (int c = 0; c < mColumnCount; c++) {
			tops[c] = y;
		}
		for (int i = headers; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int c = 0;
			// Takes the column with the smallest top, ties going to the lower index: with two
			// columns, heights 300, 200, 250 go left, right, right, since 200 < 300.
			for (int k = 1; k < mColumnCount; k++) {
				if (tops[k] < tops[c]) {
					c = k;
				}
			}
			if (layout) {
				int left = getPaddingLeft() + c * columnWidth;
				child.layout(left, tops[c], left + child.getMeasuredWidth(),
						tops[c] + child.getMeasuredHeight());
			}
			tops[c] += child.getMeasuredHeight();
		}
		// The tallest column sets the content bottom; with no items this is just below the
		// headers.
		for (int top : tops) {
			y = Math.max(y, top);
		}
		return y + getPaddingBottom();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Every change of scroll offset, whether from drag, fling or scrollTo, notifies the
		// listener.
		reportScroll();
	}

	private void reportScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		int first = getFirstVisiblePosition();
		// Counts children whose bounds overlap the viewport, headers included.
		int visible = 0;
		int top = getScrollY(), bottom = top + getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getBottom() > top && child.getTop() < bottom) {
				visible++;
			}
		}
		// The AbsListView argument is null because this view is not one; totalItemCount is all
		// children, headers included.
		mOnScrollListener.onScroll(null, first, visible, getChildCount());
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(null, state);
			}
		}
	}

	private void scrollByClamped(int dy) {
		// Clamped into 0..getMaxScrollY, so dragging stops at both ends without overscroll.
		scrollTo(0, Math.max(0, Math.min(getMaxScrollY(), getScrollY() + dy)));
	}

	@Override
	public void computeScroll() {
		// While the fling runs, each frame scrolls to its current position and schedules the next;
		// once it ends, a FLING state drops to IDLE.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, Math.max(0, Math.min(getMaxScrollY(), mScroller.getCurrY())));
			postInvalidateOnAnimation();
		} else if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			// 惯性滚动中按下就接着拖动
			if (!mScroller.isFinished()) {
				// The fling stops and the touch becomes a drag at once, so the intercept returns
				// true and children don't get the tap.
				mScroller.abortAnimation();
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the slop the gesture becomes a drag; returning true then takes the rest of the
			// events from the child.
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events reaching either hook are added to the tracker; a DOWN seen by both is cleared and
		// re-added, so it counts once.
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			if (mDragging) {
				// A finger moving up makes the delta positive and scrolls content up; mLastY moves
				// only while dragging.
				scrollByClamped((int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in px per second, capped at mMaxFling; it is negated because a
				// downward finger means scrolling toward 0.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int v = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(v) > mMinFling) {
					// The fling is bounded to 0..getMaxScrollY, and computeScroll clamps again
					// each frame.
					mScroller.fling(0, getScrollY(), 0, -v, 0, 0, 0, getMaxScrollY());
					setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
					postInvalidateOnAnimation();
				} else {
					setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else {
				// A release with no drag counts as a tap on the item under the finger.
				performItemClick(ev.getX(), ev.getY());
			}
			// Releases the tracker; the next event obtains a new one.
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			endTouch();
			break;
		}
		// Always consumes, so the rest of the gesture keeps coming here.
		return true;
	}

	private void startDrag(float y) {
		mDragging = true;
		mLastY = y;
		setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** 点中的项交给监听器，头部不算点击 */
	private void performItemClick(float x, float y) {
		if (mOnItemClickListener == null) {
			return;
		}
		// Touch points are view-relative while child bounds are content coordinates, so the scroll
		// offset is added.
		int cx = (int) x + getScrollX(), cy = (int) y + getScrollY();
		for (int i = 0; i < mItems.size(); i++) {
			View v = mItems.get(i);
			if (cx >= v.getLeft() && cx < v.getRight() && cy >= v.getTop()
					&& cy < v.getBottom()) {
				playSoundEffect(SoundEffectConstants.CLICK);
				// The parent argument is null; the id comes from the adapter at index i, while
				// position adds the header count: with 1 header, the third item reports position
				// 3.
				mOnItemClickListener.onItemClick(null, v, mHeaders.size() + i,
						mAdapter.getItemId(i));
				return;
			}
		}
	}
}
