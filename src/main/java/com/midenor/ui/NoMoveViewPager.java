/*
 * A ViewPager whose swiping can be switched off. While isScrollable is false, which is the
 * default, both touch handling and interception return false. Swipes then go to other views, and
 * the page changes only through calls from code.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoMoveViewPager extends ViewPager {
	
	private static final String TAG = "NoMoveViewPager";
	private boolean isScrollable = false;
	
	public NoMoveViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoMoveViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isScrollable) {
			//事件不通过，屏蔽点击事件
			return false;
        }
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(!isScrollable) {
			return false;
        }
		return super.onInterceptTouchEvent(event);
	}
	
	public boolean isScrollable() {
		return isScrollable;
	}

	/**
	 * Takes effect from the next touch event; no other state is reset.
	 */
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

}
