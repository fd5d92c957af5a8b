/*
 * Lists student rank entries for the current user's camp in a pull-to-refresh list, titled with
 * the camp name when one exists. The entries live in the static messageData, so they outlive this
 * fragment and a new instance reuses them instead of reloading. A pull-down starts
 * MainActivity.GetDataRunnable on a new thread, which reports back through messageRefresh. That
 * callback parses the response into messageData, then updates the adapter, the empty-list tip and
 * the last-update label. The pull view is held statically so doPullToRefresh can start a refresh
 * from outside while a view exists.
 */
package com.midenor.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.StudentRankInfoItem;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.IPullRefreshFinished;
import com.midenor.ui.PullToRefresh.PullToRefreshBase;
import com.midenor.ui.PullToRefresh.PullToRefreshListView;
import com.midenor.ui.StudentInfoItem;
import com.midenor.ui.StudentInfoViewAdapter;
import com.midenor.ui.listener.OnClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CampStudentInfoFragment extends Fragment implements INamedFragment, IGoBackFragment{ 
	public static String Name =  "CampStudentInfoFragment";
	
	/**
	 * Name of the fragment goBack returns to; it is public and static, so other code can redirect
	 * the back target.
	 */
	public static String BackFragment =  MainActivity.HomeFragment.Name;
	
	/**
	 * Cache shared by all instances; PullRefreshFinished replaces it even after the view is gone.
	 */
	public static List<StudentRankInfoItem> messageData = null;
	 
	/**
	 * Static so doPullToRefresh can reach it without an instance; onDestroyView clears it only
	 * when it still belongs to this view.
	 */
	private static PullToRefreshListView mMessagePullListView;
	private ListView mMessageListView;
	private StudentInfoViewAdapter mMessageAdapter;
 
	/**
	 * Formats the last-update label, e.g. 14:05 on 3 March becomes "03-14 14:05" as month-day
	 * hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private RelativeLayout navigationLayout = null;
	private TextView titleView = null;
	
	private TextView tipView = null;
	
	private MideNorApplication app = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		app = MainActivity.app;
		
		View m_fragmentView = inflater.inflate(R.layout.a_b_fragment_camp_student, container,false);
	
		navigationLayout = (RelativeLayout)m_fragmentView.findViewById(R.id.navigation_layout);
		titleView = (TextView)m_fragmentView.findViewById(R.id.menu_title);
		
		tipView = (TextView)m_fragmentView.findViewById(R.id.invite_code_input_tip_textview);
		
		m_fragmentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				
				goBack();
			}
		});
		
		app.SetTitleHeight(navigationLayout);
		
		// tipView must be assigned before Init, because Init calls CheckTipPanelWeatherShow on it.
		Init(m_fragmentView); 
		
		// Load data only when nothing is cached yet
		if(messageData != null && messageData.size() > 0)
		{
		}
		else
		{
			mMessagePullListView.doPullRefreshing(true, 0);
		}
		
		return m_fragmentView;
	}
	
	@Override
	public void onDestroyView() {
		// Drop the shared list only when it still belongs to this instance's view.
		if(mMessagePullListView != null && mMessagePullListView.getRefreshableView() == mMessageListView)
		{
			mMessagePullListView = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Does nothing until some instance has run Init, or after its view is destroyed.
	 */
	public static void doPullToRefresh()
	{
		if(mMessagePullListView != null)
		{
			mMessagePullListView.doPullRefreshing(true, 500);
		}
	}
	
	 
	@Override
	public String GetFragmentName() { 
		return Name;
	}
	
	@Override
	public boolean goBack()
	{
		// Returns false, leaving navigation to the caller, when no back name is set or
		// MainActivity finds no fragment by that name.
		if(!Tools.IsNullOrEmpty(BackFragment))
		{
			Fragment backFragment =  MainActivity.GetFragmentbyName(BackFragment);
			
			if(backFragment != null)
			{
				MainActivity.SetOuterFragment(backFragment, R.anim.slide_in_left, R.anim.slide_out_right);
				
				return true;
			}
		} 
		
		return false;
	}
 
	public IPullRefreshFinished messageRefresh = new IPullRefreshFinished(){
 

		@Override
		public void PullRefreshFinished(Object objResult) { 
			// A null result or null body keeps the old messageData; a parsed body replaces it even
			// if this fragment's view is already destroyed.
			MainActivity.GetDataResult responseResult = (MainActivity.GetDataResult)objResult;
			
			if(responseResult != null && responseResult.responseData != null)
			{
				String result = Tools.ByteArrayToString(responseResult.responseData); 
 
				messageData = MainActivity.app.ParseStudentRankInfoJson(result); 
			}
			
			// After the view is destroyed the cache is still updated above, but there are no views
			// to touch.
			if(mMessagePullListView == null)
			{
				return;
			}
			
			CheckTipPanelWeatherShow();
			
			mMessageAdapter.SetDataSource(messageData);
			mMessageAdapter.notifyDataSetChanged();
			mMessagePullListView.onPullDownRefreshComplete();
			mMessagePullListView.onPullUpRefreshComplete();
 
			// A null result is treated as having more data, so paging is not switched off by a
			// failed request.
			mMessagePullListView.setHasMoreData(responseResult == null || responseResult.HasMoreData);	
			
			// Pull-down requests set IsPushNewestInfo, so a refresh that returns entries scrolls
			// back to the top.
			if (responseResult != null && responseResult.IsPushNewestInfo && messageData != null && messageData.size() > 0) {
				mMessageListView.setSelection(0);
			}

			setLastUpdateTime(mMessagePullListView); 
		}

		@Override
		public void RefreshAfterDelete(Object Param) {
			
			// Reloaded data after a delete is handled exactly like a finished refresh.
			PullRefreshFinished(Param); 
		}
	};
 
	private void setLastUpdateTime(PullToRefreshListView pullRefreshListView) {
		 
		String text = "";

		long currentTime = System.currentTimeMillis();
		if (currentTime > 0) {
			String before = mDateFormat.format(new Date(currentTime));
			text = before;
		}
		
		if(pullRefreshListView != null)
		{
			pullRefreshListView.setLastUpdatedLabel(text);
		}
	}
 
	private void CheckTipPanelWeatherShow()
	{
		// An empty or null list shows the tip text in place of entries.
		if(messageData != null && messageData.size() > 0)
		{
			tipView.setVisibility(View.GONE);
		}
		else
		{
			tipView.setVisibility(View.VISIBLE);
		}
	}
	 
	public void Init(View view) {
		String title = getResources().getString(R.string.title_student_info);
	 	
		// Prefer the camp name of the current user as the title
		if(app.UserInfo != null && app.UserInfo.CurrentUserData != null)
		{
			UserAttribute ua = new UserAttribute(app.UserInfo.CurrentUserData.UserAtrributes);
			String campName = ua.GetCampName();
			
			if(!Tools.IsNullOrEmpty(campName))
			{
				title = campName;
			}
		}
		
		titleView.setText(title);
		
		CheckTipPanelWeatherShow();
	 
		// Overwrites the static reference, so the most recently created instance owns
		// doPullToRefresh.
		mMessagePullListView = (PullToRefreshListView) view.findViewById(R.id.refresh_listview);
		mMessagePullListView.setPullRefreshEnabled(true);
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh has no body.
		mMessagePullListView.setPullLoadEnabled(false);
		mMessageListView = mMessagePullListView.getRefreshableView();
		mMessageListView.setSelector(R.drawable.empty_selector);
		mMessageListView.setDivider(new ColorDrawable(getResources().getColor(R.color.money_fragment_bg_color)));
		mMessageListView.setDividerHeight(getResources().getInteger(R.integer.divider_height));
		mMessageListView.setHeaderDividersEnabled(false);
		mMessageListView.setFooterDividersEnabled(false);
		mMessageListView.setOverscrollFooter(getResources().getDrawable(R.color.transparent));

		mMessageAdapter = new StudentInfoViewAdapter(MainActivity.app, MainActivity.mainActivity, mMessageListView, messageRefresh);
		mMessageAdapter.initEvent(new OnClickListener() {
			
			@Override
			public void procOnClickEvent(Object modelObject) { 
				// Clicks without a student record are ignored; otherwise the student's UserId goes
				// to GetTestLevelInfoRunnalbe.
				StudentInfoItem sII = (StudentInfoItem)modelObject;
				
				if(sII != null && sII.sInfo != null)
				{
					MainActivity.GetTestLevelInfoRunnalbe runnalbe= new MainActivity.GetTestLevelInfoRunnalbe(sII.sInfo.UserId);
					// The runnable is posted to app.viewHandler rather than started on a new
					// thread.
					app.viewHandler.post(runnalbe);
				} 
			}
		});
		// Binds the cached list at once, so a recreated view shows old entries without a request.
		mMessageAdapter.SetDataSource(messageData);
		mMessageListView.setAdapter(mMessageAdapter);
		 
		mMessagePullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				MainActivity.GetDataParam getParam = new MainActivity.GetDataParam();
				
				// The request carries only the operation name; GetDataRunnable performs it and
				// hands the result to messageRefresh.
				getParam.RequestUrl = SysConfiguration.AppInterfaceUrl + "?op=get_camp_student_infos";
				getParam.RefreshView = messageRefresh;
				getParam.IsPushNewestInfo = true;

				MainActivity.GetDataRunnable runnalbe = new MainActivity.GetDataRunnable(getParam);
				Thread t = new Thread(runnalbe);
				t.start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
			}
		});

		setLastUpdateTime(mMessagePullListView); 
	}
}
