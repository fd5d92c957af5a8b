/*
 * Feeds a ViewPager four fixed pages, each a single button inflated from item_learn_step. The
 * arrows in each label point toward the pages that exist on either side, and every button sends
 * its clicks to the MainActivity.
 */
package com.midenor.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;

public class LearnSetpViewAdapter extends PagerAdapter {

	MideNorApplication _appApplication;
	Activity _activity;
	ViewPager pagers;
	
	public LearnSetpViewAdapter(MideNorApplication appApplication, Activity activity, ViewPager pager) {
		_appApplication = appApplication;
		_activity = activity;
		pagers = pager;
	}
	
	@Override
	public int getCount() {
		// Fixed at four, matching cases 0 to 3 in instantiateItem.
		return 4;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its own view, so a page matches only itself.
		if (arg0.equals(arg1)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, then added at index 0 by hand below, so it is not added
		// twice.
		LayoutInflater inflater = _activity.getLayoutInflater();
		View itemView = inflater.inflate(R.layout.item_learn_step, container,
				false);

		Button button = (Button) itemView.findViewById(R.id.learn_step_button);

		switch (position) {
		case 0:
			button.setText("单词集 >>");
			break;
		case 1:
			button.setText("<< 学习 >>");
			break;
		case 2:
			button.setText("<< 测试 >>");
			break;
		case 3:
			button.setText("<< 查看");
			break;
		default:
			button.setText("");
			break;
		}
		// The activity must be a MainActivity, which acts as the click listener for every page's
		// button.
		button.setOnClickListener((MainActivity) _activity);
		((ViewPager) container).addView(itemView, 0);
		// The returned view is the key object later given to isViewFromObject and destroyItem.
		return itemView;
	}
}
