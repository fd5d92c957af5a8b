/*
 * Adapts a list of MyRecInfo records to a ListView, with one MyRecInfoItem per row. A recycled
 * view is cast back to MyRecInfoItem and refilled through SetContent. SetDataSource only swaps the
 * list reference and does not notify the ListView, so the caller has to trigger the refresh.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.MyRecInfo;
import com.midenor.main.MideNorApplication;

import java.util.List;

public class MyRecInfoViewAdapter extends BaseAdapter {
	
	private MideNorApplication    _app = null;
	private ContextWrapper      _contextWrapper = null;

	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	private IPullRefreshFinished _refreshview;
	private ListView listView;
	
	private List<MyRecInfo> dataSource = null;
	
	public MyRecInfoViewAdapter(MideNorApplication app, ContextWrapper contextWrapper, ListView listView, IPullRefreshFinished refreshview) {
		_app = app;
		_contextWrapper = contextWrapper;
		this.listView = listView;
		_refreshview = refreshview;
		
		// The scroll listener records the first visible position and the visible item count into
		// this adapter's fields.
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				int first = MyRecInfoViewAdapter.this.firstVisibleItem;
				MyRecInfoViewAdapter.this.firstVisibleItem = firstVisibleItem;
				MyRecInfoViewAdapter.this.visibleItemCount = visibleItemCount;
			}
		});
	}
	
	@Override
	public int getCount() {
		if(dataSource != null) {
			return dataSource.size();
		}
		else {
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
		MyRecInfoItem myRecInfoItem = null;
		// A new row is built already filled with the record at this position. Both new and reused
		// rows then pass through SetContent, which overwrites everything a previous record left.
		if(convertView == null) {
			myRecInfoItem = new MyRecInfoItem(_contextWrapper, dataSource.get(position));
		}
		else {
			myRecInfoItem = (MyRecInfoItem)convertView;
		}
		
		if(dataSource != null) {
			myRecInfoItem.SetContent(dataSource.get(position));
		}
		
		return myRecInfoItem;
	}
	
	public void SetDataSource(List<MyRecInfo> items) {
		dataSource = items;
	}
}
