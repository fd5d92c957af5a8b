/*
 * Builds the shared text styling for the app's screens: one custom typeface loaded from the app's
 * assets and a set of size spans read from dimension resources. Constructing an instance with a
 * Context fills the static fields, so that must happen before anything reads them; until then
 * every field is null. Later constructions keep the typeface already loaded but replace every span
 * with a new object.
 */
package com.midenor.config;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import com.midenor.main.R;
import com.midenor.ui.CustomTypefaceSpan;

public class UIConfiguration {
	/**
	 * Each call rebuilds all spans, so code still holding a span from an earlier call keeps the
	 * old object while later readers of the field get the new one.
	 */
	public  UIConfiguration(Context paramContext){
		//如果默认字体为null才加载（只加载一次）
		if(UIConfiguration.fontFace==null){
			//加载Font
			UIConfiguration.fontFace = Typeface.createFromAsset(paramContext.getAssets(), "fonts/MideNorPhonet_android.ttf");
		}
		
		//设置Pronun的默认自定义Span
		UIConfiguration.pronunCustomTypefaceSpan = new CustomTypefaceSpan("serif",UIConfiguration.fontFace);
		
		// One TypedValue is reused for every lookup, because each getValue call overwrites it
		// before the value is read. The resource is read with getFloat and cast to int, so a
		// fractional size is truncated, e.g. 17.9 becomes 17. The true flag makes the span treat
		// that number as density-independent pixels.
		TypedValue tv = new TypedValue();
		paramContext.getResources().getValue(R.dimen.big_word_name_font_inter,tv, true);
		UIConfiguration.bigWordNameSizeSpan = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.pronun_font_size_inter,tv, true);
		UIConfiguration.pronunSizeSpan = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.explana_font_size_inter,tv, true);
		UIConfiguration.explanationSizeSpan = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.test_word_name_font_size_frame1,tv, true);
		UIConfiguration.bigWordTestNameSizeSpan = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.test_pronun_font_size_frame1_inter,tv, true);
		UIConfiguration.pronunSizeSpan_bigger = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.test_explanation_font_size_frame1_inter,tv, true);
		UIConfiguration.explanationSizeSpan_bigger = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.test_pronun_font_size_frame1_inter,tv, true);
		UIConfiguration.testPronunSizeSpanSimpleModeFrame1 = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.test_explanation_font_size_frame1_inter,tv, true);
		UIConfiguration.testExplanationSizeSpanSimpleModeFrame1 = new AbsoluteSizeSpan((int)tv.getFloat(), true);
		
		paramContext.getResources().getValue(R.dimen.shareinfo_pronunciation_font_size_inter,tv, true);
		UIConfiguration.shareInfoPronunciationSizeSpan = new AbsoluteSizeSpan((int)tv.getFloat(), true);
	}
	
	//所有组件共享的字体
	public static Typeface fontFace=null;
	
	//Pronun所用的自定义样式SPAN，用的是默认字体
	public static CustomTypefaceSpan pronunCustomTypefaceSpan=null;
	
	//以下均为mainpage内容
	public static AbsoluteSizeSpan bigWordNameSizeSpan=null;
	public static AbsoluteSizeSpan pronunSizeSpan=null;
	public static AbsoluteSizeSpan explanationSizeSpan=null;
	
	//以下是test的时候要用到的
	public static AbsoluteSizeSpan bigWordTestNameSizeSpan=null;
	public static AbsoluteSizeSpan pronunSizeSpan_bigger=null;
	public static AbsoluteSizeSpan explanationSizeSpan_bigger=null;
	
	public static AbsoluteSizeSpan testPronunSizeSpanSimpleModeFrame1=null;
	public static AbsoluteSizeSpan testExplanationSizeSpanSimpleModeFrame1=null;
	
	public static AbsoluteSizeSpan shareInfoPronunciationSizeSpan=null;
}
