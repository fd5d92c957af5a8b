/*
 * Feeds a list of coupons into a ListView, building a CouponInfoItem for each new row and
 * rebinding reused rows through SetContent. SetDataSource only stores the list reference and does
 * not call notifyDataSetChanged. A scroll listener records the first visible position and the
 * count of visible rows.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.CouponInfo;
import com.midenor.main.MideNorApplication;

import java.util.List;

public class CouponInfoViewAdapter extends BaseAdapter {

    /**
     * 当前窗口中可见列表项的开头第一个数
     */
    private int firstVisibleItem = 0;
    /**
     * 当前窗口中可见的列表项的数量
     */
    private int visibleItemCount = 0;

    private ListView listView = null;
    private IPullRefreshFinished _refreshview = null;

    private MideNorApplication _app = null;
    private ContextWrapper _contextWrapper = null;

    private List<CouponInfo> dataSource = null;

    @Override
    public int getCount() {
        // A null source counts as empty, so the list shows no rows until SetDataSource is given
        // data.
        return dataSource != null ? dataSource.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public CouponInfoViewAdapter(MideNorApplication app, ContextWrapper contextWrapper, ListView listviewItem, IPullRefreshFinished iRefreshFinished) {
        this._app = app;
        this._contextWrapper = contextWrapper;
        this.listView = listviewItem;
        this._refreshview = iRefreshFinished;
        // Replaces any scroll listener already set on the list.
        listviewItem.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CouponInfoViewAdapter.this.firstVisibleItem = firstVisibleItem;
                CouponInfoViewAdapter.this.visibleItemCount = visibleItemCount;
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is built with the coupon for its position and then bound again by
            // SetContent below; reused rows take only that second step.
            convertView = new CouponInfoItem(this._contextWrapper,this.dataSource.get(position));
        }

        if (dataSource != null) {
            CouponInfoItem orderItem = (CouponInfoItem) convertView;
            orderItem.SetContent(dataSource.get(position));

        }
        return convertView;
    }


    public void SetDataSource(List<CouponInfo> data) {
        this.dataSource = data;
    }
}
