/*
 * Shows the current user's level test reports in a pull-to-refresh list and opens a report screen
 * when an item is tapped. Each time the view is created, the list is rebuilt from the static
 * report list, the saved scroll position is restored, and a pull-down refresh starts at once. The
 * refresh runs a request on a new thread through MainActivity.GetDataRunnable; its result comes
 * back through messageRefresh, which parses the reports, rebinds the adapter and ends the refresh.
 * The list views, report data, scroll position and back action are static, so they are shared by
 * every instance and outlive the fragment's view.
 */
package com.midenor.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.midenor.config.SysConfiguration;
import com.midenor.dictionary.LevelTestReportInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.IPullRefreshFinished;
import com.midenor.ui.PullToRefresh.PullToRefreshBase;
import com.midenor.ui.PullToRefresh.PullToRefreshListView;
import com.midenor.ui.adapter.LevelTestReportListViewAdapter;
import com.midenor.ui.listener.OnClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LevelTestReportListFragment extends Fragment 
implements INamedFragment,IGoBackFragment{
	public static String Name="LevelTestReportListFragment";	
	public static String BackFragment=MainActivity.HomeFragment.Name;
	
	/**
	 * Set by initBackRunnable and shared by all instances; while it is null, goBack does nothing
	 * and returns false.
	 */
	private static Runnable backRunnable=null;	

	/**
	 * First visible list position, kept so the list can be restored when the view is recreated
	 */
	public static int firstItemIndex=0;
	
	private static ListView mMessageListView;
	
	/**
	 * Static so that doPullToRefresh can reach the list without an instance; it stays null until a
	 * view has been created.
	 */
	private static PullToRefreshListView mMessagePullListView;
	
	/**
	 * Outlives the view, so a recreated view first shows the last loaded reports until the new
	 * refresh completes.
	 */
	public static List<LevelTestReportInfo> messageData;
	
	private LevelTestReportListViewAdapter mMessageAdapter;
	
	private SimpleDateFormat mDateFormat=new SimpleDateFormat("MM-dd HH:mm");
	
	private RelativeLayout navigationLayout=null;
	
	/**
	 * Shown when there is no report to list
	 */
	private View tipView=null;
	
	private MideNorApplication app=null;
	
	/**
	 * tipView must be found before Init, because Init first decides whether the empty tip is
	 * shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		app=MainActivity.app;
		View view=inflater.inflate(R.layout.a_b_fragment_level_test_result_list, container, false);
		
		navigationLayout=(RelativeLayout)view.findViewById(R.id.navigation_layout);
		tipView=view.findViewById(R.id.tip_textview);
		
		view.findViewById(R.id.btn_back).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				goBack();
			}
		});		
		
		app.SetTitleHeight(navigationLayout);		
		
		Init(view);
		
		//restore the previous scroll position
		if(messageData!=null && messageData.size()>0){
			// A stale index is ignored: with 5 reports and a saved index of 7 the list keeps its
			// default position.
			if(firstItemIndex>=0 && firstItemIndex<messageData.size()){
				mMessageListView.setSelection(firstItemIndex);
			}
		}	

		// Starts loading at once, so the list is refreshed every time this view is created.
		mMessagePullListView.doPullRefreshing(true, 0);
		
		return view;
		
	}
	
	/**
	 * Does nothing before the first onCreateView; otherwise starts the same refresh after a 500 ms
	 * delay.
	 */
	public static void doPullToRefresh(){
		if(mMessagePullListView!=null){
			mMessagePullListView.doPullRefreshing(true, 500);
		}
	}
	
	@Override
	public String GetFragmentName() {
		return Name;
	}

	@Override
	public boolean goBack() {
		// Also returns false before onCreateView has set app, which lets the caller handle the
		// back press itself.
		if(backRunnable==null || app==null||app.viewHandler==null){
			return false;
		}else{
			app.viewHandler.post(backRunnable);
			return true;
		}
	}
	
	/**
	 * Stamps the refresh header with the current time in "MM-dd HH:mm" form, which is a month,
	 * day, hour and minute.
	 */
	private void setLastUpdateTime(PullToRefreshListView plist) {
		long updateTime = System.currentTimeMillis();

		String str;
		if (updateTime > 0) {
			str = mDateFormat.format(new Date(updateTime));
		} else {
			str = "";
		}
		
		if(plist != null){
			plist.setLastUpdatedLabel(str);
		}
	}
	
	/**
	 * The tip shows for both a null and an empty list and hides as soon as there is at least one
	 * report.
	 */
	private void CheckTipPanelWeatherShow(){
		if(messageData!=null && messageData.size()>0){
			this.tipView.setVisibility(View.GONE);
		}else{
			this.tipView.setVisibility(View.VISIBLE);
		}
	}
	
	private void Init(View view){
		
		CheckTipPanelWeatherShow();		
		
		mMessagePullListView=(PullToRefreshListView) view.findViewById(R.id.refresh_listview);
		//pull down refreshes, pull up loading is off
		mMessagePullListView.setPullRefreshEnabled(true);
		mMessagePullListView.setPullLoadEnabled(false);
		mMessageListView=mMessagePullListView.getRefreshableView();
		mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				// An empty list also fires onScroll with a first index of 0; skipping it keeps the
				// saved position when data is briefly absent.
				if(totalItemCount>0){
					firstItemIndex=firstVisibleItem;
				}				

			}
		});
		mMessageListView.setSelector(R.drawable.empty_selector);
		mMessageListView.setDivider(new ColorDrawable(getResources().getColor(R.color.money_fragment_bg_color)));
		mMessageListView.setDividerHeight(getResources().getInteger(R.integer.divider_height));
		mMessageListView.setHeaderDividersEnabled(false);
		mMessageListView.setFooterDividersEnabled(false);		
		mMessageListView.setOverscrollFooter(getResources().getDrawable(R.color.transparent));
		mMessageAdapter=new LevelTestReportListViewAdapter(MainActivity.app,MainActivity.mainActivity);
		//opens the report of the clicked item
		mMessageAdapter.initEvent(new OnClickListener() {			
			@Override
			public void procOnClickEvent(Object param) {
				// The adapter passes the clicked item's LevelTestReportInfo as the parameter, so
				// this cast depends on it.
				final LevelTestReportInfo info=(LevelTestReportInfo)param;				
				
				app.viewHandler.post(new Runnable() {					
					@Override
					public void run() {
						ReportLevelTestFragment fragment=new ReportLevelTestFragment();
						// Back from the report slides this list in from the left, the reverse of
						// the opening animation.
						fragment.initBackRunnable(new Runnable() {						
							@Override
							public void run() {
								MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(LevelTestReportListFragment.Name), R.anim.slide_in_left, R.anim.slide_out_right);						
							}
						});
						fragment.updateTitle(app.getResources().getString(R.string.title_level_report));
						fragment.initData(info);
						MainActivity.SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);						
					}
				});				
			}
		});
		mMessageAdapter.SetDataSource(messageData);
		mMessageListView.setAdapter(mMessageAdapter);
		mMessagePullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {			
				MainActivity.GetDataParam param=new MainActivity.GetDataParam();				
				// Asks for every level test of the last logged-in user; the reply is handled in
				// messageRefresh.
				param.RequestUrl=SysConfiguration.AppInterfaceUrl+"?op=get_one_student_all_level_test_infos&uid="+app.SysConfig.LastLoginUserID;				
				param.RefreshView=messageRefresh;				
				// Makes messageRefresh scroll back to the top once the newest reports arrive.
				param.IsPushNewestInfo=true;
				new Thread(new MainActivity.GetDataRunnable(param)).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}				
		});	
		setLastUpdateTime(mMessagePullListView);
	}
	
	public void initBackRunnable(Runnable runnable){
		LevelTestReportListFragment.backRunnable=runnable;
	}
	
	/**
	 * Called when the report list request has finished
	 */
	private IPullRefreshFinished messageRefresh=new IPullRefreshFinished() {		
		@Override
		public void PullRefreshFinished(Object params) {	
			MainActivity.GetDataResult gdresult=(MainActivity.GetDataResult)params;
			
			// When the request fails or returns no body, the previous messageData is kept and
			// still shown.
			if(gdresult!=null && gdresult.responseData!=null){
				String resultString=Tools.ByteArrayToString(gdresult.responseData);
				messageData=MainActivity.app.ParseLevelTestReportInfoJson(resultString);						
			}
			
			// The toast appears on every refresh that ends with no reports, not only the first.
			if(messageData==null || messageData.size()==0){
				app.mainActivity.ShowToast(app.getResources().getString(R.string.no_level_test_info_toast));
			}			

			CheckTipPanelWeatherShow();
			mMessageAdapter.SetDataSource(messageData);
			mMessageAdapter.notifyDataSetChanged();	
			// Both pull states are completed, although only pull-down is enabled, so neither
			// header nor footer is left spinning.
			mMessagePullListView.onPullDownRefreshComplete();
			mMessagePullListView.onPullUpRefreshComplete();
			// With no result object, the list reports that more data may exist.
			mMessagePullListView.setHasMoreData(gdresult==null ? true:gdresult.HasMoreData);
			//jump to the top after loading the newest data
			if(gdresult!=null && gdresult.IsPushNewestInfo){
				if(messageData!=null && messageData.size()>0){
					mMessageListView.setSelection(0);	
				}
			}			
			setLastUpdateTime(mMessagePullListView);			
		}
		
		@Override
		public void RefreshAfterDelete(Object params) {
			this.PullRefreshFinished(params);
		}
	};
}
