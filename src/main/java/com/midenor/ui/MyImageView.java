/*
 * An ImageView that runs the normal ImageView drawing inside a try block, so any exception thrown
 * while drawing is caught and discarded rather than leaving onDraw.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context) {
		super(context);
	}

	@Override
    protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		}
		catch(Exception ex) {
		}
	}
}
