/*
 * Feeds teacher cards to a ViewPager from a static list that every adapter instance shares. The
 * page count is capped at MaxNumber, and it falls back to one empty page when there is no data.
 * SetData swaps in a new list and refreshes the pager. ClearRes releases the pictures of the cards
 * currently attached to the pager.
 */
package com.midenor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midenor.config.OneTeacherInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfosViewAdapter extends PagerAdapter {
	ViewPager pagers;
    MideNorApplication _appApplication;
    MainActivity _activity;

    /**
     * Static, so data set through any instance is what all instances display; SetData replaces the
     * reference rather than copying the list.
     */
    public static List<OneTeacherInfo> mTeacherList = new ArrayList<>();
    public static int MaxNumber = 10;

	public TeacherInfosViewAdapter(MideNorApplication app, MainActivity activity, ViewPager pagers)
    {
        _appApplication = app;
        _activity = activity;
        this.pagers = pagers;

		pagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { } });
	}
 
    /**
     * Capped count: 15 teachers give min(15, 10) = 10 pages, 3 give 3. A null or empty list still
     * gives 1 so the pager is never empty.
     */
    @Override
    public int getCount() {
        if(mTeacherList!=null && mTeacherList.size()>0){
            return mTeacherList.size()>MaxNumber?MaxNumber:mTeacherList.size(); }
        else
        {
            return 1; }
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Recycles the bitmaps of the TeacherItem children the pager currently holds; pages already
     * destroyed are not reached.
     */
    public void ClearRes(){

        if(pagers!=null){
             for(int i = 0; i < pagers.getChildCount(); ++i){
                if(pagers.getChildAt(i) != null
                        && pagers.getChildAt(i) instanceof TeacherItem){
                    final TeacherItem TeacherItem = (TeacherItem) pagers.getChildAt(i);
                    if(TeacherItem != null)
                        TeacherItem.ClearRes();
                } }
        }

    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TeacherItem item = new TeacherItem(_activity);

        if(mTeacherList!=null && mTeacherList.size()>0){
            item.Init(mTeacherList.get(position));
            container.addView(item, 0); }

        return item;
    }

    // 加入教师信息列表并更新
    public void SetData(List<OneTeacherInfo> teacherList){
        // The pager redraws only after notifyDataSetChanged, so the list must be assigned first.
        mTeacherList = teacherList;
        notifyDataSetChanged();
    }
}
