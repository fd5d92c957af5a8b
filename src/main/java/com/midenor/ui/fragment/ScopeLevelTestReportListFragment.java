/*
 * Lists the signed-in user's level-test reports for one exam type in a pull-to-refresh list.
 * initParam sets the exam type before the view is built. onCreateView then wires the back button,
 * builds the list in Init, restores the last scroll position and starts a refresh at once with
 * zero delay. A pull-down request runs on a new thread through MainActivity.GetDataRunnable, and
 * its result comes back to messageRefresh, which parses the JSON into messageData, rebinds the
 * adapter and toggles the empty-list tip. Tapping a report opens a ReportScopeLevelTestFragment
 * for it, and going back posts a runnable shared by all instances.
 */
package com.midenor.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.SysConfiguration;
import com.midenor.config.WordTestInfo;
import com.midenor.dictionary.ExamTypeEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.IPullRefreshFinished;
import com.midenor.ui.PullToRefresh.PullToRefreshBase;
import com.midenor.ui.PullToRefresh.PullToRefreshListView;
import com.midenor.ui.adapter.ScopeLevelTestReportListViewAdapter;
import com.midenor.ui.listener.OnClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

	public class ScopeLevelTestReportListFragment extends Fragment implements INamedFragment,IGoBackFragment
	{
		public static String Name = "ScopeLevelTestReportListFragment";
		
		public static String BackFragment = MainActivity.HomeFragment.Name;
		
		/**
		 * Static, so the runnable set by initBackRunnable applies to every instance until it is
		 * replaced.
		 */
		private static Runnable backRunnable = null;
		
		private PullToRefreshListView mMessagePullListView = null;
        private ScopeLevelTestReportListViewAdapter mMessageAdapter = null;
    	private ListView mMessageListView = null;
    	
    	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    	
    	private RelativeLayout navigationLayout = null;//背景颜色
    	private TextView titleView = null;//标题
    	private View tipView = null;
    	
    	/**
    	 * Held by the fragment, not the view, so when the view is recreated Init rebinds the
    	 * earlier reports and the tip reflects them until the new fetch returns.
    	 */
    	public List<WordTestInfo> messageData = null;
    	
    	/**
    	 * Updated from scroll events and read by onCreateView to return to the same row.
    	 */
    	public int firstItemIndex = 0;//位置
    	
    	private MideNorApplication app = null;
    	
    	/**
    	 * Selects both the title and the type parameter of the request; it stays the
    	 * primary-school test when initParam is not called.
    	 */
    	private ExamTypeEnum _type = ExamTypeEnum.PrimaryScopeLevelTest;
		
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    { 
	    	// Must be set first, because SetTitleHeight, getTitle and the refresh listener all
	    	// read app.
	    	app = MainActivity.app;
	        View rootView = inflater.inflate(R.layout.a_b_fragment_review_result_list, container, false);
	    	
	    	navigationLayout = (RelativeLayout) rootView.findViewById(R.id.navigation_layout);
	    	titleView = (TextView) rootView.findViewById(R.id.menu_title);
	    	
	    	tipView = rootView.findViewById(R.id.tip_textview);
	    	
	    	//返回事件
	    	View backBtn = rootView.findViewById(R.id.btn_back);
	        backBtn.setOnClickListener(new View.OnClickListener(){
	             @Override
	             public void onClick(View arg0) {
	            	 goBack();
	            }
	         });	    	
	        //适应不同的手机显示位置问题
	    	app.SetTitleHeight(navigationLayout);
	    	
			Init(rootView);
			
			// A restored index is applied only when it falls inside the earlier list; otherwise
			// the list keeps its default position.
			if(messageData != null && messageData.size() > 0)
			{
				if(firstItemIndex >= 0 && firstItemIndex < messageData.size())
				{
					mMessageListView.setSelection(firstItemIndex);
				}
			}
			
			//直接刷新
			mMessagePullListView.doPullRefreshing(true, 0);
	        return rootView;    
	    }
		
		//刷新
		public void doPullToRefresh() 
		{
			// Does nothing before onCreateView has built the list; the 500 ms delay differs from
			// the immediate refresh on creation.
			if(mMessagePullListView != null)
			{
				mMessagePullListView.doPullRefreshing(true, 500);
			}
		}
	    @Override
		public String GetFragmentName() {
			return Name;
		}
	    //返回
	    @Override
		public boolean goBack() {
	    	
			// Returns false when no back runnable is set or the handler is missing, so the caller
			// can handle back itself. Otherwise the runnable is posted to the handler, not run
			// directly.
			if(backRunnable != null && app != null && app.viewHandler != null)
			{
				app.viewHandler.post(backRunnable);
				return true;
			}
			
			return false;
		}
	    //时间
	    private void setLastUpdateTime(PullToRefreshListView pullRefreshListView)
		{
	    	// The label shows the local time of this call in MM-dd HH:mm form; the list is left
	    	// unlabelled only when the clock reads zero or less.
	    	long currTime = System.currentTimeMillis();
	    	String strTime = "";
	    	
	    	if(currTime > 0)
	    	{
	    		strTime = mDateFormat.format(new Date(currTime));
	    	}
	    
	    	if(pullRefreshListView != null)
	    		pullRefreshListView.setLastUpdatedLabel(strTime);
		}
		
		//判断是否展示提示
		private void CheckTipPanelWeatherShow()
		{
			// The tip is visible when messageData is null or empty, and hidden otherwise.
			if(messageData != null && messageData.size() > 0)
				tipView.setVisibility(View.GONE);
			else
				tipView.setVisibility(View.VISIBLE);
		}
    	
    	private String getTitle()
    	{
    		String title = "";
    		if(_type == ExamTypeEnum.PrimaryScopeLevelTest)
    		{
    			title = app.getResources().getString(R.string.title_level_text_primary);
    		}
    		else if(_type == ExamTypeEnum.JuniorScopeLevelTest)
    		{
    			title = app.getResources().getString(R.string.title_level_text_junior);
    		}
    		else if(_type == ExamTypeEnum.HighScopeLevelTest)
    		{
    			title = app.getResources().getString(R.string.title_level_text_high);
    		}
    		else if(_type == ExamTypeEnum.CollegeScopeLevelTest)
    		{
    			title = app.getResources().getString(R.string.title_level_text_college);
    		}
    		return title;
    	}
    	
    	   
	    /**
	     * The tip check runs before the adapter exists and uses the messageData left from an
	     * earlier view.
	     */
	    private void Init(View rootView)
	    {
	    	//设置标题
	    	titleView.setText(getTitle());
	    	
	    	//检查内容是否为空
	    	CheckTipPanelWeatherShow();
	    	
	    	
	    	// Only pull-down refresh is enabled; pull-up loading stays off, which matches the
	    	// empty onPullUpToRefresh.
	    	mMessagePullListView = (PullToRefreshListView)rootView.findViewById(R.id.refresh_listview);
	    	mMessagePullListView.setPullRefreshEnabled(true);
	    	mMessagePullListView.setPullLoadEnabled(false);
	    	
	    	mMessageListView = mMessagePullListView.getRefreshableView();
	    	mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() 
	    	{

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) 
				{
					// Scroll callbacks for an empty list are ignored, so the saved position is not
					// reset to 0 while data is missing.
					if(totalItemCount > 0)
						firstItemIndex = firstVisibleItem;
				}
			});
	    	mMessageListView.setSelector(R.drawable.empty_selector);
	    	mMessageListView.setDivider(new ColorDrawable(getResources().getColor(R.color.money_fragment_bg_color)));
	    	mMessageListView.setDividerHeight(getResources().getInteger(R.integer.divider_height));
	    	mMessageListView.setHeaderDividersEnabled(false);
	    	mMessageListView.setFooterDividersEnabled(false);
	
	    	Drawable mFooterDrawable = getResources().getDrawable(R.color.transparent);
	    	mMessageListView.setOverscrollFooter(mFooterDrawable);
	    	
	    	mMessageAdapter = new ScopeLevelTestReportListViewAdapter(MainActivity.app, MainActivity.mainActivity);
	    	// The click is handled on app.viewHandler. The new report fragment is told to return
	    	// here and gets the same title as this list.
	    	mMessageAdapter.initEvent(new OnClickListener() {
				
				@Override
				public void procOnClickEvent(Object objParam) 
				{
					final WordTestInfo testInfo = (WordTestInfo)objParam;
					
					app.viewHandler.post(new Runnable() {
				        public void run() 
				        {
				        	// Set before the fragment is shown, because BackFragment is a static
				        	// field shared by all report fragments.
				        	ReportScopeLevelTestFragment.BackFragment = ScopeLevelTestReportListFragment.Name;
				        	ReportScopeLevelTestFragment fragment = new ReportScopeLevelTestFragment();
				        	fragment.updateTitle(getTitle());
				        	fragment.initData(testInfo);
				            MainActivity.SetOuterFragment(fragment,R.anim.slide_in_right,R.anim.slide_out_left);
				        }
					});
				}
			});
	    	
	    	mMessageAdapter.SetDataSource(messageData);
            mMessageListView.setAdapter(mMessageAdapter);
            
            mMessagePullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() 
            {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) 
				{
					
					MainActivity.GetDataParam getParam = new MainActivity.GetDataParam();
					// The request carries the operation, the last signed-in user ID and the
					// numeric exam type; its result goes to messageRefresh.
					getParam.RequestUrl = SysConfiguration.AppInterfaceUrl + 
							"?op=get_one_student_scope_level_test_report_infos&uid=" + app.SysConfig.LastLoginUserID + 
							"&type=" + _type.GetValue();
					
					getParam.RefreshView = messageRefresh;
					//推送最新的数据
					getParam.IsPushNewestInfo = true;
					// IsPushNewestInfo makes messageRefresh scroll to the top when reports arrive.
					new Thread(new MainActivity.GetDataRunnable(getParam)).start();
				}
				
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) 
				{
				}
			});
	    	setLastUpdateTime(mMessagePullListView);
	    }
	    //获取数据完成
	    private IPullRefreshFinished messageRefresh = new IPullRefreshFinished(){

			@Override
			public void PullRefreshFinished(Object result) 
			{
				// A null result or a missing body keeps the previous messageData. Otherwise
				// messageData is replaced by whatever the parse returns.
				MainActivity.GetDataResult resultObj = (MainActivity.GetDataResult)result;
				
				if(resultObj != null && resultObj.responseData != null)
				{
					String jsonStr = Tools.ByteArrayToString(resultObj.responseData);
					messageData = MainActivity.app.ParseWordTestInfoJson(jsonStr);
				}
				
				// The toast appears whenever the list ends up empty, including after a failed
				// request with no earlier data.
				if(messageData == null || messageData.size() == 0)
				{
					app.mainActivity.ShowToast(app.getResources().getString(R.string.no_exam_report_toast));
				}
				
				CheckTipPanelWeatherShow();
				
		    	mMessageAdapter.SetDataSource(messageData);
                mMessageAdapter.notifyDataSetChanged();
                
				// Both completions are called, so the list leaves whichever refresh state it was
				// in.
				mMessagePullListView.onPullDownRefreshComplete();
				mMessagePullListView.onPullUpRefreshComplete();
				
	            // A missing result counts as having more data.
	            mMessagePullListView.setHasMoreData(resultObj == null || resultObj.HasMoreData);
	            
	            //推送最新的数据
	            if(resultObj != null && resultObj.IsPushNewestInfo && messageData != null && messageData.size() > 0)
	            {
	            	mMessageListView.setSelection(0);
	            }
	            
	            setLastUpdateTime(mMessagePullListView);
			}

			// A refresh after a delete is handled exactly like a normal fetch.
			@Override
			public void RefreshAfterDelete(Object result)
			{
				PullRefreshFinished(result);
			}
	    	
	    }; 

		/**
		 * Call before the view is created. Init reads the type for the title, and each pull-down
		 * reads it for the request.
		 */
		public void initParam(ExamTypeEnum type) 
		{
			_type = type;
		}
		
		public void initBackRunnable(Runnable run)
		{   
			//返回
			backRunnable = run;
		} 
	}
