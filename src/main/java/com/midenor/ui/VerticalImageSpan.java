/*
 * An ImageSpan that centers its drawable vertically against the surrounding text, both when it
 * reports line metrics and when it draws.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

// 图片与文字垂直居中的ImageSpan
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fontMetricsInt) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fontMetricsInt != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int halfDrHeight = (rect.bottom - rect.top) / 2;
			int quarterFontHeight = fontHeight / 4;
			// The line metrics are rebuilt around the drawable's middle, shifted up by a quarter
			// of the font height. A 40 px drawable with a 32 px font gives ascent -28 and descent
			// 12, a span of 40.
			int bottom = halfDrHeight - quarterFontHeight;
			fontMetricsInt.ascent = -(halfDrHeight + quarterFontHeight);
			fontMetricsInt.top = fontMetricsInt.ascent;
			fontMetricsInt.bottom = bottom;
			fontMetricsInt.descent = bottom;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int itop, int y, int ibottom, Paint paint) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		canvas.save();
		int transY = 0;
		// The integer difference is halved before the float cast, so odd gaps round down: top 0,
		// bottom 61 and a 40 px drawable give an offset of 10.
		float addh = (float) ((ibottom - itop - rect.bottom) / 2);
		transY = (int) addh + itop;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
