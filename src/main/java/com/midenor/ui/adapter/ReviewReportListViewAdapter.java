/*
 * Maps a list of WordTestInfo records onto ReviewReportItem rows for a list view. SetDataSource
 * hands over the list without copying it, and initEvent hands over the click listener. When the
 * list view needs a row, getView either reuses a row or makes one, loads it with the record at
 * that position, and gives it the listener. getCount gives the row total, or 0 for a null list.
 */
package com.midenor.ui.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.config.WordTestInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.MyListView;
import com.midenor.ui.fragment.ReviewReportItem;
import com.midenor.ui.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReviewReportListViewAdapter extends BaseAdapter {

	private MideNorApplication _appApplication = null;
	private ContextWrapper _contextWrapper = null;
	
	private MyListView listView = null;
	List<WordTestInfo> _listInfos = new ArrayList<WordTestInfo>();
	private OnClickListener _cliclItemListener = null;
	
	public ReviewReportListViewAdapter(MideNorApplication appApplication, ContextWrapper contextWrapper){

		_appApplication = appApplication;
		_contextWrapper = contextWrapper;
	}
	
	@Override
	public int getCount() {
		if(_listInfos != null){
			return _listInfos.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Yields the index, not the WordTestInfo, so callers that need the record must look it up
		// in the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = new ReviewReportItem(_contextWrapper);
		}
		
		// A recycled row may still hold an earlier record, so both the data and the listener are
		// set again on every call.
		if (_listInfos != null) {
			ReviewReportItem item = (ReviewReportItem) convertView;
			item.updateData(_listInfos.get(position));
			item.updateEvent(_cliclItemListener);	
		}
		return convertView;
	}
	
	public void SetDataSource(List<WordTestInfo> infos){
		// Later changes to this same list object appear in getCount and getView without calling
		// this again.
		_listInfos = infos;
	}

	public void initEvent(OnClickListener cliclItemListener) {
		_cliclItemListener = cliclItemListener;
	}	

}
