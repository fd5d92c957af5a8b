package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * 可左右滑动的一页（ViewPager 里的 AccountItem、TeacherItem）。
 * Once a touch moves sideways past the touch slop, the containers above the pager that holds this
 * page are asked not to intercept it, so a slightly slanted swipe still turns the page instead of
 * being taken by an outer vertical scroller. A vertical move is left to them as usual.
 */
public class MotionSlideLinearLayout extends LinearLayout {

	private int mTouchSlop;
	private float mDownX = 0;
	private float mDownY = 0;
	private boolean mDirectionDecided = false;

	public MotionSlideLinearLayout(Context context) {
		super(context);
		Init(context);
	}

	public MotionSlideLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public MotionSlideLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	private void Init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDirectionDecided = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDirectionDecided) {
					float dx = Math.abs(ev.getX() - mDownX);
					float dy = Math.abs(ev.getY() - mDownY);
					if (dx > mTouchSlop || dy > mTouchSlop) {
						mDirectionDecided = true;
						// 横向滑动：外层不要抢
						if (dx > dy) DisallowOuterIntercept(true);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDirectionDecided) DisallowOuterIntercept(false);
				mDirectionDecided = false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Skips the direct parent (the pager that slides this page) and tells the ones above it.
	 */
	private void DisallowOuterIntercept(boolean disallow) {
		ViewParent pager = getParent();
		if (pager == null) return;
		ViewParent outer = pager.getParent();
		if (outer != null) outer.requestDisallowInterceptTouchEvent(disallow);
	}
}
