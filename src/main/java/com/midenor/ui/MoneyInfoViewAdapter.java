/*
 * Adapts a MoneyData list to a ListView of MoneyInfoSimpleItem rows. Rows are made on demand and
 * reused, then bound by position into dataSource.Infos. The constructor also installs a scroll
 * listener that records the first visible index and the visible row count. SetDataSource only
 * swaps the reference and does not call notifyDataSetChanged itself.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.data.MoneyData;
import com.midenor.main.MideNorApplication;

public class MoneyInfoViewAdapter extends BaseAdapter {

    private MideNorApplication _app;
    private ListView listView;
    private ContextWrapper _contextWrapper;

    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    private MoneyData dataSource = null;
    private IPullRefreshFinished _refreshview = null;

    public MoneyInfoViewAdapter(MideNorApplication app, ContextWrapper contextWrapper, ListView listView, IPullRefreshFinished refreshView) {
        _app = app;
        _contextWrapper = contextWrapper;
        this.listView = listView;
        _refreshview = refreshView;

        // ListView keeps a single scroll listener, so this replaces any listener set on it
        // earlier.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastfirstVisibleItem = MoneyInfoViewAdapter.this.firstVisibleItem;
                MoneyInfoViewAdapter.this.firstVisibleItem = firstVisibleItem;
                MoneyInfoViewAdapter.this.visibleItemCount = visibleItemCount;
            }
        });
    }

    @Override
    public int getCount() {
        // A missing data source means zero rows; a present one is expected to have a non-null
        // Infos.
        if (dataSource != null) {
            return dataSource.Infos.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached only by position into dataSource, and these two methods return fixed
        // values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built and initialised only when no recycled view is offered.
        if (convertView == null) {
            convertView = new MoneyInfoSimpleItem(_contextWrapper);
            ((MoneyInfoSimpleItem) convertView).Init(_contextWrapper, this);
        }
        // SetContent rewrites every text field, so a recycled row shows none of its previous
        // record.
        if (dataSource != null) {
            ((MoneyInfoSimpleItem) convertView).SetContent(dataSource.Infos.get(position));
        }
        return convertView;
    }

    /**
     * Callers must notify the list afterwards for the new data to appear.
     */
    public void SetDataSource(MoneyData data) {
        dataSource = data;
    }
}
