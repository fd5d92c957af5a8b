/*
 * Feeds a ListView with ShareContentItem rows built from a ShareData source. The constructor
 * captures display options and callbacks, and getView copies them into every row it binds,
 * creating a row only when no recycled view is offered. The remaining public methods walk the
 * list's currently attached children and forward an action to each ShareContentItem among them:
 * release resources, reload images or avatars, refresh like buttons, or attach a slide listener.
 * SetDataSource only swaps the reference, and getCount reads it on each call.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.ShareData;
import com.midenor.main.MideNorApplication;
import com.midenor.ui.ShareContentItem.ShareShowPartionEnum;
import com.midenor.ui.listener.OnSlideMotionListener;

/**
 * 分享文章适配器
 * 
 */
public class ShareInfoViewAdapter extends BaseAdapter {
	private MideNorApplication _app = null;

	private ListView listView = null;
	private IPullRefreshFinished _refreshview = null;

	/**
	 * Updated by the scroll listener installed in the constructor with the current window of
	 * visible rows.
	 */
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;

	private ContextWrapper _contextWrapper = null;

	private ShareData dataSource = null;

	private ShareContentItem.ShareShowPartionEnum itemShowPartion = ShareShowPartionEnum.ShowAll;
	private boolean CanInqueryUserInfo;

	private boolean CanSearchWordInfo;

	private boolean CanSearchRelativeWordInfo;

	/* 是否展示 分享用户  的学习状态：已掌握、未掌握、特别注意 */
	public boolean ShowStatue = true;

	private OnSlideMotionListener slideListener = null;

	/**
	 * 使用记忆提示
	 */
	public Runnable _useMemoryRunnable;

	/**
	 * 使用图片提示
	 */
	public Runnable _usePicRunnable;

	public ShareInfoViewAdapter(MideNorApplication app,
			ContextWrapper context, ListView listView,
			IPullRefreshFinished refreshview,
			ShareShowPartionEnum showPartion, boolean canInqueryUserInfo,
			boolean canSearchWordInfo, boolean canSearchRelativeWordInfo,
			boolean showStatue, Runnable useMemoryRunnable,
			Runnable usePicRunnable) {
		_app = app;

		_contextWrapper = context;

		this.listView = listView;
		this._refreshview = refreshview;

		this.itemShowPartion = showPartion;
		CanInqueryUserInfo = canInqueryUserInfo;
		CanSearchWordInfo = canSearchWordInfo;
		CanSearchRelativeWordInfo = canSearchRelativeWordInfo;
		this.ShowStatue = showStatue;

		_useMemoryRunnable = useMemoryRunnable;
		_usePicRunnable = usePicRunnable;

		// 设置listview的滚动监听事件。
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				ShareInfoViewAdapter.this.firstVisibleItem = firstVisibleItem; // 当前第一个可见item
																				// 的位置
				ShareInfoViewAdapter.this.visibleItemCount = visibleItemCount; // 当前可见的item的个数
			}
		});
	}

	/**
	 * 设置分享信息
	 * 
	 * @param data
	 */
	public void SetDataSource(ShareData data) {
		this.dataSource = data;
	}

	@Override
	public int getCount() {
		// With no data source the adapter reports zero rows, so the ListView requests none.
		return dataSource != null ? dataSource.Infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the ShareData entry; the entry lives in
		// dataSource.Infos.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets the slide listener only here; recycled rows keep the listener they were
		// created with.
		if (convertView == null) {
			convertView = new ShareContentItem(_contextWrapper, this);
			((ShareContentItem) convertView).Init(_contextWrapper, _refreshview);

			if (slideListener != null) {
				((ShareContentItem) convertView).SlideEvent.add("slideMotion",
						slideListener);
			}
		}

		// The options are reassigned on every bind, not just at creation, so a recycled row
		// reflects the adapter's current settings, including ShowStatue, which is public and can
		// change after construction.
		if (dataSource != null) {
			((ShareContentItem) convertView).ShowPartion = itemShowPartion;
			((ShareContentItem) convertView).CanInqueryUserInfo = CanInqueryUserInfo;
			((ShareContentItem) convertView).CanSearchWordInfo = CanSearchWordInfo;
			((ShareContentItem) convertView).CanSearchRelativeWordInfo = CanSearchRelativeWordInfo;
			((ShareContentItem) convertView).ShowStatue = ShowStatue;

			((ShareContentItem) convertView).useMemoryRunnable = _useMemoryRunnable;
			((ShareContentItem) convertView).usePicRunnable = _usePicRunnable;

			((ShareContentItem) convertView).SetContent(dataSource.Infos
					.get(position));
		}

		return convertView;
	}

	/**
	 * 清理占用资源
	 */
	public void ClearRes() {
		if (listView == null) {
			return;
		}

		// Only children currently attached to the ListView are visited; views in its recycle pool
		// are not reached.
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (listView.getChildAt(i) != null
					&& listView.getChildAt(i) instanceof ShareContentItem) {
				ShareContentItem item = ((ShareContentItem) listView
						.getChildAt(i));

				if (item != null) {
					item.ClearRes();
				}
			}
		}

		// Requests a garbage collection after releasing the row resources; the VM may ignore the
		// request.
		System.gc();
	}

	/**
	 * 刷新分享列表图片
	 */
	public void ReloadPic() {
		if (listView != null) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (listView.getChildAt(i) != null
						&& listView.getChildAt(i) instanceof ShareContentItem) {
					ShareContentItem item = ((ShareContentItem) listView
							.getChildAt(i));

					if (item != null) {
						item.ReloadPic();
					}
				}
			}
		}
	}

	/**
	 * 刷新分享列表用户头像
	 */
	public void ReloadPicUserIcon() {
		if (listView != null) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (listView.getChildAt(i) != null
						&& listView.getChildAt(i) instanceof ShareContentItem) {
					ShareContentItem item = ((ShareContentItem) listView
							.getChildAt(i));

					if (item != null) {
						item.ReloadPicUserIcon();
					}
				}
			}
		}
	}

	/**
	 * Stores the listener for rows that getView creates later, and attaches it only to existing
	 * rows with no listener yet. Rows that already hold one keep it, so this call never gives a
	 * row a second listener.
	 */
	public void setOnSlideMotionListener(OnSlideMotionListener listener) {
		slideListener = listener;

		if (listView != null) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (listView.getChildAt(i) != null
						&& listView.getChildAt(i) instanceof ShareContentItem) {
					ShareContentItem item = ((ShareContentItem) listView
							.getChildAt(i));

					if (item != null
							&& item.SlideEvent.GetListenerSum() <= 0) {
						item.SlideEvent.add("slideMotion", listener);
					}
				}
			}
		}
	}

	/**
	 * 更新赞按钮显示
	 */
	public void UpdateLikeBtnShow() {
		if (listView != null) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (listView.getChildAt(i) != null
						&& listView.getChildAt(i) instanceof ShareContentItem) {
					ShareContentItem item = ((ShareContentItem) listView
							.getChildAt(i));

					if (item != null) {
						item.UpdateLikeBtnShow();
					}
				}
			}
		}
	}
}
