/*
 * Shows a titled screen with a tip line and an information line, whose texts callers set through
 * updateTitle and updateContent. The values are kept in instance fields, so onCreateView applies
 * them when the view is built, and the setters also refresh views that already exist. Back
 * navigation is handed to a static runnable, shared by all instances and posted to the
 * application's view handler.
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

public class ATMConfirmInfoFragment 
			extends Fragment
			implements	INamedFragment,
						IGoBackFragment{
	
	public static String Name = "ATMConfirmInfoFragment";
	
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    /**
     * Static, so the back action set on one instance applies to all, while the title and texts
     * belong to each instance.
     */
    private static Runnable backRunnable = null;
    private TextView tipTextView = null;
    private TextView infoTextView = null;
    
    private String _title = "";
    private String _tipString = "";
    private String _infoString = "";
    
    private MideNorApplication app = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		app = MainActivity.app;		
		View layoutview = inflater.inflate(R.layout.a_b_fragment_atm_confirm_info, container, false);
		// A click listener, even null, makes the root clickable, so taps do not pass to views
		// underneath.
		layoutview.setOnClickListener(null);
		
		//标题
		navigationLayout = (RelativeLayout)layoutview.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView)layoutview.findViewById(R.id.btn_back);
        titleView = (TextView)layoutview.findViewById(R.id.menu_title);
        
        tipTextView = (TextView)layoutview.findViewById(R.id.text_tip);
        infoTextView = (TextView)layoutview.findViewById(R.id.text_content);

        backBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				goBack();				
			}
        });
        
        app.SetTitleHeight(navigationLayout);
		
        //设置标题
        setTitle(_title);
        setContent(_tipString, _infoString);
		return layoutview;
	}

	@Override
	public boolean goBack(){				
		if(backRunnable != null &&
		   app !=	 null &&
		   app.viewHandler != null)
		{
			app.viewHandler.post(backRunnable);
			return true;
		}else{
			return true;
		}
	}

	@Override
	public String GetFragmentName() {
		return Name;
	}
	
	private void setTitle(String s){
		if(titleView != null){
			titleView.setText(s);
		}
	}
	
	private void setContent(String tip, String info){
		if(tipTextView != null){
			tipTextView.setText(tip);
		}
		
		if(infoTextView != null){
			infoTextView.setText(info);
		}
	}
	
	public void updateTitle(String s){
		_title = s;
		setTitle(_title);
	}
	
	/**
	 * Stored so that a view created later shows them; existing views are updated at once, with
	 * missing ones skipped.
	 */
	public void updateContent(String tip, String info){
		_tipString = tip;
		_infoString = info;
		setContent(_tipString, _infoString);
	}
	
	public void initBackRunnable(Runnable br){
		backRunnable = br;
	}
}
