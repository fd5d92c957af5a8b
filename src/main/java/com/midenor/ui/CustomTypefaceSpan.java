package com.midenor.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * 用指定的 Typeface（例如 assets 里的音标字体）显示一段文字；family 只是名字，真正用的是 typeface。
 * The bold/italic style the text already has is kept.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface newType;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ApplyCustomTypeFace(ds, newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		ApplyCustomTypeFace(paint, newType);
	}

	private static void ApplyCustomTypeFace(Paint paint, Typeface tf) {
		// A null font (not loaded) leaves the paint as it is.
		if (tf == null) return;

		Typeface old = paint.getTypeface();
		int style = old == null ? Typeface.NORMAL : old.getStyle();
		// Same font in the style the text already asks for (bold/italic are synthesised if the
		// font has no such face).
		paint.setTypeface(style == tf.getStyle() ? tf : Typeface.create(tf, style));
	}
}
