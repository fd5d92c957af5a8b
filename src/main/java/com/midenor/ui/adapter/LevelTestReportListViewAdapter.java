/*
 * Turns a list of LevelTestReportInfo entries into LevelTestItem rows for a list view. The caller
 * sets the data with SetDataSource, which keeps the given list itself, and sets the click listener
 * with initEvent. The list view asks getCount for the number of rows and getView for each one;
 * getView reuses or creates a row, loads the entry at that position, and attaches the stored
 * listener.
 */
package com.midenor.ui.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.dictionary.LevelTestReportInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.MyListView;
import com.midenor.ui.fragment.LevelTestItem;
import com.midenor.ui.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class LevelTestReportListViewAdapter extends BaseAdapter {
	private MideNorApplication _appApplication = null;
	private ContextWrapper _contextWrapper = null;
	
	private MyListView listView = null;
	List<LevelTestReportInfo> _listInfos = new ArrayList<LevelTestReportInfo>();
	private OnClickListener _cliclItemListener = null;
	
	public LevelTestReportListViewAdapter(MideNorApplication appApplication, ContextWrapper contextWrapper){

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
			// Reached only when SetDataSource was given null, because the field starts as an empty
			// list.
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows that scroll off screen come back as convertView, so a new LevelTestItem is built
		// only when none is offered. This means at most about one screenful of rows exists at a
		// time.
		if(convertView == null){
			convertView = new LevelTestItem(_contextWrapper);
		}
		
		if (_listInfos != null) {
			LevelTestItem item = (LevelTestItem) convertView;
			item.updateData(_listInfos.get(position));
			// Passes whatever listener initEvent last stored, which is null if initEvent was never
			// called.
			item.updateEvent(_cliclItemListener);	
		}
		return convertView;
	}
	
	public void SetDataSource(List<LevelTestReportInfo> infos){
		_listInfos = infos;
	}

	public void initEvent(OnClickListener cliclItemListener) {
		_cliclItemListener = cliclItemListener;
	}
	
}
