/*
 * Presents a list of WordTestInfo records as ExamReportItem rows in a list view. SetDataSource
 * swaps in the caller's list by reference and initEvent stores one click listener. Each getView
 * call then reuses or creates a row, fills it from the record at that position, and gives it that
 * same listener. If the list is null, getCount returns 0, so no rows are requested.
 */
package com.midenor.ui.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.config.WordTestInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.MyListView;
import com.midenor.ui.fragment.ExamReportItem;
import com.midenor.ui.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExamReportListViewAdapter extends BaseAdapter {

	private MideNorApplication _appApplication = null;
	private ContextWrapper _contextWrapper = null;

	private MyListView listView = null;
	List<WordTestInfo> _listInfos = new ArrayList<WordTestInfo>();
	private OnClickListener _cliclItemListener = null;

	public ExamReportListViewAdapter(MideNorApplication appApplication,
			ContextWrapper contextWrapper) {

		_appApplication = appApplication;
		_contextWrapper = contextWrapper;
	}

	@Override
	public int getCount() {
		if (_listInfos != null) {
			return _listInfos.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the plain position, so an item's identity is its index
		// in the current list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ExamReportItem(_contextWrapper);
		}

		// Only guards against a null list. A position beyond the list's size would still throw, so
		// the list must not shrink without the list view being told.
		if (_listInfos != null) {
			ExamReportItem item = (ExamReportItem) convertView;
			item.updateData(_listInfos.get(position));
			item.updateEvent(_cliclItemListener);
		}
		return convertView;
	}

	public void SetDataSource(List<WordTestInfo> infos) {
		_listInfos = infos;
	}

	public void initEvent(OnClickListener cliclItemListener) {
		// getView reads this field on every bind, so a listener set later reaches only rows bound
		// after the change.
		_cliclItemListener = cliclItemListener;
	}

}
