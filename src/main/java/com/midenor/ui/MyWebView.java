/*
 * A WebView whose setOverScrollMode runs the inherited call inside a try block. Any exception
 * raised while setting over-scroll behaviour is caught there and never reaches the caller,
 * including the call the base View constructor makes during construction.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {
	
	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOverScrollMode(int overScrollMode) {
		try {
			super.setOverScrollMode(overScrollMode);
		}
		catch(Exception ex) {
			if(ex.getMessage() != null) {
				ex.getMessage().toLowerCase().contains("webview");
			}
		}
	}
}
