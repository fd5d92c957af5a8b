package com.midenor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 仪表盘（“动力值”）：0 到 100 的刻度弧，从 170° 顺时针到 370°（开口朝下），一根指针指向当前值，
 * 中间写标题和数值；刻度带上可按角度范围涂高亮色（HighlightCR），画在弧上、弧内或弧外（StripeMode）。
 */
public class DashboardView extends View {

	public enum StripeMode {
		NORMAL, // 画在刻度弧上
		INNER,  // 画在刻度弧里面
		OUTER   // 画在刻度弧外面
	}

	private static final int MinValue = 0;
	private static final int MaxValue = 100;
	private static final float StartAngle = 170f;
	private static final float SweepAngle = 200f;
	private static final String HeaderText = "动力值";

	private int mArcColor = Color.parseColor("#333333");
	private float mHeaderTextSize;
	private StripeMode mStripeMode = StripeMode.NORMAL;
	private List<HighlightCR> mStripeHighlight = new ArrayList<HighlightCR>();
	private float mRealTimeValue = MinValue;
	private ValueAnimator mAnimator = null;

	private final float mDensity;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public DashboardView(Context context) {
		super(context);
		mDensity = getResources().getDisplayMetrics().density;
		Init();
	}

	public DashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		Init();
	}

	private void Init() {
		mHeaderTextSize = Sp(14);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mStripePaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	private float Dp(float dp) {
		return dp * mDensity;
	}

	private float Sp(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	/** 刻度弧、刻度、指针和文字的颜色 */
	public void setArcColor(int color) {
		mArcColor = color;
		invalidate();
	}

	/** 标题字号（sp） */
	public void setHeaderTextSize(int sp) {
		mHeaderTextSize = Sp(sp);
		invalidate();
	}

	public void setStripeMode(StripeMode mode) {
		mStripeMode = mode == null ? StripeMode.NORMAL : mode;
		invalidate();
	}

	public void setStripeHighlightColorAndRange(List<HighlightCR> list) {
		mStripeHighlight = list == null ? new ArrayList<HighlightCR>() : list;
		invalidate();
	}

	/** 直接跳到这个值（超出 0..100 的取边界） */
	public void setRealTimeValue(int value) {
		setRealTimeValue(value, false, 0);
	}

	/**
	 * @param animate  true: 指针从当前值转到新值
	 * @param duration 动画时长（毫秒）
	 */
	public void setRealTimeValue(int value, boolean animate, int duration) {
		float target = Math.max(MinValue, Math.min(MaxValue, value));
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!animate || duration <= 0) {
			mRealTimeValue = target;
			invalidate();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mRealTimeValue, target);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRealTimeValue = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content: 200dp wide, height to fit the dial and the value under it
		int w = resolveSize((int) Dp(200), widthMeasureSpec);
		int h = resolveSize((int) (w * 0.75f), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	private float ValueToAngle(float value) {
		return StartAngle + SweepAngle * (value - MinValue) / (MaxValue - MinValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stripeWidth = Dp(6);
		float gap = Dp(3);
		float outer = stripeWidth + gap; // room left for an outer stripe

		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float valueTextSize = mHeaderTextSize * 1.4f;
		// Under the centre: the dial ends 10° below the horizontal (about 0.18 r), and the value
		// is written just below the pivot.
		float bottomRoom = Dp(6) + valueTextSize * 1.2f;
		float radius = Math.min(width / 2f - outer,
				Math.min((height - outer) / 1.18f, height - outer - bottomRoom));
		if (radius <= Dp(10)) return;

		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + outer + radius;

		// 高亮带
		float stripeRadius;
		if (mStripeMode == StripeMode.OUTER) stripeRadius = radius + gap + stripeWidth / 2f;
		else if (mStripeMode == StripeMode.INNER) stripeRadius = radius - gap - stripeWidth / 2f;
		else stripeRadius = radius;
		mStripePaint.setStrokeWidth(stripeWidth);
		mRect.set(cx - stripeRadius, cy - stripeRadius, cx + stripeRadius, cy + stripeRadius);
		for (HighlightCR cr : mStripeHighlight) {
			if (cr == null) continue;
			float from = Math.max(cr.StartAngle, StartAngle);
			float to = Math.min(cr.EndAngle, StartAngle + SweepAngle);
			if (to <= from) continue;
			mStripePaint.setColor(cr.Color);
			canvas.drawArc(mRect, from, to - from, false, mStripePaint);
		}

		// 刻度弧
		mArcPaint.setColor(mArcColor);
		mArcPaint.setStrokeWidth(Dp(1.5f));
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mRect, StartAngle, SweepAngle, false, mArcPaint);

		// 刻度：每 2 一短格，每 10 一长格，每 20 写数字
		mTextPaint.setColor(mArcColor);
		mTextPaint.setTextSize(Sp(9));
		float longTick = Dp(8);
		float shortTick = Dp(4);
		for (int v = MinValue; v <= MaxValue; v += 2) {
			double a = Math.toRadians(ValueToAngle(v));
			float cos = (float) Math.cos(a);
			float sin = (float) Math.sin(a);
			float len = (v % 10 == 0) ? longTick : shortTick;
			canvas.drawLine(cx + cos * radius, cy + sin * radius,
					cx + cos * (radius - len), cy + sin * (radius - len), mArcPaint);
			if (v % 20 == 0) {
				float r = radius - longTick - mTextPaint.getTextSize();
				canvas.drawText(String.valueOf(v), cx + cos * r,
						cy + sin * r + mTextPaint.getTextSize() / 3f, mTextPaint);
			}
		}

		// 标题和数值
		mTextPaint.setTextSize(mHeaderTextSize);
		canvas.drawText(HeaderText, cx, cy - radius * 0.35f, mTextPaint);
		mTextPaint.setTextSize(valueTextSize);
		canvas.drawText(String.valueOf(Math.round(mRealTimeValue)), cx, cy + Dp(6) + valueTextSize, mTextPaint);

		// 指针
		double a = Math.toRadians(ValueToAngle(mRealTimeValue));
		float needle = radius - longTick - Dp(4);
		mArcPaint.setStrokeWidth(Dp(2.5f));
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * needle, cy + (float) Math.sin(a) * needle, mArcPaint);
		mArcPaint.setStrokeCap(Paint.Cap.BUTT);
		mTextPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, Dp(4), mTextPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}
}
