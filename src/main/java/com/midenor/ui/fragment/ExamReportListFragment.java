/*
 * Lists one student's exam reports in a pull-to-refresh list and opens a ReportExamFragment for a
 * tapped report. A pull down fetches JSON from _url on a new thread through
 * MainActivity.GetDataRunnable. The result comes back through messageRefresh, which parses it into
 * the static messageData and refreshes the adapter, tip text and refresh header. The list data,
 * scroll index, list views and back action are static, so they outlast a single instance. Title,
 * URL and back action can be overridden through the init methods.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.SysConfiguration;
import com.midenor.config.WordTestInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.IPullRefreshFinished;
import com.midenor.ui.PullToRefresh.PullToRefreshBase;
import com.midenor.ui.PullToRefresh.PullToRefreshListView;
import com.midenor.ui.adapter.ExamReportListViewAdapter;
import com.midenor.ui.listener.OnClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExamReportListFragment extends Fragment implements INamedFragment, IGoBackFragment
{
	public static String Name = "ExamReportListFragment";
	public static String BackFragment = MainActivity.HomeFragment.Name;

	private RelativeLayout navigationLayout = null;
	private View tipView = null;
	private TextView titleView = null;

	/**
	 * Static, so a new instance reopens the list at the row last scrolled to. The scroll listener
	 * updates it only while the list has items.
	 */
	public static int firstItemIndex = 0;//上回读到的顶上的Item索引

	/**
	 * Static views point at the most recently created layout, which is what doPullToRefresh and
	 * the refresh callback act on.
	 */
	private static PullToRefreshListView mMessagePullListView;
	private static ListView mMessageListView;
	private ExamReportListViewAdapter mMessageAdapter;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Kept across instances. It is replaced only when a response carries bytes, so a failed fetch
	 * leaves the previous list on screen.
	 */
	public static List<WordTestInfo> messageData = null;

	private MideNorApplication app = null;

	/**
	 * Defaults are read from the application when the fragment is constructed. initTitle must run
	 * before onCreateView for the header to use a new title.
	 */
	private String _title = MainActivity.app.getResources().getString(R.string.title_exam_list);

	/**
	 * Read at each pull down, so initRequestUrl takes effect for the next refresh.
	 */
	private String _url = SysConfiguration.AppInterfaceUrl + "?op=get_one_student_all_exam_report_infos&uid=" + MainActivity.app.SysConfig.LastLoginUserID;

	/**
	 * Receives the result of the GetDataRunnable started by a pull down and brings the whole
	 * screen in line with it.
	 */
	private IPullRefreshFinished messageRefresh = new IPullRefreshFinished()
	{
		@Override
		public void PullRefreshFinished(Object responseData)
		{
			MainActivity.GetDataResult r = (MainActivity.GetDataResult) responseData;

			// Only a non-null result with body bytes is parsed. Otherwise messageData keeps its
			// earlier value, and the empty toast fires only if that earlier value was also empty.
			if (r != null && r.responseData != null)
			{
				String dataStr = Tools.ByteArrayToString(r.responseData);
				messageData = MainActivity.app.ParseWordTestInfoJson(dataStr);
			}

			if(messageData == null|| messageData.size() == 0)
			{
				app.mainActivity.ShowToast(app.getResources().getString(R.string.no_exam_report_toast));
			}

			CheckTipPanelWeatherShow();
			mMessageAdapter.SetDataSource(messageData);
			mMessageAdapter.notifyDataSetChanged();
			mMessagePullListView.onPullDownRefreshComplete();
			mMessagePullListView.onPullUpRefreshComplete();

			// A missing result leaves "more data" on, though pull-up loading is disabled in Init.
			mMessagePullListView.setHasMoreData(r == null ? true
					: r.HasMoreData);

			// Pull downs always set IsPushNewestInfo, so a successful pull jumps back to the first
			// row.
			if (r != null && r.IsPushNewestInfo)
			{
				if (messageData != null && messageData.size() > 0)
				{
					mMessageListView.setSelection(0);
				}
			}

			setLastUpdateTime(mMessagePullListView);
		}

		public void RefreshAfterDelete(Object responseData)
		{
			PullRefreshFinished(responseData);
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		app = MainActivity.app;

		View layoutView = inflater.inflate(R.layout.a_b_fragment_exam_result_list, container, false);
		navigationLayout = (RelativeLayout) layoutView.findViewById(R.id.navigation_layout);
		tipView = layoutView.findViewById(R.id.tip_textview);
		titleView = (TextView) layoutView.findViewById(R.id.menu_title);

		//事件处理
        layoutView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				goBack();
			}
        });

		app.SetTitleHeight(navigationLayout);

		// Must run before the selection restore below, because Init assigns mMessageListView.
		Init(layoutView);

		titleView.setText(_title);

		if (messageData != null && messageData.size() > 0)
		{
			if (firstItemIndex < messageData.size() && firstItemIndex >= 0)
			{
				mMessageListView.setSelection(firstItemIndex);
			}
		}

		// Loads automatically only when no cached reports exist. Otherwise the cached list is
		// shown until the user pulls.
		if (messageData == null || messageData.size() == 0)
		{
			mMessagePullListView.doPullRefreshing(true, 0);
		}

		return layoutView;
	}

	/**
	 * Triggers a refresh from outside after a 500 ms delay on whatever list was created last. It
	 * does nothing before any view has been built.
	 */
	public static void doPullToRefresh()
	{
		if (mMessagePullListView != null)
		{
			mMessagePullListView.doPullRefreshing(true, 500);
		}
	}

	@Override
	public String GetFragmentName()
	{
		return Name;
	}

	@Override
	public boolean goBack()
	{
		// Posts the stored back action and reports the press as handled. It returns false when no
		// action was set or before onCreateView has assigned app.
		if(backRunnable != null)
		{
			if(app != null && app.viewHandler != null)
			{
				app.viewHandler.post(backRunnable);

				return true;
			}
		}

		return false;

	}

	/**
	 * The label always shows the current time in "MM-dd HH:mm" form, that is, the moment of the
	 * latest refresh or setup.
	 */
	private void setLastUpdateTime(PullToRefreshListView pullToRefreshBase)
	{
		long lastTime = System.currentTimeMillis();
		String text = "";
		if (lastTime > 0)
		{
			text = mDateFormat.format(new Date(lastTime));
		}
		if (pullToRefreshBase != null)
		{
			pullToRefreshBase.setLastUpdatedLabel(text);
		}
	}

	/**是否显示提示信息**/
	private void CheckTipPanelWeatherShow()
	{
		if(messageData != null
				&& messageData.size() > 0)
		{
			tipView.setVisibility(View.GONE);
		}
		else
		{
			tipView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sets up the list: pull down enabled, pull up off, item taps open a report, and pull down
	 * starts a network fetch on a new thread.
	 */
	private void Init(View rootView)
	{
		CheckTipPanelWeatherShow();

		mMessagePullListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_listview);
		mMessagePullListView.setPullRefreshEnabled(true);
		mMessagePullListView.setPullLoadEnabled(false);
		mMessageListView = mMessagePullListView.getRefreshableView();
		mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Skipping empty lists keeps a saved index from being reset while data is still
				// missing.
				if (totalItemCount > 0)
				{
					firstItemIndex = firstVisibleItem;
				}
			}
		});
		mMessageListView.setSelector(R.drawable.empty_selector);
		mMessageListView.setDivider(new ColorDrawable(getResources().getColor(R.color.money_fragment_bg_color)));
		mMessageListView.setDividerHeight(getResources().getInteger(R.integer.divider_height));
		mMessageListView.setHeaderDividersEnabled(false);
		mMessageListView.setFooterDividersEnabled(false);
		mMessageListView.setOverscrollFooter(getResources().getDrawable(R.color.transparent));
		mMessageAdapter = new ExamReportListViewAdapter(MainActivity.app, MainActivity.mainActivity);
        mMessageAdapter.initEvent(new OnClickListener()
        {
			@Override
			public void procOnClickEvent(Object sender)
			{
				// The adapter passes the tapped WordTestInfo as sender. The fragment switch is
				// posted to the view handler rather than done inside the click.
				final WordTestInfo wordTestInfo = (WordTestInfo)sender;

				app.viewHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Points the report screen's back target at this list, so leaving the
						// report returns here.
						ReportExamFragment.BackFragment = Name;

						ReportExamFragment reportExamFragment = new ReportExamFragment();
						reportExamFragment.updateTitle(_title);
						reportExamFragment.initData(wordTestInfo);
						MainActivity.SetOuterFragment(reportExamFragment, R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
			}
        });
		mMessageAdapter.SetDataSource(messageData);

		mMessageListView.setAdapter(mMessageAdapter);
		mMessagePullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// IsPushNewestInfo makes the callback scroll to the top once data arrives, and
				// RefreshView routes the result to messageRefresh.
				MainActivity.GetDataParam param = new MainActivity.GetDataParam();
				param.RequestUrl = _url;
				param.RefreshView = messageRefresh;
				param.IsPushNewestInfo = true;

				new Thread(new MainActivity.GetDataRunnable(param)).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}
		});

		setLastUpdateTime(mMessagePullListView);
	}

	/**
	 * Static, so an action set on one instance also serves later instances until it is replaced.
	 */
	private static Runnable backRunnable = null;
	public void initBackRunnable(Runnable backR)
	{
		backRunnable = backR;
	}

	public void initTitle(String titleStr)
	{
		this._title = titleStr;
	}

	public void initRequestUrl(String url)
	{
		this._url = url;
	}
}
