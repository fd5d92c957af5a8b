/*
 * Feeds a grid of share targets, showing each entry's icon and name in an inflated row view and
 * reusing rows through a ViewHolder stored in the view tag. The list passed in is used directly,
 * so getCount, getItem and getView all read whatever list changeList last set.
 */
package com.midenor.ui.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.main.R;
import com.midenor.ui.share.object.ShareAppInfo;

import java.util.List;

public class ShareGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShareAppInfo> list;

    public ShareGridViewAdapter(List<ShareAppInfo> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list here throws, so the constructor and changeList need a non-null list.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeList(List<ShareAppInfo> list) {
        // Only the reference is replaced; this method itself triggers no redraw of the grid.
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row looks up its two child views once and caches them in the tag; recycled rows
        // read them back instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.share_list_items, null);
            viewHolder.share_app_icon = (ImageView) convertView.findViewById(R.id.share_app_icon);
            viewHolder.share_app_text = (TextView) convertView.findViewById(R.id.share_app_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (this.list.size() > 0) {
            // 分享app的图标
            viewHolder.share_app_icon.setImageDrawable(this.list.get(position).getAppIcon());
            // 分享app的名称
            viewHolder.share_app_text.setText(this.list.get(position).getAppName());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView share_app_icon;
        TextView share_app_text;
    }

}
