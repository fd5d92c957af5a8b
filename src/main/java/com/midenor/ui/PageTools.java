/*
 * Builds the tools page: Init(Context) inflates the layout and wires its buttons. The search and
 * regex-search buttons open their pages only once the dictionary has items, the scan button asks
 * the activity to scan from the camera, and the three letter buttons start their study, practice
 * or test managers and mark the study timer as running. It finally sizes the title bar through the
 * application.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midenor.main.MainActivity;
import com.midenor.main.R;

public class PageTools extends LinearLayout {

	/**
	 * Set only when Init gets a MainActivity; the scan button dereferences it.
	 */
	MainActivity _activity=null;
	
	RelativeLayout navigationLayout=null;
	
	
	
	public PageTools(Context context) {
		super(context);
	}


	public PageTools(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public PageTools(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	View btnChatGPT=null;
	View btnIntelliCheck=null;
	
	
	public void Init(Context context) {

		if(context instanceof MainActivity)
		_activity=(MainActivity)context;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_a_page_tools,this);
		
		navigationLayout=(RelativeLayout)findViewById(R.id.navigation_layout);
		
		
		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				attempNormalSearch();
			}
		});
		
		
		findViewById(R.id.btn_scan).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 _activity.ScanFromCamera();
				
			}
		});
		
		
		findViewById(R.id.btn_regex_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				attempRegularSearch();
			}
		});
		
		findViewById(R.id.btn_letter_study).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Starting a letter manager also flags studying, so the shared study timer counts
				// the session; practice and test below do the same.
				MainActivity.app.letterStudyManager.Start(R.anim.slide_in_right,R.anim.slide_out_left);
				
				//Make the time start
				MainActivity.app.studyTimeCounter.setIsStudying(true);
			}
		});
		
		findViewById(R.id.btn_letter_practise).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				MainActivity.app.letterPractiseManager.Start(R.anim.slide_in_right,R.anim.slide_out_left);
				
				//Make the time start
				MainActivity.app.studyTimeCounter.setIsStudying(true);
			}
		});
		
		findViewById(R.id.btn_letter_test).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				MainActivity.app.letterTestManager.Start(R.anim.slide_in_right,R.anim.slide_out_left);
				
				//Make the time start
				MainActivity.app.studyTimeCounter.setIsStudying(true);
			}
		});
		
		// The navigation bar height is set by the application.
		MainActivity.app.SetTitleHeight(navigationLayout);
		
		ChangeEarnMode();
	}
	
	private void ChangeEarnMode()
	{
		
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		getVisibility();
	}
	
	/*Opens the search page once the dictionary is ready.
	 */
	public void attempNormalSearch()
	{
		// Needs a loaded dictionary with at least one item; the static flags are reset so the page
		// opens in plain search mode, not locate or regex mode.
		if(MainActivity.app.IndexDic!=null&&MainActivity.app.IndexDic.GetItemSum()>0)
		{
			/* Search Fragment */
			MainActivity.SearchFragment.IsLocateMode=false;
			MainActivity.SearchFragment.IsRegularMatchMode=false;
			MainActivity.SearchFragment searchFragment=new MainActivity.SearchFragment();
			MainActivity.SetOuterFunctionFragment(searchFragment,R.anim.slide_in_right,R.anim.slide_out_left);
		}
		else
		{
			MainActivity.app.mainActivity.ShowToast(MainActivity.app.getString(R.string.dic_in_prepare));
		}
	}
	
	
	
	
	/*Opens the regular expression search page once the dictionary is ready.
	 */
	public void attempRegularSearch()
	{
		// Uses the same dictionary check, but opens the user regex search page instead.
		if(MainActivity.app.IndexDic!=null&&MainActivity.app.IndexDic.GetItemSum()>0)
		{
			/* Open UserRegularSearch Fragment */
			MainActivity.UserRegularSearchFragment userRegularSearch =new MainActivity.UserRegularSearchFragment();
			MainActivity.SetOuterFunctionFragment(userRegularSearch, R.anim.slide_in_right, R.anim.slide_out_left);
			
		}
		else
		{
			MainActivity.app.mainActivity.ShowToast(MainActivity.app.getString(R.string.dic_in_prepare));
		}
	}
	
	
	
}
