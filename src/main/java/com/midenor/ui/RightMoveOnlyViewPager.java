/*
 * A ViewPager that never intercepts touches from its children and drops every move event in which
 * the finger travels toward larger x. Only leftward drags reach the pager's own paging, and
 * enableSwipe can turn paging off entirely.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 滑动切换页面；
 * 只能向右滑;
 */
public class RightMoveOnlyViewPager extends ViewPager {
    private static final String TAG = "RightMoveOnlyViewPager";
    private Boolean mEnableSwipe = true;
    private Boolean mCanScroll = true;

    private float mLastX = 0;

    private void init() {
        this.setOnPageChangeListener(new OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
                // True only while the user is dragging; setPageScrollState applies the same rule.
                mCanScroll = state == SCROLL_STATE_DRAGGING;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int arg0) {
            }
        });
    }

    public RightMoveOnlyViewPager(Context context) {
        super(context);
        init();
    }

    public RightMoveOnlyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPageScrollState(int state) {
        mCanScroll = (state == ViewPager.SCROLL_STATE_DRAGGING);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always false, so child views get touches first and the pager pages only on events that
        // reach its own onTouchEvent.
        return false;
    }

    public boolean detectSwipeLeft(MotionEvent ev) {
        Boolean flag = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                flag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returns true on a move whose x is greater than the previous event's x. For
                // example, after a down at x=100, a move to 120 is dropped, while a move to 90 is
                // passed on.
                if (mLastX < ev.getX()) {
                    flag = true;
                }
                break;
        }
        // Updated on every action, including down, so the first move is compared with the
        // touch-down point.
        mLastX = ev.getX();
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mEnableSwipe && !detectSwipeLeft(event) ? super.onTouchEvent(event) : false;
    }

    public void enableSwipe(Boolean enable) {
        mEnableSwipe = enable;
    }
}
