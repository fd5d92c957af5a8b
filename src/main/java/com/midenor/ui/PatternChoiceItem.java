package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.dictionary.OneChoice;
import com.midenor.main.MainActivity;
import com.midenor.main.R;

/**
 * One answer option showing English and Chinese text, with a marker view that appears when it is
 * selected. Selection state lives only in the marker's visibility.
 */
public class PatternChoiceItem extends RelativeLayout{
	
	/**
	 * Static: holds the activity of the last item built with a MainActivity context. Init inflates
	 * through the item's own context, not through this field.
	 */
	public static MainActivity _activity=null;
	
	public OneChoice choiceInfo=null;
	
	private TextView contentTextView=null;
	
	/*Box View for mark checking answer*/
	private View fingerView=null;
	
	
	public PatternChoiceItem(Context context) {
		super(context);
		if(context instanceof MainActivity)
			_activity=(MainActivity)context;
		
		// Built without data; SetData fills it later.
		Init(null);
	}


	public PatternChoiceItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(context instanceof MainActivity)
			_activity=(MainActivity)context;
		
		Init(null);
	}


	public PatternChoiceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(context instanceof MainActivity)
			_activity=(MainActivity)context;
		
		Init(null);
	}
	
	
	
	private void Init(OneChoice choiceItem)
	{
		this.choiceInfo=choiceItem;
		
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_a_item_pattern_choice,this);
		
		
		contentTextView=(TextView)findViewById(R.id.content_textview);
		
		fingerView=findViewById(R.id.finger_view);
		
		//Set the content
		SetData(choiceItem);
		/*Show the normal look of the item*/
		SetNormal();
	}
	
	/*Set the data to the box
	 * */
	public void SetData(OneChoice choiceItem)
	{
		this.choiceInfo=choiceItem;
		String content=null;
		if(choiceItem!=null)
		{
			// English goes on the first line and Chinese on the second. A null choice sets null
			// text.
			content=choiceItem.EnglishContent+"\n"+choiceItem.ChineseContent;
		}
		contentTextView.setText(content);
		// The tag lets a click listener on the text view get the choice back.
		contentTextView.setTag(choiceItem);
	}
	
	/**
	 * Set the OnClick Event for the View
	 * */
	public void SetOnClickListener(OnClickListener onClickListener)
	{
		// Clicks are taken only on the text view, not on the whole item.
		if(contentTextView!=null)
			contentTextView.setOnClickListener(onClickListener);
	}
	
	/**
	 * Selected look*/
	public void SetSelected()
	{
		fingerView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Normal look*/
	public void SetNormal()
	{
		fingerView.setVisibility(View.GONE);
	}
	

	/**
	 * Get the state: selected or not
	 */
	public boolean IsSelected()
	{
		return (fingerView.getVisibility()==View.VISIBLE);
	}

	
	public String GetEnglishContent()
	{
		// Returns an empty string rather than null when no choice is set.
		String  content="";
		
		if(this.choiceInfo!=null)
		{
			content=this.choiceInfo.EnglishContent;
		}
		
		return content;	
	}
	
	
	
	
}
