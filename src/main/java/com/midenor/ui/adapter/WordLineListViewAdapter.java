/*
 * Fills a list view with WordLineItem rows, one for each SimpleWordInfo in a list that the caller
 * passes to initDataSet and that the adapter keeps by reference. initEvent stores one
 * OnChooseUnitListener, which every row receives. getCount returns the list size, or 0 if the list
 * is null. getView reuses or creates a row, sets its content from the word at that position, and
 * attaches the listener.
 */
package com.midenor.ui.adapter;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.dictionary.SimpleWordInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.fragment.WordLineItem;
import com.midenor.ui.listener.OnChooseUnitListener;

import java.util.ArrayList;
import java.util.List;

public class WordLineListViewAdapter extends BaseAdapter {
	private MideNorApplication _appApplication = null;
	private ContextWrapper _contextWrapper = null;

	List<SimpleWordInfo> _listInfos = new ArrayList<SimpleWordInfo>();
	private OnChooseUnitListener _cliclItemListener = null;

	public WordLineListViewAdapter(MideNorApplication appApplication,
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
		// The position is returned as the item, so no SimpleWordInfo is exposed through getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Creates a row only when the list view has none to reuse; reused rows are always
			// WordLineItem, because no other type is created here.
			convertView = new WordLineItem(_contextWrapper);
		}

		if (_listInfos != null) {
			WordLineItem item = (WordLineItem) convertView;
			// Content is set again on each call, because a reused row still shows the word it held
			// before.
			item.UpdateContent(_listInfos.get(position));
			item.updateEvent(_cliclItemListener);
		}
		return convertView;
	}

	public void initDataSet(List<SimpleWordInfo> infos) {
		// Passing null leaves getCount at 0 and makes getView skip the data and listener step.
		_listInfos = infos;
	}

	public void initEvent(OnChooseUnitListener cliclItemListener) {
		_cliclItemListener = cliclItemListener;
	}

}
