/*
 * Shows its image cropped to a circle inscribed in the padded content area. A bitmap drawable is
 * painted through a BitmapShader that is scaled and centred to cover the circle's square. Any
 * other drawable is drawn by ImageView under a circular clip path. The last bitmap passed to
 * setImageBitmap is remembered, so ClearRes can recycle it when it is still the one shown.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画成内切圆（直径取宽高中较小者，去掉 padding）。
 */
public class RoundImageView extends ImageView {

	/**
	 * The paint, matrix and path are reset and reused on each draw.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final Path mClipPath = new Path();

	// 通过 setImageBitmap 交给本控件的图，ClearRes 时回收
	private Bitmap mOwnBitmap = null;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// This is stored even when bm is null. Setting a drawable or resource later does not clear
		// it, which is why ClearRes compares against the bitmap actually shown.
		mOwnBitmap = bm;
	}

	/**
	 * 清掉显示的图片，并回收经 setImageBitmap 设入、现在仍在显示的那张图。
	 * Images from resources or drawables are only cleared, never recycled.
	 */
	public void ClearRes() {
		Bitmap shown = null;
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) shown = ((BitmapDrawable) d).getBitmap();

		// The bitmap is recycled only if it is the very one set through setImageBitmap. It is
		// detached from the view first, so nothing draws it after recycling.
		if (shown != null && shown == mOwnBitmap) {
			setImageDrawable(null);
			if (!shown.isRecycled()) shown.recycle();
		}
		mOwnBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		Drawable d = getDrawable();
		if (d == null || w <= 0 || h <= 0) return;

		// For a 200×120 content area, radius is 60 and the circle is centred at the area's middle.
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;

		try {
			if (d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (bmp == null || bmp.isRecycled() || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) return;

				// center crop into the circle's square
				float scale = (radius * 2f) / Math.min(bmp.getWidth(), bmp.getHeight());
				// With a 400×300 bitmap and radius 60, scale is 120/300 = 0.4, giving 160×120. The
				// translation centres it, so the 120×120 square is covered and the sides are
				// cropped.
				mMatrix.setScale(scale, scale);
				mMatrix.postTranslate(cx - bmp.getWidth() * scale / 2f, cy - bmp.getHeight() * scale / 2f);

				BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				shader.setLocalMatrix(mMatrix);
				mPaint.setShader(shader);
				// The drawable's alpha is applied, so a faded image stays faded inside the circle.
				mPaint.setAlpha(d.getAlpha());
				canvas.drawCircle(cx, cy, radius, mPaint);
				// The shader is dropped so the shared paint does not keep the bitmap between
				// draws.
				mPaint.setShader(null);
			} else {
				// 其他 drawable（颜色、矢量图等）：照常画，裁成圆
				mClipPath.reset();
				mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
				canvas.save();
				canvas.clipPath(mClipPath);
				super.onDraw(canvas);
				canvas.restore();
			}
		} catch (Exception ex) {
		}
	}
}
