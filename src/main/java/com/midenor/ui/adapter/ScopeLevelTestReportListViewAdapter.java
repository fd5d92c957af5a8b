/*
 * Shows a list of WordTestInfo records as ScopeLevelTestItem rows in a list view. The caller
 * passes the list, kept by reference, to SetDataSource and the click listener to initEvent, in
 * either order before the rows are drawn. getCount reports the size, or 0 if the list is null.
 * getView reuses or creates a row, then binds the record at that position and the stored listener
 * onto it.
 */
package com.midenor.ui.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.config.WordTestInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.MyListView;
import com.midenor.ui.fragment.ScopeLevelTestItem;
import com.midenor.ui.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ScopeLevelTestReportListViewAdapter extends BaseAdapter {
	private MideNorApplication _appApplication = null;
	private ContextWrapper _contextWrapper = null;
	
	private MyListView listView = null;
	List<WordTestInfo> _listInfos = new ArrayList<WordTestInfo>();
	private OnClickListener _cliclItemListener = null;
	
	public ScopeLevelTestReportListViewAdapter(MideNorApplication appApplication, ContextWrapper contextWrapper){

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
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row id equals the position, so ids shift whenever records are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Built only when there is no row to reuse. The cast below works because every row
			// this adapter returns is a ScopeLevelTestItem.
			convertView = new ScopeLevelTestItem(_contextWrapper);
		}
		
		if (_listInfos != null) {
			ScopeLevelTestItem item = (ScopeLevelTestItem) convertView;
			item.updateData(_listInfos.get(position));
			// The same listener object goes to every row; telling rows apart is left to the item
			// and the listener.
			item.updateEvent(_cliclItemListener);	
		}
		return convertView;
	}
	
	public void SetDataSource(List<WordTestInfo> infos){
		_listInfos = infos;
	}
	

	public void initEvent(OnClickListener cliclItemListener) {
		// Takes effect only on rows bound after this call, since getView reads the field each time
		// it binds a row.
		_cliclItemListener = cliclItemListener;
	}
	
}
