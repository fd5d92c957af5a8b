/*
 * Feeds a list of GiftDaysInfo records into a ListView as GiftDaysInfoItem rows. The caller hands
 * the list in through SetDataSource. getCount reads that list's size, and getView takes the record
 * at a position from it. getView builds a row only when the ListView offers no recycled view, and
 * always refills the row through SetContent. The constructor also puts a scroll listener on the
 * ListView that copies the first visible position and the visible count into fields.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.GiftDaysInfo;
import com.midenor.main.MideNorApplication;

import java.util.List;

public class GiftDaysInfoViewAdapter extends BaseAdapter {

    private MideNorApplication _app;
    private ContextWrapper _contextWrapper;
    private IPullRefreshFinished _refreshview;

    //firstVisibleItem=显示区域中的第一个项目的项目数
    private int firstVisibleItem = 0;
    //visibleItemCount=显示区域中的项目数，可以部分或全部可见
    private int visibleItemCount = 0;
    private ListView listView;

    private List<GiftDaysInfo> dataSource = null;

    public GiftDaysInfoViewAdapter(final MideNorApplication app, ContextWrapper contextWrapper, ListView listView, IPullRefreshFinished refreshFinishedInterface) {
        _app = app;
        _contextWrapper = contextWrapper;
        this.listView = listView;
        _refreshview = refreshFinishedInterface;
        // setOnScrollListener holds a single listener, so this replaces any scroll listener
        // already set on the ListView.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The qualified this is needed because the callback's parameters have the same
                // names as the fields.
                GiftDaysInfoViewAdapter.this.firstVisibleItem = firstVisibleItem;
                GiftDaysInfoViewAdapter.this.visibleItemCount = visibleItemCount;

            }
        });
    }

    @Override
    public int getCount() {
        // With no data source set, the list shows zero rows.
        if (this.dataSource != null) {
            return this.dataSource.size();
        } else {
            return 0;
        }
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A fresh row is already filled by its constructor; the SetContent call below fills it
            // again with the same record.
            convertView = new GiftDaysInfoItem(this._contextWrapper, this.dataSource.get(position));
        }
        // A recycled convertView still shows its previous record, so it must be refilled for this
        // position.
        if (this.dataSource != null) {
            ((GiftDaysInfoItem) convertView).SetContent(this.dataSource.get(position));
        }
        return convertView;
    }

    /**
     * Only the reference is stored, so later changes to the list are read live by getCount and
     * getView.
     */
    public void SetDataSource(List<GiftDaysInfo> list) {
        this.dataSource = list;
    }


}
