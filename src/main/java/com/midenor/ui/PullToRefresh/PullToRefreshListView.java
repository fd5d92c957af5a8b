/*
 * Gives the pull-to-refresh shell a ListView and the two position checks it needs. The base class
 * handles the pull-down gesture and asks isReadyForPullDown whether the list sits at its top. The
 * inner list keeps its own scroll listener for itself and forwards each event to the one set by
 * the user. While the list moves, or when it settles, it calls StartPullUpLoad if the last row is
 * fully in view.
 */
package com.midenor.ui.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带下拉刷新、滑到底加载更多的 ListView（布局里直接使用）。getRefreshableView() 返回里面的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// Called from the base constructor. The inner class needs the outer instance, which
		// already exists at that point.
		return new EndAwareListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		// An empty list, or one with no rows laid out yet, counts as being at the top, so it can
		// always be pulled.
		if (list.getCount() == 0 || list.getChildCount() == 0) return true;
		View first = list.getChildAt(0);
		// A first row scrolled even one pixel above the top padding blocks the pull.
		return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	private boolean IsAtEnd(ListView list) {
		int count = list.getCount();
		// An empty list is never at its end, so it never asks to load more.
		if (count == 0 || list.getChildCount() == 0) return false;
		if (list.getLastVisiblePosition() < count - 1) return false;
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last adapter item must be laid out with its bottom at or above the bottom padding. A
		// row cut off by the edge does not count.
		return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/**
	 * ListView 只能有一个 OnScrollListener：这里自己占用它，再把事件转给使用者设的那个。
	 * The end is checked only while the user or a fling scrolls, so a short list does not load
	 * more just by being laid out.
	 */
	private class EndAwareListView extends ListView implements AbsListView.OnScrollListener {

		private AbsListView.OnScrollListener mUserScrollListener = null;
		private int mScrollState = SCROLL_STATE_IDLE;

		EndAwareListView(Context context) {
			super(context);
			// This goes to ListView directly, because the override below only stores the user's
			// listener.
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener l) {
			mUserScrollListener = l;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int oldState = mScrollState;
			mScrollState = scrollState;
			if (mUserScrollListener != null) mUserScrollListener.onScrollStateChanged(view, scrollState);
			// A fling or drag that stops at the end triggers a load. Staying idle does not.
			if (scrollState == SCROLL_STATE_IDLE && oldState != SCROLL_STATE_IDLE && IsAtEnd(this))
				StartPullUpLoad();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mUserScrollListener != null)
				mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// This fires on every scroll step while moving. The base guards turn repeated calls
			// after the first into no-ops while a load runs.
			if (mScrollState != SCROLL_STATE_IDLE && IsAtEnd(this)) StartPullUpLoad();
		}
	}
}
