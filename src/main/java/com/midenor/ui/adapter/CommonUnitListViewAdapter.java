/*
 * Supplies a list view with one CommonUnitItem row for each string in a list that the adapter
 * holds by reference. The caller gives it the strings through initDataSet and a click listener
 * through initEvent. The list view then calls getCount for the row total and getView for each
 * visible row, which puts the string and the listener onto a new or recycled row.
 */
package com.midenor.ui.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.main.MideNorApplication;
import com.midenor.ui.MyListView;
import com.midenor.ui.fragment.CommonUnitItem;
import com.midenor.ui.listener.OnChooseUnitListener;

import java.util.ArrayList;
import java.util.List;

public class CommonUnitListViewAdapter extends BaseAdapter {
	private MideNorApplication _appApplication = null;
	private ContextWrapper _contextWrapper = null;
	
	private MyListView listView = null;
	List<String> _listInfos = new ArrayList<String>();
	private OnChooseUnitListener _cliclItemListener = null;
	
	public CommonUnitListViewAdapter(MideNorApplication appApplication, ContextWrapper contextWrapper){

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
		// Returns the position itself as a boxed Integer, not the string stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to reuse, so one is built. Otherwise the cast
		// below holds because this adapter only ever creates CommonUnitItem rows.
		if(convertView == null){
			convertView = new CommonUnitItem(_contextWrapper);
		}
		
		if (_listInfos != null) {
			CommonUnitItem item = (CommonUnitItem) convertView;
			item.updateData(_listInfos.get(position));
			item.updateEvent(_cliclItemListener);	
		}
		return convertView;
	}
	
	public void initDataSet(List<String> infos){
		// Stores the caller's list rather than a copy. Passing null makes getCount report 0 rows
		// and stops getView from binding any data.
		_listInfos = infos;
	}

	public void initEvent(OnChooseUnitListener cliclItemListener) {
		_cliclItemListener = cliclItemListener;
	}
}
