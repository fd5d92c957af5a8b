/*
 * A single-character cell of a spelling layout placed inside a FlexboxLayout. setCanInput switches
 * between two modes. An input cell uses the input background and can show a focused state through
 * setIsSelected. A display cell takes its gravity and background from its text: a lone space gets
 * the empty background and a lone apostrophe sits at the top. setText always reapplies gravity but
 * reapplies the background only in display mode, so an input cell keeps its selection look.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.google.android.flexbox.FlexboxLayout;

public class MySpellTextView extends TextView {

	private boolean _canInput = false;
	private boolean _isSelected = false;
	/**
	 * Holds a color resource id, not a color value. isGrayColor compares it with the gray id, and
	 * setCanInput reapplies it.
	 */
	private int _fontColor = R.color.voice_word_style;
	
	public MySpellTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySpellTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MySpellTextView(Context context) {
        super(context);
	}
	
	public MySpellTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void JudgeGravity(String content) {
		// Only the exact string "'" is pinned to the top; any other text, including an empty one,
		// is centered.
		if("'".equals(content)) {
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		}
		else {
			setGravity(Gravity.CENTER);
		}
	}
	
	private void JudgeBackground(String content) {
		if(" ".equals(content)) {
			setBackground(MainActivity.app.getResources().getDrawable(R.drawable.empty_selector));
		}
		else {
			setBackground(MainActivity.app.getResources().getDrawable(R.drawable.test_input_style));
		}
	}
	
	@Override
	public String getText() {
		return super.getText().toString();
	}

	public void setText(String content) {
		super.setText(content);
		JudgeGravity(content);
		if(!_canInput) {
			JudgeBackground(content);
		}
	}
	
	public void setGrayColor(boolean isGray) {
		if(!isGray) {
			_fontColor = R.color.voice_word_style;
		}
		else {
			_fontColor = R.color.voice_word_style_gray;
		}
		setTextColor(MainActivity.app.getResources().getColor(_fontColor));
	}
	
	public boolean isGrayColor() {
		return _fontColor == R.color.voice_word_style_gray;
	}
	
	public boolean getCanInput() {
		return _canInput;
	}
	
	public void setCanInput(boolean can) {
		_canInput = can;
		
    	// Both branches set the same 2dp top, left and right margins, a 42dp minimum width and the
    	// font_size_42 text size. They differ only in gravity and background.
    	if(can) {
        	FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
    		lp.topMargin = UITools.dip2px(MainActivity.app, 2);
    		lp.leftMargin = UITools.dip2px(MainActivity.app, 2);
    		lp.rightMargin = UITools.dip2px(MainActivity.app, 2);
    		this.setLayoutParams(lp);
    		setGravity(Gravity.CENTER);
    		setMinimumWidth(UITools.dip2px(MainActivity.app, 42));
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.app.getResources().getDimension(R.dimen.font_size_42));
    		setTextColor(MainActivity.app.getResources().getColor(_fontColor));
    		setBackground(MainActivity.app.getResources().getDrawable(R.drawable.test_input_style));
    	}
    	else {
        	FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
    		lp.topMargin = UITools.dip2px(MainActivity.app, 2);
    		lp.leftMargin = UITools.dip2px(MainActivity.app, 2);
    		lp.rightMargin = UITools.dip2px(MainActivity.app, 2);
    		this.setLayoutParams(lp);
    		JudgeGravity(getText().toString());
    		setMinimumWidth(UITools.dip2px(MainActivity.app, 42));
    		setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.app.getResources().getDimension(R.dimen.font_size_42));
    		setTextColor(MainActivity.app.getResources().getColor(_fontColor));    		
    		JudgeBackground(getText().toString());
    	}
	}
	
	public boolean getIsSelected() {
		// Reports false in display mode, even if a selection was stored earlier while the cell was
		// an input.
		return _canInput ? _isSelected : false;
	}
	
	public void setIsSelected(boolean bSelected) {
		if(_canInput) {
			_isSelected = bSelected;
			if(_isSelected) {
				setBackground(MainActivity.app.getResources().getDrawable(R.drawable.test_input_style_focus));
			}
			else {
				setBackground(MainActivity.app.getResources().getDrawable(R.drawable.test_input_style));
			}
		}
		else {
			// In display mode the selection request is ignored and the text-based background is
			// restored.
			JudgeBackground(getText().toString());
		}
	}
}
