/*
 * Feeds a list of CampDataItem entries into CampItem rows and tracks one selected camp in
 * mCurrentCampDataItem. Clicking a row records that camp and then repaints every CampItem the
 * adapter has created, highlighting those whose CampCode equals the selected one.
 */
package com.midenor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CampListViewAdapter extends BaseAdapter {
    private MideNorApplication _appApplication = null;
    MainActivity _activity = null;
    private MyListView listView = null;
    /**
     * Every CampItem created here, kept so UpdateAllItemSelected can repaint rows that are not
     * being rebound.
     */
    List<CampItem> viewItems = new ArrayList<CampItem>();

    public List<CampDataItem> campDatalist = new ArrayList<>();

    public CampDataItem mCurrentCampDataItem;


    public CampListViewAdapter(MideNorApplication appApplication, MainActivity activity, MyListView listView, List<CampDataItem> campDatas) {
        this._appApplication = appApplication;
        this._activity = activity;
        this.listView = listView;
        this.campDatalist = campDatas;
    }

    @Override
    public int getCount() {
        if (campDatalist != null) {
            return campDatalist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = new CampItem(_activity);
            viewItems.add((CampItem)rowView);
        }
        ((CampItem)rowView).SetData(this.campDatalist.get(position));
        //判断是否被选中
        UpdateItemSelected(rowView);

        // The listener is set again on every bind so it captures this bind's position; a recycled
        // row would otherwise select the camp it showed earlier. The range check guards against
        // the list shrinking after binding.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampItem item = (CampItem)v;
                item.SetBgColorSelected();
                if (position >= 0 && position < campDatalist.size()) {
                    mCurrentCampDataItem= campDatalist.get(position);
                }

                UpdateAllItemSelected();
            }
        });

        return rowView;
    }

    /**
     * Selection is matched by CampCode rather than object identity, so rows with equal codes
     * highlight together; rows with no data, or when nothing is selected, get the normal look.
     */
    public void UpdateItemSelected(View rowView) {
        if (((CampItem)rowView).campInfo != null && mCurrentCampDataItem != null) {
            if (((CampItem)rowView).campInfo.CampCode.equals(mCurrentCampDataItem.CampCode)) {
                ((CampItem)rowView).SetBgColorSelected();
            } else {
                ((CampItem)rowView).SetBgColorNormal();
            }
        } else {
            ((CampItem)rowView).SetBgColorNormal();
        }
    }

    public void UpdateAllItemSelected() {
        if (viewItems != null) {
            for (int i=0; i < viewItems.size(); i++) {
                UpdateItemSelected(viewItems.get(i));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
