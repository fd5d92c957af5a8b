/*
 * A clickable list row that shows one exam report: user name, user id, end time, score and exam
 * type. Each constructor keeps a MainActivity context, inflates the row layout and starts with
 * empty fields. updateData stores a WordTestInfo and refreshes the text. A tap on the border view
 * passes the stored report to the single listener set through updateEvent.
 */
package com.midenor.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.WordTestInfo;
import com.midenor.dictionary.ExamTypeEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.ClickEvent;

import java.text.DecimalFormat;

public class ExamReportItem extends LinearLayout
{
	private View        borderView = null;
	private TextView    userNameTextView = null;
	private TextView    userIdTextView = null;
	private TextView    timeStampTextView = null;
	private TextView    examScoreTextView = null;
	private TextView    examTypeTextView = null;
	
	private WordTestInfo _reportInfo = null;
	private ClickEvent event = new ClickEvent();
	
	/**
	 * Static, so it holds the last MainActivity any row was built with. Init takes its inflater
	 * from here, so inflation depends on it being set by this or an earlier row.
	 */
	public static MainActivity _activity;

	public ExamReportItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		if(context instanceof MainActivity)
		{
			_activity = (MainActivity)context;
		}
		
		// Starts with no report, so every text field is blank until updateData is called.
		Init(null);
	}

	public ExamReportItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		if(context instanceof MainActivity)
		{
			_activity = (MainActivity)context;
		}
		Init(null);
	}
	
	public ExamReportItem(Context context)
	{
		super(context);
		
		if(context instanceof MainActivity)
		{
			_activity = (MainActivity)context;
		}
		Init(null);
	}
	
	private void Init(WordTestInfo reportInfo)
	{
		LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_b_item_exam_report, this);
		
		borderView = this.findViewById(R.id.border_view);
		userNameTextView = (TextView)this.findViewById(R.id.text_user_name);
		userIdTextView = (TextView)this.findViewById(R.id.text_user_id);
		timeStampTextView = (TextView)this.findViewById(R.id.text_timestamp);
		examScoreTextView = (TextView)this.findViewById(R.id.text_exam_score);
		examTypeTextView = (TextView)this.findViewById(R.id.text_exam_type);

        borderView.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				//跳转
				TriggleEvent();
			}
        });
		
        updateData(reportInfo);
	}
	
	private void TriggleEvent()
	{
		// The sender passed to listeners is the report itself, or null when no data has been set.
		this.event.notifyListeners(this._reportInfo);
	}
	
	private void updateUI(WordTestInfo reportInfo)
	{
		// A null report clears all five fields, which stops stale text from showing on a reused
		// row.
		if(reportInfo == null)
		{
			this.userNameTextView.setText("");
			this.userIdTextView.setText("");
			this.timeStampTextView.setText("");
			this.examScoreTextView.setText("");
			this.examTypeTextView.setText("");
			
			return;
		}
		
		this.userNameTextView.setText(reportInfo.UserName);
		this.userIdTextView.setText(String.valueOf(reportInfo.UserId));
		this.timeStampTextView.setText(Tools.ConvertLongToStringTime(reportInfo.EndTime));
		
		// "#.##" keeps at most two decimals and drops trailing zeros. For example, 90.0 shows as
		// "90", 87.5 as "87.5" and 66.666 as "66.67".
		DecimalFormat df =new DecimalFormat("#.##");
		String title=df.format(reportInfo.TotalScore);			
		this.examScoreTextView.setText(String.valueOf(title));
		this.examTypeTextView.setText(ExamTypeEnum.GetStringDesp(reportInfo.Type));
	}
	
	public void updateData(WordTestInfo reportInfo)
	{
		this._reportInfo = reportInfo;
		updateUI(this._reportInfo);
	}
	
	/**
	 * Replaces rather than adds, so the row notifies at most one listener, and null removes it.
	 */
	public void updateEvent(com.midenor.ui.listener.OnClickListener listener)
	{
		event.removeAllListener();
    	if(listener != null)
    	{
    		event.add("listener", listener);
    	}
	}
}
