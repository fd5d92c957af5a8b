/*
 * Builds the pattern-study home panel: it inflates its layout into itself, binds the text views
 * and progress bar, and wires four buttons that swap the outer fragment through static
 * MainActivity helpers. Init must be called after construction, because the constructors only pass
 * through to LinearLayout. Init fills the profile totals and resets the book fields, then starts a
 * background MyRunnable. That runnable recomputes the book counters with analysisStudyInfo, posts
 * UpdatePatternBookText to the app's viewHandler, and steps the progress bar toward the computed
 * percent. The counters and studyPercent are fields shared between the worker thread and that
 * posted update.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.PatternLearnItem;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.CalculateStudyInfos;
import com.midenor.tools.StudyInfo;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.PurchasePopFragment;
import com.midenor.ui.share.third.RecommendStudyFragment;

import java.text.SimpleDateFormat;
import java.util.List;

public class PagePattern extends LinearLayout 
{
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	MainActivity _activity = null;
	RelativeLayout navigationLayout = null;
	TextView totalPatternSumText = null;
	TextView totalPatternTimeText = null;
	TextView studyRankText = null;
	
	private TextView mCurrentPatternBook = null;
	private TextView mTextStudyPercent = null;
	private TextView bookPatternTotal = null;
	private TextView bookPatternSumText = null;
	private TextView bookPatternTimesText = null;
	private ProgressBar progressBar = null;
	
	private int bookPatternTotalSum = 0;
	private int bookPatternPractisedSum = 0;
	private int bookpatternPractisedTimes = 0;
	/**
	 * Baseline value the bar starts from; the animated target is scaled into the range between it
	 * and 100.
	 */
	private int InitShowProgress = 0;
	/**
	 * Whole percent of the current book's patterns practised, 0 to 100, written by
	 * analysisStudyInfo and read by the animation.
	 */
	private int studyPercent = 0;//学习的百分比
	private MyRunnable myRunnable = null;
	
	int mdata = 0;
	/**
	 * Current bar value, reset and advanced by the worker thread one unit per step.
	 */
	int mCurrentProgress = 0;
	
	private View panelStudyProfile = null;
	
	public PagePattern(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public PagePattern(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public PagePattern(Context context) 
	{
		super(context);
	}
	
	/**
	 * Views stay null until this runs, so every other method here depends on it having been called
	 * once.
	 */
	public void Init(Context context)
	{
		// Any other context still inflates, but _activity stays null.
		if(context instanceof MainActivity)
		{
			_activity = (MainActivity)context;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so findViewById below searches them.
        layoutInflater.inflate(R.layout.a_a_page_pattern, this);
        
        navigationLayout = (RelativeLayout)findViewById(R.id.navigation_layout);
        totalPatternSumText = (TextView)findViewById(R.id.total_pattern_sum_text);
        totalPatternTimeText = (TextView)findViewById(R.id.total_pattern_times_text);
        studyRankText = (TextView)findViewById(R.id.study_rank_text);
        
        mCurrentPatternBook = (TextView)findViewById(R.id.text_pattern_book_name);
        mTextStudyPercent = (TextView)findViewById(R.id.text_study_percent);
        progressBar = (ProgressBar)findViewById(R.id.study_progressbar);
        
		bookPatternTotal = (TextView)findViewById(R.id.book_pattern_total);
		bookPatternSumText = (TextView)findViewById(R.id.book_pattern_sum);
		bookPatternTimesText = (TextView)findViewById(R.id.book_pattern_times);
        
        panelStudyProfile = findViewById(R.id.panel_study_profile);
        
		//我的小金库
        findViewById(R.id.btn_my_piggy).setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
				// The back target is a static field set before the new fragment is shown, so that
				// the withdraw screen returns to the home fragment.
				MainActivity.WithdrawFragment.BackFragment = MainActivity.HomeFragment.Name;
				MainActivity.SetOuterFragment(
						new MainActivity.WithdrawFragment(), R.anim.slide_in_right, R.anim.slide_out_left);				
			}
		});
        
        //推荐学习
        findViewById(R.id.btn_dacall).setOnClickListener(new OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{		
				// Static fields are filled before the instance is built, and the share bitmap and
				// title are set before SetOuterFragment shows it.
				RecommendStudyFragment.mainActivity = MainActivity.mainActivity;
				RecommendStudyFragment.BackFragment = MainActivity.HomeFragment.Name;
				RecommendStudyFragment fragment = new RecommendStudyFragment();				
				fragment.InitSharePic(MainActivity.getPatternStudyShareBitmap());
				fragment.TitleString = MainActivity.app.getResources().getString(R.string.title_recommand_study);
				MainActivity.SetOuterFragment(
						fragment, R.anim.slide_in_right, R.anim.slide_out_left);	
			}
		});
        
        //选书
        findViewById(R.id.btn_choose_book).setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
				// When NeedXufei is true, any function overlay is replaced by an empty fragment
				// and the purchase fragment is shown instead of the bookcase.
				if(MainActivity.app.NeedXufei())
				{
					MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
					MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), 
							R.anim.slide_in_right, R.anim.slide_out_left);
					
					return;
				}
				
				MainActivity.BookcaseFragment.BackFragment = MainActivity.HomeFragment.Name;	
				// Pattern mode makes the shared bookcase fragment open for pattern books rather
				// than its other mode.
				MainActivity.BookcaseFragment.IsPatternMode = true;
				MainActivity.SetOuterFragment(
						new MainActivity.BookcaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);				
			}
		});
        
        //开始练习
        findViewById(R.id.btn_pattern_practise).setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
				if(MainActivity.app.NeedXufei())
				{
					MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
					MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), 
							R.anim.slide_in_right, R.anim.slide_out_left);
					
					return;
				}
				
				// With no user data or no current book name, practice is redirected to book
				// selection.
				boolean needGoToChoosePattern = ShouldGoToChoosePatternBookFragment();
				if(needGoToChoosePattern)
				{
					goToChoosePatternBook();
				}
				else
				{
					// The optional VIP pop is placed as the function fragment first, then the
					// pattern fragment replaces the outer one and the study timer is flagged as
					// running.
					ShowPurchasePop(MainActivity.HomeFragment.Name);
					MainActivity.SetOuterFragment(new MainActivity.PatternFragment(), 0, 0);	
					MainActivity.app.studyTimeCounter.setIsStudying(true);
				}			
			}
		});
        
        MainActivity.app.SetTitleHeight(navigationLayout);   
        
        ChangeEarnMode();
        
        // Order matters: the profile and book texts are set before the worker thread starts, and
        // that thread later overwrites the book fields.
        InitPatternStudyProfileInfo();
        InitCurrentStudyInfo();
        ShowLoadingAnimation();
	}
	
	/**
	 * Both totals default to 0 when there is no current user data.
	 */
	private void InitPatternStudyProfileInfo()
	{
		int singleSum = 0;
		int singleTimes = 0;
		
		if(null != MainActivity.app.UserInfo
				&& null != MainActivity.app.UserInfo.CurrentUserData)
		{
			// Totals come from study info computed for the current user id and today's date.
			StudyInfo objStudyInfo = CalculateStudyInfos.GetStudyInfo((int)MainActivity.app.UserInfo.CurrentUserData.UserId, 
					MainActivity.app.UserInfo.CurrentUserData, Tools.getTodayLong());
			
			singleSum = objStudyInfo.TotalPatternSum;
			singleTimes = objStudyInfo.TotalPaternTimes;				
		}
		
		totalPatternSumText.setText(String.valueOf(singleSum));
		totalPatternTimeText.setText(String.valueOf(singleTimes));
		
		//排名
		String rankStr = "0";
		if(null != MainActivity.app.UserInfo
				&& null != MainActivity.app.UserInfo.CurrentUserData)		
		{						
			int r = MainActivity.app.UserInfo.CurrentUserData.PatternRank;
			// A rank of 0 or below keeps the text "0".
			if(r > 0)
			{
				rankStr = String.valueOf(r);				
			}				
		}
		studyRankText.setText(String.valueOf(rankStr));
	}
	/**
	 * 初始化学习信息
	 */
	public void InitCurrentStudyInfo() {
		//显示书籍
		String bookName = null;
		if(null != MainActivity.app.UserInfo
				&& null != MainActivity.app.UserInfo.CurrentUserData)
		{
			bookName = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentPatternBookName;
		}
		if(!Tools.IsNullOrEmpty(bookName))
		{
			mCurrentPatternBook.setText("《" + bookName + "》");
		}
		else
		{
			mCurrentPatternBook.setText("请选择句式书");
		}
		
		// Placeholder zeros shown until the worker thread posts real counts through
		// UpdatePatternBookText.
		mTextStudyPercent.setText("");
		bookPatternTotal.setText("0 个");
		bookPatternSumText.setText("0 个");
		bookPatternTimesText.setText("0 次");
	};
	
	/**
	 * 加载动画
	 */
	private void ShowLoadingAnimation() 
	{
		// The bar is set to the baseline on the calling thread, then a runnable with no delay
		// animates it from a new thread.
		progressBar.setProgress(InitShowProgress);
		myRunnable = new MyRunnable(0);
		new Thread(myRunnable).start();
	};
	
	private void goToChoosePatternBook()
	{
		MainActivity.BookcaseFragment.BackFragment = MainActivity.HomeFragment.Name;	
		MainActivity.BookcaseFragment.IsPatternMode = true;
		MainActivity.SetOuterFragment(
				new MainActivity.BookcaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/*
	 * 是否需要进入选择句式书页面
	 */
	private boolean ShouldGoToChoosePatternBookFragment()
	{
		// Missing user data counts the same as having no chosen book.
		if(null == MainActivity.app.UserInfo
				|| null == MainActivity.app.UserInfo.CurrentUserData)		
		{
			return true;
		}
		
		String bookName = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentPatternBookName;
		if(Tools.IsNullOrEmpty(bookName))
		{
			return true;
		}
		
		return false;
	}
	
	private void ChangeEarnMode()
	{
		
	}
	
	/*
     * 弹出VIP对话框
     */
    private void ShowPurchasePop(final String backFrgName)
    {
    	// Does nothing when the app reports that the pop may not be shown, and the caller goes on
    	// regardless.
    	if(!MainActivity.app.canShowPurchasePop())
    	{
    		return;
    	}
    	
    	PurchasePopFragment popFragment = new PurchasePopFragment();
    	popFragment.initEvent(new com.midenor.ui.listener.OnClickListener()
        {
			@Override
			public void procOnClickEvent(Object m) 
			{
				// The click handler captures backFrgName, so the purchase screen returns to the
				// fragment named when the pop was built.
				MainActivity.PurchaseFragmentVIP.BackFragment = backFrgName;
				MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), 0, 0);
			}
        });
    	MainActivity.SetOuterFunctionFragment(popFragment, 0, 0);
    };
    
    /**
	 * 更新界面文本
	 */
	public void UpdatePatternBookText()
	{
		//显示书籍
		String bookName = null;
		if(null != MainActivity.app.UserInfo
				&& null != MainActivity.app.UserInfo.CurrentUserData)
		{
			bookName = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentPatternBookName;
		}
		if(!Tools.IsNullOrEmpty(bookName))
		{
			mCurrentPatternBook.setText("《" + bookName + "》");
			
			String percentString = "";
			// The percent is only computed when some pattern was practised, and that count only
			// rises when the total is above 0. For example, 3 of 400 gives 0.0075, which becomes
			// value 75 for two-decimal display.
			if(0 < bookPatternPractisedSum)
			{
				double percentValue = bookPatternPractisedSum * 1.0 / bookPatternTotalSum;
				
				//百分比放大10000倍后按分转元的方式显示两位小数
				int value = (int)(percentValue * 10000);
				if(0 < value)
				{
					percentString = "完成" + Tools.TransMoneyFromFenToYuan(value) + "%";	
				}					
			}
			
			mTextStudyPercent.setText(percentString);
		}
		else
		{
			mCurrentPatternBook.setText("请选择句式书");
			// With no book chosen, the percent line shows a not-started message instead of staying
			// empty.
			mTextStudyPercent.setText("还未开始学习");
		}
		
		bookPatternTotal.setText(bookPatternTotalSum + " 个");
		bookPatternSumText.setText(bookPatternPractisedSum + " 个");
		bookPatternTimesText.setText(bookpatternPractisedTimes + " 次");
	};
	
	/**
	 * 解析学习进度
	 * @return 成功或者失败
	 */
	public boolean analysisStudyInfo()
	{
		try
		{
			bookPatternTotalSum = 0;
			bookPatternPractisedSum = 0;
			bookpatternPractisedTimes = 0;
			if(null != MainActivity.app.UsingPatternDic)
			{
				// With no dictionary loaded, the total stays 0, the loop is skipped and
				// studyPercent ends at 0.
				bookPatternTotalSum = MainActivity.app.UsingPatternDic.GetItemSum();
			}
			
			//解析学习进度
			if(0 < bookPatternTotalSum)
			{
				List<PatternLearnItem> tempLearnInfos = MainActivity.app.UserInfo.CurrentUserData.PatternLearnInfos;
				if(null != tempLearnInfos)
				{				
					for(int i = 0; i < tempLearnInfos.size(); i++)
					{
						if(Tools.IsNullOrEmpty(tempLearnInfos.get(i).Title))
						{
							continue;
						}
						
						// A learn record counts once for each entry whose non-empty title is a key
						// of the current dictionary, and its practice times are added in. Two
						// entries with the same title are counted twice.
						if(MainActivity.app.UsingPatternDic.GetKeys().contains(tempLearnInfos.get(i).Title))
						{
							bookPatternPractisedSum++;
							bookpatternPractisedTimes += tempLearnInfos.get(i).PractiseTimes;
						}
					}
				}
			}
			
			if(0 < bookPatternTotalSum)
			{
				double percentValue = bookPatternPractisedSum * 1.0 / bookPatternTotalSum;
				// The cast truncates, so 3 of 400 gives 0. The branch below raises that to 1 so
				// that any practice shows on the bar.
				studyPercent = (int)(percentValue * 100);
				
				//已练习过则至少显示1%
				if(0 < bookPatternPractisedSum && 0 == studyPercent)
				{
					studyPercent = 1;
				}
			}
			else
			{
				studyPercent = 0;
			}
			
			return true;
		}
		catch(Exception e)
		{
			// Any exception, including missing user data, zeroes all counters and the percent, so
			// the bar and texts show 0 and the method returns false.
			e.printStackTrace();
			bookPatternTotalSum = 0;
			bookPatternPractisedSum = 0;
			bookpatternPractisedTimes = 0;
			studyPercent = 0;
			return false;
		}
	};
	
	/**
	 * Worker run once per ShowLoadingAnimation call. It sleeps for the optional delay, analyses
	 * progress, posts the text update, then animates the bar.
	 */
	private class MyRunnable implements Runnable
	{
		private int _delayTime = 0;	
		private int showProgress = 0;
		
		public MyRunnable(int delayTime)
		{
			_delayTime = delayTime;
		}
		
		@Override
		public void run()
		{
        	mdata =0;
        	mCurrentProgress = 0;
        	
        	if(_delayTime > 0)
        	{
	        	try
				{
					Thread.sleep(_delayTime);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
        	}
			
			// The return value is ignored, and the failure path has already zeroed the counters
			// that the posted update will display.
			analysisStudyInfo();
			
			//更新文字内容
	        MainActivity.app.viewHandler.postDelayed(new Runnable() {
	            public void run() {
	                UpdatePatternBookText();
	            }
	        }, 0);          
			
			mCurrentProgress = 0;
			// For example, a baseline of 20 and studyPercent 50 give 20 + 80/100.0 × 50 = 60. With
			// baseline 0 the target equals studyPercent, and it is capped at 100.
			showProgress = InitShowProgress + (int)((100 - InitShowProgress) / 100.0 * studyPercent);
			if(showProgress > 100)
			{
				showProgress = 100;
			}
			
			// One step every 8 ms, so reaching 60 takes about 480 ms. When the target is 0 or
			// less, the bar is not touched.
			while(mCurrentProgress < showProgress)
	    	{       		
				try
				{
					Thread.sleep(8);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}

				mCurrentProgress++;
	            progressBar.setProgress(mCurrentProgress);
	    	}
		}
	};	
}
