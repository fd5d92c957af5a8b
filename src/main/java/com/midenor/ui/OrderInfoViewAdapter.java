/*
 * Adapts a list of OrderInfo records to a ListView, with one OrderItem per row. A new row is
 * created empty with Init(null). It is then filled through SetData with the record at its
 * position, just like a recycled row. SetDataSource only replaces the list reference and does not
 * notify the ListView.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.OrderInfo;
import com.midenor.main.MideNorApplication;

import java.util.List;

public class OrderInfoViewAdapter extends BaseAdapter {
	
	private MideNorApplication    _app = null;
	private ContextWrapper      _contextWrapper = null;

	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	private IPullRefreshFinished _refreshview;
	private ListView listView;
	
	private List<OrderInfo> dataSource = null;

	
	public OrderInfoViewAdapter(MideNorApplication app, ContextWrapper contextWrapper, ListView listView, IPullRefreshFinished refreshview) {
		_app = app;
		_contextWrapper = contextWrapper;
		this.listView = listView;
		_refreshview = refreshview;
		
		// Scroll callbacks record the first visible position and the visible item count in the
		// adapter's fields.
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				int first = OrderInfoViewAdapter.this.firstVisibleItem;
				OrderInfoViewAdapter.this.firstVisibleItem = firstVisibleItem;
				OrderInfoViewAdapter.this.visibleItemCount = visibleItemCount;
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
		// Init has to run once for each new row, because it inflates the layout and finds the
		// child views that SetData writes to. Recycled rows already have these views.
		if(convertView == null) {
			OrderItem orderItem = new OrderItem(_contextWrapper);
			orderItem.Init(null);
			convertView = orderItem;
		}
		
		if(dataSource != null) {
			((OrderItem)convertView).SetData(dataSource.get(position));
		}
		
		return convertView;
	}
	
	public void SetDataSource(List<OrderInfo> items) {
		dataSource = items;
	}
}
