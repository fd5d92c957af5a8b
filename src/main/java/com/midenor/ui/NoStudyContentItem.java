/*
 * A LinearLayout that fills itself from the item_no_study_content layout only when Init is called.
 * No constructor inflates anything, so a new instance stays empty until Init runs, and each
 * further Init call inflates the layout again. Init also keeps the context as _activity when it is
 * a MainActivity.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midenor.main.MainActivity;
import com.midenor.main.R;

public class NoStudyContentItem extends LinearLayout {
	
	MainActivity _activity = null;
	
	public NoStudyContentItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public NoStudyContentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoStudyContentItem(Context context) {
		super(context);
	}
	
	public void Init(Context context, int noStudyContentType) {
		if(context instanceof MainActivity) {
			_activity = (MainActivity)context;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_no_study_content, this);
	}
}
