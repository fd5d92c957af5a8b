/*
 * Shows the last logged-in user's review reports in a pull-to-refresh list and opens one report's
 * detail fragment when a row is tapped. onCreateView inflates the screen, and Init wires the list,
 * the adapter and the refresh listener. A pull-down refresh then starts at once, fetching the
 * report list on a background thread. The result comes back through messageRefresh, which parses
 * it into the static messageData and rebinds the adapter. The list view, the data and the scroll
 * position are static, so a re-created fragment and doPullToRefresh reuse them, and back
 * navigation runs whatever Runnable initBackRunnable stored.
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
import com.midenor.ui.adapter.ReviewReportListViewAdapter;
import com.midenor.ui.listener.OnClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReviewReportListFragment extends Fragment implements INamedFragment, IGoBackFragment {
    /* fragment 名称 */
    public static String Name="ReviewReportListFragment";
    /* 返回的fragment */
    public static String BackFragment= MainActivity.HomeFragment.Name;
    /* 返回执行的runnable */
    private static Runnable backRunnable=null;

    /* 父布局 */
    private RelativeLayout navigationLayout = null;
    /* 标题 */
    private TextView titleView = null;

    /* 下拉刷新列表*/
    private static PullToRefreshListView mMessagePullListView = null;
    /* 列表 */
    private static ListView mMessageListView = null;
    /* 绑定列表数据 */
    private ReviewReportListViewAdapter mMessageAdapter = null;
    /* 无数据时候的提示文本 */
    private View tipView=null;
    /* 列表数据源 */
    public static List<WordTestInfo> messageData = null; // 显示在列表上的数据
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /* 系统配置 */
    private MideNorApplication app=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.app = MainActivity.app;
        View root = inflater.inflate(R.layout.a_b_fragment_review_result_list, container, false);
        /* 绑定标题相关事件 */
        navigationLayout = root.findViewById(R.id.navigation_layout);
        titleView = root.findViewById(R.id.menu_title);
        tipView=root.findViewById(R.id.tip_textview);
        View back = root.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        /* 变化标题内容等相关信息 */
        app.SetTitleHeight(this.navigationLayout);
        titleView.setText(app.getResources().getString(R.string.title_review_list));
        // 初始化下拉列表控件
        Init(root);

        // Restores the scroll position saved by the scroll listener; the range check matters
        // because the saved index may come from a longer list than the one held now.
        if (messageData!=null && messageData.size() > 0){
            if(ReviewReportListFragment.firstItemIndex>=0 && ReviewReportListFragment.firstItemIndex<messageData.size()) {
                mMessageListView.setSelection(ReviewReportListFragment.firstItemIndex);
            }
        }

        // Starts a refresh with no delay, so the reports are fetched again each time the view is
        // created.
        mMessagePullListView.doPullRefreshing(true, 0);
        return root;
    }

    /* 触发下拉刷新 */
    public static void doPullToRefresh(){
        // Does nothing until some fragment has created its view; otherwise it starts a refresh
        // after a 500 ms delay.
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
        // Returns false when no back runnable, application or handler is available, leaving the
        // back action to the caller; otherwise it posts the runnable to the UI handler and reports
        // the back as handled.
        if(backRunnable!=null && this.app!=null && this.app.viewHandler!=null) {
            this.app.viewHandler.post(backRunnable);
            return true;
        }else{
            return false;
        }
    }

    // 设置刷新时间
    private void setLastUpdateTime(PullToRefreshListView MessagePullListView) {
        String timeLabel = "";
        long refreshTime = System.currentTimeMillis();
        if (refreshTime > 0) {
            // The label shows the current clock time in the MM-dd HH:mm pattern, recording when
            // the list was last set up or refreshed.
            timeLabel = mDateFormat.format(new Date(refreshTime));
        }
        if (MessagePullListView != null) {
            MessagePullListView.setLastUpdatedLabel(timeLabel);
        }
    }

    private void CheckTipPanelWeatherShow()
    {
        // The tip view appears only when there is no data, which covers both a null list and an
        // empty one.
        if(messageData!=null && messageData.size()>0) {
            tipView.setVisibility(View.GONE);
        }else{
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public static int firstItemIndex=0;
    /* 初始化列表 */
    private void Init(View view) {
        /* 如果没有检查到数据，则隐藏掉列表项目 */
        CheckTipPanelWeatherShow();

        mMessagePullListView = view.findViewById(R.id.refresh_listview);

        // 设置下拉列表可下拉刷新
        mMessagePullListView.setPullRefreshEnabled(true);
        // 设置下拉列表不可上拉刷新
        mMessagePullListView.setPullLoadEnabled(false);
        mMessageListView = mMessagePullListView.getRefreshableView();
        mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a non-empty list updates the saved index, so an empty list does not
                // overwrite the position to be restored.
                if(totalItemCount>0){
                    ReviewReportListFragment.firstItemIndex=firstVisibleItem;
                }
            }
        });

        mMessageListView.setSelector(R.drawable.empty_selector); // 设置在点击时的颜色
        mMessageListView.setDivider(new ColorDrawable(getResources().getColor(R.color.money_fragment_bg_color)));
        mMessageListView.setDividerHeight(getResources().getInteger(R.integer.divider_height));
        mMessageListView.setHeaderDividersEnabled(false);
        mMessageListView.setFooterDividersEnabled(false);
        mMessageListView.setOverscrollFooter(this.getResources().getDrawable(R.color.transparent));
        // 绑定数据源
        mMessageAdapter = new ReviewReportListViewAdapter(MainActivity.app, MainActivity.mainActivity);
        // A row click delivers the WordTestInfo of the tapped row. The switch to the detail
        // fragment is posted to the UI handler, and that fragment's BackFragment is set to this
        // Name so its back action returns here.
        mMessageAdapter.initEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object eventParam) {
                final WordTestInfo info = (WordTestInfo) eventParam;
                app.viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReportReviewFragment.BackFragment =ReviewReportListFragment.Name;
                        ReportReviewFragment mainTitleFragment = new ReportReviewFragment();
                        mainTitleFragment.updateTitle(app.getResources().getString(R.string.title_review_list));
                        mainTitleFragment.initData(info);
                        MainActivity.SetOuterFragment(mainTitleFragment, R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }
        });
        mMessageAdapter.SetDataSource(messageData);
        mMessageListView.setAdapter(mMessageAdapter);
        // 设置下拉刷新监听事件
        mMessagePullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新最新数据
                MainActivity.GetDataParam param = new MainActivity.GetDataParam();
                // Asks the app interface for all review reports of the last logged-in user. The
                // result is handed to messageRefresh through RefreshView, and IsPushNewestInfo
                // lets that handler scroll the list back to the top.
                param.RequestUrl = SysConfiguration.AppInterfaceUrl + "?op=get_one_student_all_review_report_infos&uid=" + app.SysConfig.LastLoginUserID;
                param.RefreshView = messageRefresh;
                param.IsPushNewestInfo = true;
                new Thread(new MainActivity.GetDataRunnable(param)).start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        setLastUpdateTime(mMessagePullListView); // 设置刷新时间
    }


    /* 提供可以更改返回操作 */
    public void initBackRunnable(Runnable outRun)
    {
        backRunnable=outRun;
    }

    /* 刷新完毕事件 */
    private IPullRefreshFinished messageRefresh=new IPullRefreshFinished() {

        @Override
        public void PullRefreshFinished(Object data) {

            MainActivity.GetDataResult result = (MainActivity.GetDataResult) data;
            // On a null result or a response without data, messageData keeps the previously loaded
            // list, so a failed refresh does not clear what is shown.
            if(result!=null && result.responseData!=null)
            {
                String strDatas=Tools.ByteArrayToString(result.responseData);
                messageData = MainActivity.app.ParseWordTestInfoJson(strDatas);
            }
            // The toast shows whenever no reports are held after this refresh, whether the server
            // returned none or nothing was ever loaded.
            if(messageData==null || messageData.size()==0)
                app.mainActivity.ShowToast(app.getResources().getString(R.string.no_exam_report_toast));


            CheckTipPanelWeatherShow();
            mMessageAdapter.SetDataSource(messageData);
            // 通知系统列表数据有变化
            mMessageAdapter.notifyDataSetChanged();
            // 关闭下拉小圆圈
            mMessagePullListView.onPullDownRefreshComplete();
            // 关闭上拉小圆圈
            mMessagePullListView.onPullUpRefreshComplete();

            // A null result is treated as having more data.
            boolean hasMore = result == null || result.HasMoreData;
            mMessagePullListView.setHasMoreData(hasMore);

            if (result != null && result.IsPushNewestInfo && messageData != null
                    && messageData.size() > 0) {
                mMessageListView.setSelection(0); // 让列表跳到第一项
            }

            setLastUpdateTime(mMessagePullListView);
        }

        @Override
        public void RefreshAfterDelete(Object data) {
            // A refresh after a delete is handled exactly like a pull refresh.
            this.PullRefreshFinished(data);
        }
    };
}
