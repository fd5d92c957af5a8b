/*
 * An EditText that draws a rounded outline 2 pixels wide under its own content. The outline is
 * blue while focused and gray otherwise.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {
	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint is built on each draw, so focus changes take effect on the next redraw.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);  
		paint.setStrokeWidth(2f); 
		if (this.isFocused()) {
			paint.setColor(Color.parseColor("#61A3E9"));
		} else {
			paint.setColor(Color.GRAY);
		}
		// 第一个参数为图形显示区域
		canvas.drawRoundRect(new RectF(this.getScrollX() + 2,
				this.getScrollY() + 2, this.getWidth() - 3 + this.getScrollX(),
				this.getHeight() + this.getScrollY() - 1), 3, 3, paint); // 第二、三个参数分别为x, y方向上的圆角半径
		// Called after the outline so text and cursor draw over it. The outline's rectangle is
		// shifted by the scroll offsets, so it stays at the view's edges while the content
		// scrolls.
		super.onDraw(canvas);
	}

}
