/*
 * Turns a list of ShopInfo records into ShopItem rows and keeps track of one selected shop.
 * getView creates or reuses a ShopItem, fills it with the shop at that position, and paints its
 * background from mCurrentShopInfo. A click on a row makes that row's shop the current one and
 * repaints every row this adapter has built, through viewItems, so that only the matching row
 * stays highlighted.
 */
package com.midenor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenor.config.ShopInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopListViewAdapter extends BaseAdapter {
	private MideNorApplication _appApplication = null;
	MainActivity _activity = null;

	private MyListView listView = null;
	/**
	 * Only grows: each newly created ShopItem is added once in getView and is never removed.
	 * Recycled rows are therefore already in the list, and UpdateAllItemSelected reaches every row
	 * view in use.
	 */
	List<ShopItem> viewItems = new ArrayList<ShopItem>();
	public List<ShopInfo> shoplist = new ArrayList<ShopInfo>();
	public ShopInfo mCurrentShopInfo;
	/**
	 * 适配器对象的构造函数
	 * @param app 应用上下文
	 * @param ctl Activity主界面
	 * @param _listView 列表视图
	 * @param list 商店数据列表
	 */
	public ShopListViewAdapter(MideNorApplication app, MainActivity ctl, MyListView _listView, List<ShopInfo> list) {
		_appApplication = app;
		_activity = ctl;
		listView = _listView;
		this.shoplist = list;
	}

	/**
	 * 统计集合或数组中数据项数量
	 * @return 数据项的数量
	 */
	@Override
	public int getCount() {
		// shoplist holds whatever list the constructor was given, so a null list reports zero rows
		// instead of throwing.
		int count = 0;
		if (shoplist != null) {
			count = shoplist.size();
		}
		return count;
	}

	/**
	 * 根据数据项索引获取对应数据项的对象
	 * @param position 数据项的索引
	 * @return 数据项的对象
	 */
	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the ShopInfo at that index.
		return position;
	}
	
	/**
	 * 根据数据项的索引获取对应数据项的编号
	 * @param position 数据项的索引
	 * @return 数据项的ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 为每个列表项生成视图控件
	 * @param position 数据项的索引
	 * @param convertView 视图控件
	 * @param parent 列表项的父组件
	 * @return 对应的列表项视图控件
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {        	
			view = new ShopItem(_activity);
			viewItems.add((ShopItem) view);
		}	       
		((ShopItem)view).SetData(shoplist.get(position));
		UpdateItemSelected(view);// 加载和修改选择背景
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {			 
				 ((ShopItem)view).SetBgColorSelected();
				 // position is the value captured when the row was last bound, so it is checked
				 // against the list's current size before use.
				 if (position >= 0 && position < shoplist.size()) {
					 mCurrentShopInfo = (ShopInfo)shoplist.get(position);
				 }
				 // Repaints all rows so that the previously selected row goes back to the normal
				 // background.
				 UpdateAllItemSelected();
			}
		});
				
		return view;		
	}
	
	public void UpdateItemSelected(View convertView) {
		ShopItem item = (ShopItem) convertView;
		// Rows are matched by ShopCode string equality, not by object identity. Any null in the
		// chain (the row's shop, the current shop or the row's code) gives the normal background.
		if (item._shopInfo != null && mCurrentShopInfo != null && item._shopInfo.ShopCode != null && item._shopInfo.ShopCode.equals(mCurrentShopInfo.ShopCode)) {			
			item.SetBgColorSelected();
		}
		else {			
			item.SetBgColorNormal();
		}
	}
	
	public void UpdateAllItemSelected()
	{
		if (viewItems != null)
		{
			for (int i = 0; i < viewItems.size(); i ++)
			{
				UpdateItemSelected(viewItems.get(i));
			}
		}
	}
}
