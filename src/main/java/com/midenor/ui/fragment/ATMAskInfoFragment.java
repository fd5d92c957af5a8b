/*
 * Shows an info screen with a title, an optional image and a text, and hands the back action to a
 * runnable the caller supplies. The update methods store values in fields, so callers may set them
 * before the view exists, and onCreateView replays them into the views it has just found. Presses
 * on the back button go through goBack, which posts the runnable to the application's view
 * handler.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;

public class ATMAskInfoFragment extends Fragment implements INamedFragment, IGoBackFragment
{
	public static String Name = "ATMAskInfoFragment";
		
	@Override
	public String GetFragmentName() 
	{
		return Name;
	}

	private RelativeLayout navigationLayout = null;
	private MyImageView backBtn = null;
	private TextView titleView = null;	
	private MyImageView infoImageView = null;
	private TextView infoTextView = null;
	
	private String _title = "";
		
	private int _imageResId = 0;
	
	private String _infoString = "";
	
	/**
	 * Kept per instance, so a runnable set through one instance applies to that instance only.
	 */
	private Runnable backRunnable = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// app is only assigned here, so goBack can post nothing until the view has been created.
		app = MainActivity.app;
		
		View view = inflater.inflate(R.layout.a_b_fragment_atm_ask_info, container, false);
		// Setting even a null listener makes the root clickable, so taps on empty areas do not
		// fall through to views underneath.
		view.setOnClickListener(null);
		
		navigationLayout = view.findViewById(R.id.navigation_layout);
		backBtn = view.findViewById(R.id.btn_back);
		titleView = view.findViewById(R.id.menu_title);
		infoImageView = view.findViewById(R.id.image_icon);
		infoTextView = view.findViewById(R.id.text_tip);
		
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goBack();
			}
		});		
				
		app.SetTitleHeight(navigationLayout);		
		
		// Replays values stored by update calls made before the view existed.
		setTitle(_title);
		setImage(_imageResId);
		setContent(_infoString);
		
		return view;
	}
	
	@Override
	public boolean goBack() 
	{
		// Returns true whether or not a runnable was posted, so the back press always counts as
		// handled.
		if(backRunnable != null && app != null && app.viewHandler != null)
		{
			app.viewHandler.post(backRunnable);
		}
		
		return true;
	}
	
	
	
	private void setTitle(String str)
	{
		if(titleView != null)
		{
			titleView.setText(str);
		}
	}
	
	
	/**
	 * An id of 0 hides the image view, and any other id shows that resource; the id is also kept
	 * in _imageResId.
	 */
	private void setImage(int resId)
	{
		_imageResId = resId;
		if(infoImageView != null)
		{
			if(resId == 0)
			{
				infoImageView.setVisibility(View.GONE);
			}
			else
			{
				infoImageView.setImageResource(resId);
				
				infoImageView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setContent(String str)
	{
		if(infoTextView != null)
		{
			infoTextView.setText(str);
		}
	}
		
	private MideNorApplication app = null;	
	
	public void updateTitle(String titleString)
	{
		// Kept in the field so that onCreateView can apply it again when the view is rebuilt.
		_title = titleString;
		setTitle(titleString);
	}
	
	
	private void UpdateImage(int imageResId)
	{
		_imageResId = imageResId;
		setImage(imageResId);
	}
	
	public void updateContent(String infoString)
	{
		_infoString = infoString;
		setContent(infoString);
	}
	
	public void initBackRunnable(Runnable runnable)
	{
		backRunnable = runnable;
	}
	
	
}
