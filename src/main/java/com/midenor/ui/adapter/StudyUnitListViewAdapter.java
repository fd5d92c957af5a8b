/*
 * Lists study units by binding each OneStudyUnitInfo in a caller-supplied list to a StudyUnitItem
 * row. initDataSet sets that list by reference and initEvent sets an OnChooseStudyUnitListener.
 * The list view calls getCount to find the number of rows and getView for each one; getView reuses
 * or builds a row, then passes it the unit at that position and the listener.
 */
package com.midenor.ui.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.dictionary.OneStudyUnitInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.MyListView;
import com.midenor.ui.fragment.StudyUnitItem;
import com.midenor.ui.listener.OnChooseStudyUnitListener;

import java.util.ArrayList;
import java.util.List;

public class StudyUnitListViewAdapter extends BaseAdapter {
	private MideNorApplication _appApplication = null;
	private ContextWrapper _contextWrapper = null;
	
	private MyListView listView = null;
	List<OneStudyUnitInfo> _listInfos = new ArrayList<OneStudyUnitInfo>();
	private OnChooseStudyUnitListener _cliclItemListener = null;
	
	public StudyUnitListViewAdapter(MideNorApplication appApplication, ContextWrapper contextWrapper){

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
			// Only happens after initDataSet(null); the list view then shows no rows and never
			// calls getView.
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the OneStudyUnitInfo found at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// No row was offered for reuse, so a fresh StudyUnitItem is created from the stored
			// context.
			convertView = new StudyUnitItem(_contextWrapper);
		}
		
		if (_listInfos != null) {
			StudyUnitItem item = (StudyUnitItem) convertView;
			item.updateData(_listInfos.get(position));
			// Set again on every bind, so a reused row never keeps a listener from an earlier
			// adapter state.
			item.updateEvent(_cliclItemListener);	
		}
		return convertView;
	}
	
	public void initDataSet(List<OneStudyUnitInfo> infos){
		// Holds the caller's list itself, so the caller and this adapter share one list.
		_listInfos = infos;
	}

	public void initEvent(OnChooseStudyUnitListener cliclItemListener) {
		_cliclItemListener = cliclItemListener;
	}
	
}
