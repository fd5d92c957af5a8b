/*
 * Draws a fixed-size pie chart of a percentage: a full disc in one color, a wedge in another color
 * whose sweep is proportional to the percent, and the value as text. SetPercent stores the value
 * and invalidates the view so onDraw repaints with it.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 百分比控件
 * 
 */
public class ShapeArc extends View {

	private float _percent = 0.0f;
	private Paint _unfinishedPaint = null;
	private Paint _finishedPaint = null;
	private Paint _textPaint = null;
	private RectF _recCircleF = null;

	public ShapeArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}

	public ShapeArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public ShapeArc(Context context) {
		super(context);
		Init();
	}

	private void Init() {
		_percent = 0.0f;

		// 未完成色
		_unfinishedPaint = new Paint();
		_unfinishedPaint.setColor(Color.parseColor("#008000"));

		// 完成色
		_finishedPaint = new Paint();
		_finishedPaint.setColor(Color.parseColor("#61A3E9"));

		_textPaint = new Paint();
		_textPaint.setColor(Color.BLACK);

		float beginPointX = 0;
		float beginPointY = 0;
		// The geometry is a fixed 240-unit square anchored at the view's top-left, independent of
		// the view's measured size.
		float circleDiameter = 240.0f;
		_recCircleF = new RectF(beginPointX, beginPointY, beginPointX
				+ circleDiameter, beginPointY + circleDiameter);
	}

	/**
	 * 重写这个方法, 具体实现画饼状扇形
	 * 
	 * @param canvas
	 *            画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		canvas.drawColor(Color.TRANSPARENT);

		// 画背景圆形，全部都是未完成色
		canvas.drawOval(_recCircleF, _unfinishedPaint);

		// 根据背景圆形画出 扇形，传入角度和百分比相乘即可，-90是因为我们是从 12点 钟方向开始
		canvas.drawArc(_recCircleF, -90, _percent * 360 / 100, true,
				_finishedPaint);
		// The wedge above sweeps _percent * 360 / 100 degrees clockwise from 12 o'clock; for
		// example, 25 gives 90 degrees, ending at 3 o'clock. Values are not clamped, so 100 or
		// more fills the whole disc.
		_textPaint.setTextSize(24);
		// The pattern "#0.0" keeps one integer digit and one decimal, so 0 shows as "0.0%" and 42
		// as "42.0%".
		canvas.drawText(new DecimalFormat("#0.0").format(_percent) + "%", 100,
				125, _textPaint);
	}

	/**
	 * 设置百分比
	 * 
	 * @param p
	 */
	public void SetPercent(float p) {
		_percent = p;
		invalidate(); // 强制重绘
	}
}
