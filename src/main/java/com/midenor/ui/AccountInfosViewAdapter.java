/*
 * Supplies the account pages of a ViewPager from the static id and description lists, showing at
 * most MaxNumber pages and a single page when there are no ids. The constructor registers a
 * page-change listener that forwards each selected index to
 * UserAccountInfoFragment.UpdateCircleImage. It also reports page 0 once itself. Each page is an
 * AccountItem that is built on demand and removed when the pager destroys it. ClearRes asks the
 * AccountItem children currently attached to the pager to release their resources.
 */
package com.midenor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountInfosViewAdapter extends PagerAdapter {

	/**
	 * These lists are static, so every adapter instance shares them. Entry i of the id list is
	 * paired with entry i of the description list, so both lists must be filled together and in
	 * the same order.
	 */
	public static List<Long> mUserIdList = new ArrayList<Long>();
	public static List<String> mUserDEscriptionList = new ArrayList<String>();
	
	/**
	 * Caps the page count even when more ids are present.
	 */
	public static int MaxNumber = 6;
		
	MideNorApplication _appApplication;
	MainActivity _activity;
	
	private ViewPager pagers;

	public AccountInfosViewAdapter(MideNorApplication pApp,MainActivity activity,ViewPager viewPager) {
		_appApplication = pApp;
		_activity = activity;
		pagers =viewPager;
		 
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
				
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			public void onPageSelected(int selectPosition) {
	         	MainActivity.UserAccountInfoFragment.UpdateCircleImage ( selectPosition );
			}
		});
		// The listener only fires when the page changes, so the first page's indicator is set here
		// directly.
		MainActivity.UserAccountInfoFragment.UpdateCircleImage ( 0 );
	}

	@Override
	public int getCount() {
		// For example, 8 ids give 6 pages, 3 ids give 3 pages, and an empty or null list still
		// gives 1 page.
		if ( mUserIdList != null && mUserIdList.size() > 0 ) {
			if ( mUserIdList.size() > MaxNumber )
				return MaxNumber;
			else
				return mUserIdList.size();			
		} else 
			return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		AccountItem item = new AccountItem(_activity);
		// With an empty list, the single page's item is returned without Init and is never added
		// to the container, so that page stays blank.
		if ( mUserIdList != null && mUserIdList.size() > 0 && 
				mUserDEscriptionList != null && mUserDEscriptionList.size() > 0 ) {
			
			item.Init(mUserIdList.get(position),mUserDEscriptionList.get(position));
			// Index 0 inserts the page as the container's first child.
			viewGroup.addView(item, 0);
		}
		
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so plain equality identifies
		// the page.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup viewGroup,int position, Object object) {
		// The page is detached from the pager when it is destroyed.
		viewGroup.removeView((View) object);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
		
	public void ClearRes() {
		if ( pagers != null ) {
			// Only children the pager currently holds are visited, so pages already destroyed are
			// not touched.
			for(int i=0; i < pagers.getChildCount();i++ ) {
				if ( pagers.getChildAt(i) != null ) {
					if ( pagers.getChildAt(i) instanceof AccountItem ) {
						AccountItem childNode = (AccountItem)pagers.getChildAt(i);
						if ( childNode != null )
							childNode.ClearRes();
					}
				}
			}
		}
	}
}
