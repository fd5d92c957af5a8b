/*
 * Feeds a ListView with StudentInfoItem rows built from a list of StudentRankInfoItem records.
 * getView reuses the row the ListView hands back and rebinds it through SetContent and
 * updateEvent, so a row keeps no state from its previous position. The record list and click
 * listener are plain references set by SetDataSource and initEvent, and a scroll listener records
 * the visible range as the list scrolls.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.StudentRankInfoItem;
import com.midenor.main.MideNorApplication;

import java.util.List;

public class StudentInfoViewAdapter extends BaseAdapter
{
    private MideNorApplication _app = null;
    private ContextWrapper _contextWrapper = null;
    private IPullRefreshFinished _refreshview = null;
    private ListView listView = null;
    /**
     * Updated on every scroll by the listener set in the constructor, together with
     * visibleItemCount.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    private List<StudentRankInfoItem> dataSource = null;
    private com.midenor.ui.listener.OnClickListener _clickListener = null;

    public StudentInfoViewAdapter(MideNorApplication app, ContextWrapper contextWrapper, ListView myListView, IPullRefreshFinished refreshview)
    {
        _app = app;
        _contextWrapper = contextWrapper;
        listView = myListView;
        _refreshview = refreshview;

        // setOnScrollListener replaces any scroll listener set on this ListView before.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleCount, int totalCount)
            {
                int i = firstVisibleItem;
                firstVisibleItem = firstItem;
                visibleItemCount = visibleCount;
            }
        });
    }

    @Override
    public int getCount()
    {
        if (dataSource != null)
        {
            return dataSource.size();
        }
        return 0;
    }

    /**
     * Returns null for every position; each row keeps its record in StudentInfoItem.sInfo instead.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * A new row is built with the record at position, and a recycled row is rebound to it. The
     * listener from initEvent is applied on every call, so a changed listener reaches a row only
     * when that row is next bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = new StudentInfoItem(_contextWrapper, dataSource.get(position));
        }

        if (dataSource != null)
        {
            ((StudentInfoItem) convertView).SetContent(dataSource.get(position));
        }

        ((StudentInfoItem) convertView).updateEvent(_clickListener);

        return convertView;
    }

    /**
     * Only swaps the reference; the ListView shows the new list after notifyDataSetChanged.
     */
    public void SetDataSource(List<StudentRankInfoItem> userList)
    {
        dataSource = userList;
    }

    public void initEvent(com.midenor.ui.listener.OnClickListener clickListener)
    {
        _clickListener = clickListener;
    }
}
