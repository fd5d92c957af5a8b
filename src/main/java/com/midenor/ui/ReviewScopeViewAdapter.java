/*
 * Binds a list of strings to rows that each hold one TextView, reusing rows through a holder
 * stored in the view tag. Text colour follows the night-mode flag, but it is applied only when a
 * row is first inflated.
 */
package com.midenor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.main.MideNorApplication;
import com.midenor.main.R;

import java.util.List;

/**
 * 范围名称列表的适配器
 *
 */
public class ReviewScopeViewAdapter extends BaseAdapter {
    private ListView listView;
    private MideNorApplication _appApplication;
    List<String> _listItems;

    public ReviewScopeViewAdapter(MideNorApplication app, ListView lv, List<String> listItems) {
        _appApplication = app;
        listView = lv;
        _listItems = listItems;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return _listItems != null ? _listItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the string; callers wanting the text must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentHolder holder = null;
        if (convertView == null) {
            // when first time Inflate the layout
            LayoutInflater inflater = (LayoutInflater) _appApplication
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_review_scope, parent, false);
            // The colour is set only here on first inflation, so recycled rows keep the colour
            // from when they were created; a mode change needs new rows.
            ChangeDayNightMode(convertView);
            holder = new ContentHolder();
            holder.Position = position;
            holder.ScopeNameView = (TextView) convertView.findViewById(R.id.scope_name);
            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }
        holder.ScopeNameView.setText(_listItems.get(position));
        // Rewritten on every bind, because a recycled row's holder still carries the position it
        // was created for.
        holder.Position = position;
        return convertView;
    }

    public void ChangeDayNightMode(View convertView) {
        if (!_appApplication.SysConfig.IsNightMode) {
            TextView tv = (TextView) convertView.findViewById(R.id.scope_name);
            tv.setTextColor(_appApplication.getResources().getColor(R.color.common_text_color));
        } else {
            TextView tv = (TextView) convertView.findViewById(R.id.scope_name);
            tv.setTextColor(_appApplication.getResources().getColor(R.color.common_text_color_night));
        }
    }

    private class ContentHolder {
        public Integer Position = 0;
        public TextView ScopeNameView = null;
    }
}
