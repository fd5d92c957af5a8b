/*
 * Builds the share-feed page: Init(Context) inflates the layout, wires the search and upload
 * buttons, then Init() binds a pull-to-refresh list to the app-wide MainActivity.app.ShareInfo
 * through ShareInfoViewAdapter. A pull down or up starts a background thread running
 * MainActivity.GetShareDataRunnable with a request URL, and the result comes back through
 * PullRefreshFinished, which merges it into ShareInfo, rebinds the adapter and ends the refresh
 * animation. The pull list, adapter, error hint and title view are static, so the static
 * UpdateShareInfo acts on whichever page ran Init last. Most methods dereference views that
 * Init(Context) looks up, so it must run first.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.ShareData;
import com.midenor.config.ShareInfoItem;
import com.midenor.config.SysConfiguration;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;
import com.midenor.ui.PullToRefresh.PullToRefreshBase;
import com.midenor.ui.PullToRefresh.PullToRefreshListView;
import com.midenor.ui.listener.OnSlideMotionListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PageShare extends LinearLayout implements IGoBackFragment,INamedFragment,IPullRefreshFinished{
	
	public static String Name="ShareInfoStreamFragment";
	
	private MainActivity _activity=null;
	
	private ListView mListView=null;
	
	/**
	 * Static, like the adapter, error hint and title view below: each Init overwrites them, and
	 * UpdateShareInfo reaches the page through them without an instance.
	 */
	private static PullToRefreshListView mPullListView=null;   
	
	private static  ShareInfoViewAdapter mAdapter=null;
	
	/**
	 * Passed to the adapter and to the mirror page opened by a left slide, so both show the same
	 * parts of an item; ShowAll by default.
	 */
	public ShareContentItem.ShareShowPartionEnum itemShowPartion=ShareContentItem.ShareShowPartionEnum.ShowAll;
	
	private static TextView errorView=null;
	
	/**
	 * Formats the last-updated label as month-day and hour:minute, with no year.
	 */
	private SimpleDateFormat mDateFormat=new SimpleDateFormat("MM-dd HH:mm");
	 
	private ImageView upToServerButton=null;
	
	private ImageView searchBtn=null;
	
	private static TextView titleView=null;
	/**
	 * Drives the three-way title rotation in UpdateTitle; Init resets it to 0 so the first call
	 * shows the total count.
	 */
	private static int titleAnimateCounter=0;
	
	/**
	 * Static and set only after a pull returns data, so AutoRefresh fires at most until one pull
	 * succeeds, even across new page instances.
	 */
	private static boolean isAutoPulled=false;
	
	public PageShare(Context context) {
		super(context);
	}


	public PageShare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public PageShare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	private RelativeLayout navigationLayout=null;
	public void Init(Context context) {
		
		// Releases the previous adapter held in the static field before Init() replaces it.
		ClearRes();
		
		// Any other context leaves _activity null, and that null is what the adapter receives.
		if(context instanceof MainActivity)
		_activity=(MainActivity)context;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view makes the layout's children reachable through findViewById
		// below.
		inflater.inflate(R.layout.page_share,this);
		
		errorView=(TextView)findViewById(R.id.error_view);
		upToServerButton=(ImageView)findViewById(R.id.btn_camera);
		searchBtn=(ImageView)findViewById(R.id.btn_search);
		titleView=(TextView)findViewById(R.id.menu_title);
		navigationLayout=(RelativeLayout)findViewById(R.id.navigation_layout);
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Search needs a loaded dictionary with at least one item; the static mode flags
				// are reset so the search page opens in plain mode, not locate or regex mode.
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
					MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getString(R.string.dic_in_prepare));
				}
			}
		});
		
		upToServerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(MainActivity.app.IndexDic!=null&&MainActivity.app.IndexDic.GetItemSum()>0)
				{
					// Only the logged-out case acts here: it opens the login page with the home
					// page's name as the place to return to.
					if(MainActivity.app.IsUserLogined()==false)
					{
						/* Show the login page*/
						MainActivity.LoginFragment loginPage =new MainActivity.LoginFragment();
						MainActivity.LoginFragment.BackFragment=MainActivity.HomeFragment.Name;
						MainActivity.SetOuterFragment(loginPage, 0, 0);
					}
				}
				else
				{
					MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getString(R.string.dic_in_prepare));
				}
			}
		});
		
		/*------------Initialize the parts--------------*/
		//Init the share information area
		Init();
		//Init day and night mode
		ChangeDayNightMode();
		
		MainActivity.app.SetTitleHeight(navigationLayout);
		
		// With the counter at 0, UpdateTitle's increment makes it 1, which selects the total-count
		// message.
		titleAnimateCounter=0;
		UpdateTitle();
	}


	@Override
	public boolean goBack() {
		// Back always leaves for the home page and reports the event as handled by returning true.
		MainActivity.HomeFragment homePage =new MainActivity.HomeFragment();
		MainActivity.SetOuterFragment(homePage,R.anim.slide_in_left,R.anim.slide_out_right);
		ClearRes();
		
		
		return true;
	}


	@Override
	public String GetFragmentName() {
		return Name;
	}

	public void Init()
	{
		
		 // The hint is shown whenever there is no share data or the list is empty.
		 if(MainActivity.app.ShareInfo!=null &&
				 MainActivity.app.ShareInfo.Infos.size()>0)
		 {
			 errorView.setVisibility(View.GONE);
		 }
		 else
		 {
			 errorView.setVisibility(View.VISIBLE);
		 }
		 
		mPullListView=(PullToRefreshListView)findViewById(R.id.refresh_listview); 
		
		// Pull-down fetches the newest items; pull-up loads older ones after the last item in the
		// list.
		mPullListView.setPullRefreshEnabled(true);  
		mPullListView.setPullLoadEnabled(true); 
		
		mListView=mPullListView.getRefreshableView();  
		mListView.setSelector(R.drawable.empty_selector);  
		
		/*Initialize the main list context*/
		mAdapter=new ShareInfoViewAdapter(MainActivity.app,_activity,mListView,this,this.itemShowPartion,true,true,true,false,null,null);
		/*Initialize the dataSource*/
		mAdapter.SetDataSource(MainActivity.app.ShareInfo);
		// A left slide opens the mirror page for the row's word; a right slide does nothing.
		mListView.setAdapter(mAdapter);
		mAdapter.setOnSlideMotionListener(new OnSlideMotionListener(){
			
			@Override
			public void procSlideToLeftEvent(Object object) {

				ShareInfoItem item=(ShareInfoItem)object;

				if(item!=null)
				{
					//Open the mirror page for the word.
					MainActivity.MirrorFragment mirrorPage =new MainActivity.MirrorFragment();
					mirrorPage.currentWord=item.WordName;
					mirrorPage.Title=item.WordName;
					mirrorPage.ShowDefaultWordInfo=true;
					mirrorPage.itemShowPartion=itemShowPartion;
					MainActivity.SetOuterFunctionFragment(mirrorPage,R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}


			@Override
			public void procSlideToRightEvent(Object object) {

			}});
		
		/*The LoadMore function*/
		PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener =new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/*Start a thread to load the newest information from server*/
				final MainActivity.GetShareDataRunnable getShareDataTask;
				
				// Pull-down asks for the newest items for the last logged-in user, with
				// IsPushNewestInfo set to true.
				String Url=SysConfiguration.ShareUrl+"?op=pull"
				        +"&uid="+MainActivity.app.SysConfig.LastLoginUserID;
				MainActivity.GetShareDataParam param=new MainActivity.GetShareDataParam();
				param.RequestUrl=Url;
				param.RefreshView=PageShare.this;
				param.IsPushNewestInfo=true;
				getShareDataTask=new MainActivity.GetShareDataRunnable(param);
				// The request runs off the UI thread; RefreshView points back at this page so the
				// result reaches PullRefreshFinished.
				Thread thread=new Thread(getShareDataTask);
				thread.start();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/*Start a thread to load older information, beginning after the last loaded item*/
				long begin=0;
				// The pull-up start point is the Id of the last loaded item, e.g. items with Ids
				// 90, 75, 60 give "&begin=60". An empty list or an Id of 0 or less falls back to a
				// plain pull flagged as newest.
				if(MainActivity.app.ShareInfo!=null &&
						MainActivity.app.ShareInfo.Infos.size()>0)
					begin=MainActivity.app.ShareInfo.Infos.get(MainActivity.app.ShareInfo.Infos.size()-1).Id;
				final MainActivity.GetShareDataRunnable getShareDataTask;
				MainActivity.GetShareDataParam param=new MainActivity.GetShareDataParam();
				if(begin>0)
				{
				/*--- prepare the request string ---------*/
				String Url=SysConfiguration.ShareUrl+"?op=pull"+"&begin="+String.valueOf(begin);
				
				param.RequestUrl=Url;
				param.IsPushNewestInfo=false;
				}
				else
				{
					param.RequestUrl=SysConfiguration.ShareUrl+"?op=pull";
					param.IsPushNewestInfo=true;
				}
				param.RefreshView=PageShare.this;
				getShareDataTask=new MainActivity.GetShareDataRunnable(param);
				Thread thread=new Thread(getShareDataTask);
				thread.start();
			}};
			mPullListView.setOnRefreshListener(onRefreshListener);  
			// Stamps the label with the current time once the list is set up.
			setLastUpdateTime();  
			
	}
	
	
    /**
     * Starts a pull-down programmatically, only while the network is available and no pull has yet
     * returned data.
     */
    public void AutoRefresh() {
        if (NetTools.isNetworkAvailable(MainActivity.mainActivity)&&
        		isAutoPulled==false) {
        	mPullListView.doPullRefreshing(true, 700);
        	setLastUpdateTime();  
        }
    }
    
    /**
     * Jumps to the first row and starts a pull-down refresh.
     */
    public void ScrollToTop() {
    	mListView.setSelection(0);
    	mPullListView.doPullRefreshing(true, 100);
    	setLastUpdateTime();  
    }
	
	/**
	 * Change the current page to new one.
	 * */  
	public void UpdateUI(ShareInfoItem newestInfo,boolean scrollToTop)
	{
		// A null item changes nothing, not even the refresh state; otherwise the item is wrapped
		// in a one-item ShareData and merged with the flag false.
		if(newestInfo!=null)
		{
			//Merge the new item into the share data
			ShareData	newShareData=new ShareData();
			newShareData.Infos.add(0, newestInfo);
			
			MainActivity.app.ShareInfo= MainActivity.app.MergeShareData(MainActivity.app.ShareInfo, 
					newShareData,
					false);
			
			if(MainActivity.app.ShareInfo!=null &&
					MainActivity.app.ShareInfo.Infos.size()>0)
			{
			/*Initialize the dataSource*/
			mAdapter.SetDataSource(MainActivity.app.ShareInfo);
			mAdapter.notifyDataSetChanged();
			
			/* modify the page for simple info hint*/
			errorView.setVisibility(View.GONE);
			}
			else
			{
				errorView.setVisibility(View.VISIBLE);
			}
			// Both refresh states are ended and more data is assumed, since a single inserted item
			// says nothing about older pages.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(true);
			setLastUpdateTime(); 
			
			//Scroll to the top of the screen.
			if(scrollToTop)
			mListView.setSelection(0);
		}
		
	}
	
	/* Display the day and night mode*/
	public void ChangeDayNightMode()
	{
		
		// Day and night use paired colour resources; only the divider height is shared.
		if(MainActivity.app.SysConfig.IsNightMode==false)
		{
		    /* Day mode*/
			findViewById(R.id.outer_panel).setBackgroundResource(R.color.contentBackgroundColor);
			findViewById(R.id.navigation_layout).setBackgroundResource(R.color.title_bar_bg_color);
			((TextView)findViewById(R.id.menu_title)).setTextColor(MainActivity.app.getResources().getColor(R.color.title_font_color));
			findViewById(R.id.title_bottom_line).setBackgroundResource(R.color.main_title_bottom_line_color);
			
			/* Set the list item divider*/
			mListView.setDivider(new ColorDrawable(MainActivity.app.getResources().getColor(R.color.dividerColor)));
			mListView.setDividerHeight(MainActivity.app.getResources().getInteger(R.integer.divider_height));

			errorView.setTextColor(MainActivity.app.getResources().getColor(R.color.hintColor));
		}
		else
		{
			 /* Night mode*/
			findViewById(R.id.outer_panel).setBackgroundResource(R.color.contentBackgroundColor_night);
			findViewById(R.id.navigation_layout).setBackgroundResource(R.color.title_bar_bg_color_night);
			((TextView)findViewById(R.id.menu_title)).setTextColor(MainActivity.app.getResources().getColor(R.color.title_font_color_night));
			findViewById(R.id.title_bottom_line).setBackgroundResource(R.color.main_title_bottom_line_color_night);
			
			/* Set the list item divider*/
			mListView.setDivider(new ColorDrawable(MainActivity.app.getResources().getColor(R.color.dividerColor_night)));
			mListView.setDividerHeight(MainActivity.app.getResources().getInteger(R.integer.divider_height));
			

			errorView.setTextColor(MainActivity.app.getResources().getColor(R.color.hintColor_night));
		}
	}
	
	
	/*Space retrive*/
	public void ClearRes()
	{
		// Null on the first Init, when no adapter exists yet.
		if(mAdapter!=null)
			mAdapter.ClearRes();
	}
	
	private void setLastUpdateTime()
	{
		String text=formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);  
	}

	private String formatDateTime(long time)
	{
		// Zero yields an empty label; setLastUpdateTime always passes the current time.
		if(0==time)
		{
			return "";
		}
		
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void PullRefreshFinished(Object result) {
		
		// Data is merged only when the result and its response are present, but the adapter is
		// rebound and the refresh ended even when the request brought nothing.
		MainActivity.GetShareDataResult getShareDataResult=(MainActivity.GetShareDataResult)result;
		if(getShareDataResult!=null && getShareDataResult.responseData!=null)
		{
			//Merge the ShareInfo
			MainActivity.app.ShareInfo = MainActivity.app.MergeShareData(MainActivity.app.ShareInfo,
					getShareDataResult.responseData,
					getShareDataResult.IsPushNewestInfo);
			
			isAutoPulled=true;
		}
		
		/*Initialize the dataSource*/
		mAdapter.SetDataSource(MainActivity.app.ShareInfo);
		mAdapter.notifyDataSetChanged();
		
		
		if(errorView!=null)
		{
		 if(MainActivity.app.ShareInfo!=null &&
				 MainActivity.app.ShareInfo.Infos.size()>0)
		 {
			 errorView.setVisibility(View.GONE);
		 }
		 else
		 {
			 errorView.setVisibility(View.VISIBLE);
		 }
		}
		
		if(mPullListView!=null)
		{
		/*Refresh the LoadMore event*/
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		//Update the hasMoreData notice
		mPullListView.setHasMoreData(getShareDataResult==null||getShareDataResult.HasMoreData==true?true:false);
		}
		setLastUpdateTime();
		
	}


	@Override
	public void RefreshAfterDelete(Object result) {

		// A delete refresh is handled exactly like a pull result.
		PullRefreshFinished(result);
	}


	public void CheckOperationRight() {
		// getChildCount covers only the rows currently attached, so off-screen items are rechecked
		// when they are bound again.
		for(int i=0;i<mListView.getChildCount();i++)
		{
			if(mListView.getChildAt(i) instanceof ShareContentItem)
			{
				ShareContentItem item=(ShareContentItem)mListView.getChildAt(i);
				if(item!=null)
				  item.CheckBtnVisibility();
			}
		}
	}


	/**
	 * Rebinds from ShareInfo without merging; the null checks cover calls made before any page ran
	 * Init. An empty ShareInfo only shows the hint and leaves the adapter unchanged.
	 */
	public static void UpdateShareInfo() {

		 if(MainActivity.app.ShareInfo!=null &&
				 MainActivity.app.ShareInfo.Infos.size()>0)
		 {
			 if(mAdapter!=null)
			 {
			 	mAdapter.SetDataSource(MainActivity.app.ShareInfo);
				mAdapter.notifyDataSetChanged();
			 }
			 if(errorView!=null )
			   errorView.setVisibility(View.GONE);
		 }
		 else
		 {
			 if(errorView!=null)
			   errorView.setVisibility(View.VISIBLE);
		 }

		if(mPullListView!=null)
		{
			/*Refresh the LoadMore event*/
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			//Update the hasMoreData notice
			mPullListView.setHasMoreData(true);
		}
	}


	/**
	 * Each call advances the counter: 1 shows the total info count, 2 the memory-way count, 3
	 * resets to 0 and shows the joke count. A zero count leaves the previous text in place.
	 */
	public void UpdateTitle() {
		if(titleView!=null && MainActivity.app.ShareInfo!=null  && 
				MainActivity.app.ShareInfo.Infos!=null &&
				MainActivity.app.ShareInfo.Infos.size()!=0)
		{
		       titleAnimateCounter++;
			   if(titleAnimateCounter%3==1 )
			   {
				   if(MainActivity.app.ShareInfo.ShareInfoSum>0)
				   {
				     titleView.setText("汇聚"+String.valueOf(MainActivity.app.ShareInfo.ShareInfoSum)+"条信息");
				     
				     return;
				   }
				   
			   }
			   else if(titleAnimateCounter%3==2)
			   {
				   if(MainActivity.app.ShareInfo.MemoryWayWordSum>0)
				   {
				     titleView.setText("精选"+String.valueOf(MainActivity.app.ShareInfo.MemoryWayWordSum)+"个速记方法");
				     
				     return;
				   }
			   }
			   else if(titleAnimateCounter%3==0)
			   {
				   titleAnimateCounter=0;
				   
				   if(MainActivity.app.ShareInfo.JokeWordSum>0)
				   {
					  titleView.setText("精选"+String.valueOf(MainActivity.app.ShareInfo.JokeWordSum)+"个笑话");
				   }
			   }
				
				
				
		}
		else
		{
			// With no share data, the plain share title is shown.
			titleView.setText("分享");
		}
		
	}
	
	
	
}
