package com.midenor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量线：横贯控件的几条正弦波，振幅随 setVolume 的分贝值变化，两端收拢到中线。
 * Each setVolume moves the waves a step, so they flow while the mic level keeps coming in.
 */
public class VoiceLineView extends View {

	/** 分贝上限：振幅 32767/100 约为 50 dB */
	private static final float MaxVolume = 50f;
	private static final int LineColor = Color.parseColor("#2196F3");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	private float mLevel = 0;    // 0..1, smoothed
	private float mPhase = 0;

	public VoiceLineView(Context context) {
		super(context);
		Init();
	}

	public VoiceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private void Init() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
		mPaint.setColor(LineColor);
	}

	/**
	 * @param volume 音量（分贝，0 到约 50）
	 */
	public void setVolume(int volume) {
		float target = Math.max(0f, Math.min(1f, volume / MaxVolume));
		// halfway to the new level, so the line does not jump
		mLevel += (target - mLevel) * 0.5f;
		mPhase += 0.6f;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) return;

		float midY = getPaddingTop() + height / 2f;
		// a quiet mic still shows a slight ripple
		float amplitude = (height / 2f - mPaint.getStrokeWidth()) * Math.max(0.04f, mLevel);

		int[] alphas = {255, 140, 70};
		float[] scales = {1f, 0.7f, 0.4f};
		for (int line = 0; line < alphas.length; line++) {
			mPath.reset();
			int steps = Math.max(2, (int) (width / 4));
			for (int i = 0; i <= steps; i++) {
				float t = (float) i / steps;
				// envelope: 0 at both ends, 1 in the middle
				float envelope = (float) Math.sin(Math.PI * t);
				float y = midY + amplitude * scales[line] * envelope
						* (float) Math.sin(2 * Math.PI * 2 * t + mPhase + line * 0.8f);
				float x = left + t * width;
				if (i == 0) mPath.moveTo(x, y);
				else mPath.lineTo(x, y);
			}
			mPaint.setAlpha(alphas[line]);
			canvas.drawPath(mPath, mPaint);
		}
	}
}
