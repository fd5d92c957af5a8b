/*
 * Feeds the study word list with one SmallIconItem per key of the application's StudyIndexDic, in
 * key order. getView builds or recycles a row, wires its remember and mastered buttons once when
 * the row is created, then binds the word at that position, overlaying the user's saved
 * explanation and learn status. A scroll listener tracks the first visible index. When scrolling
 * stops, or on any scroll while MyService.mIsPlaying is true, it stores that word as the current
 * word and updates the study title. GetFirstItemWordName reads the same tracked index.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;

public class SmallIconViewAdapter extends BaseAdapter{
	private ListView listView;/**列表控件 */
	private MideNorApplication _appApplication;/**应用上下文控件 */
	private ContextWrapper _contextWrapper;/**上下文控件 */
	/**
	 * Starts at 0 and is updated only in onScroll. onScrollStateChanged and GetFirstItemWordName
	 * rely on it.
	 */
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	
	/**
	 * 适配器的构造函数
	 * @param app 应用上下文
	 * @param ctl Activity主界面
	 * @param _listView 列表控件
	 */
	public SmallIconViewAdapter(MideNorApplication app, ContextWrapper ctl, ListView _listView) {
		_appApplication = app;
		_contextWrapper = ctl;
		listView = _listView;
		_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// When scrolling stops, the first visible word becomes the current word and
					// the title follows its index.
					_appApplication.UserInfo.CurrentUserData.Config.CurrentWordName = (String)_appApplication.StudyIndexDic.GetKeys().get(firstVisibleItem);
					MainActivity.StudyFragment.SetStudyTitle(firstVisibleItem);				
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int _firstVisibleItem, int _visibleItemCount,
					int totalItemCount) {
				// 取消焦点
				View v = listView.getFocusedChild();
				if (v != null) {
					v.clearFocus();
				}
				int oldItem = firstVisibleItem;
				firstVisibleItem = _firstVisibleItem;
				visibleItemCount = _visibleItemCount;
		        if (MyService.mIsPlaying == true) {
		        	// The totalItemCount check avoids reading index 0 of an empty key list.
		        	if (totalItemCount > 0) {
		        		_appApplication.UserInfo.CurrentUserData.Config.CurrentWordName = (String)_appApplication.StudyIndexDic.GetKeys().get(_firstVisibleItem);
						MainActivity.StudyFragment.SetStudyTitle(_firstVisibleItem);				
		        	} 
		        }
			}
		});

		// Sets the title from the stored current index before any scroll has happened.
		MainActivity.StudyFragment.SetStudyTitle(_appApplication.GetCurrentWordIndex());
	}
	
	/**获取数据项数量，如果集合对象为空返回为0
	 * @return 集合里包含的数据项对象的数量
	 */
	@Override
	public int getCount() {
		if (this._appApplication.StudyIndexDic == null) {
			return 0;
		}
		else {
			return this._appApplication.StudyIndexDic.GetItemSum();
		}
	}

	/**根据索引获取对应数据项的值
	 * @param position 数据项索引
	 * @return 对应的数据项的值
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**根据索引获取对应数据项的ID
	 * @param position 数据项索引
	 * @return 对应的数据项的值
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**为每一个数据项生成对应的视图控件
	 * @param position 数据项索引
	 * @return 对应的数据项的视图控件
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;// 获取列表项视图控件
		if (view == null) {        	
			// Listeners are attached only when a row is first created. They read the word from the
			// clicked button's tag, so they stay correct after the row is recycled for another
			// word.
			view = new SmallIconItem(_appApplication);
			SmallIconItem containerView = (SmallIconItem)view;
			containerView.SetRememberBtnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					String wordName = (String)v.getTag();
					// 更新界面
					SmallIconItem item = (SmallIconItem)listView.findViewWithTag(wordName);
					boolean isRemembered = item.IsRemembered();
					item.SetIsRemembered(!isRemembered);
					
					// 更新学习记录
					MainActivity.SetMemorizeInfoToWord(wordName, !isRemembered);
					// 更新学习路径、学习记录路径
					if (MainActivity.CanRemoveWordByRememberStatus(!isRemembered) == true) {
						// The word leaves the study list only when MainActivity allows removal for
						// the new remembered state.
						MainActivity.RemoveandUpdateStudyDic(wordName);
					}

					// The correct sound plays when a word is marked remembered, and the press
					// sound when the mark is removed.
					if (!isRemembered) {
						MainActivity.app.smallAudioManager.PlayCorrectSound();
					}
					else {
						MainActivity.app.smallAudioManager.PlayPressSound();
					}					
				}
			});
			
			containerView.SetMasteredBtnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					String wordName = (String)v.getTag();
					// 更新界面
					SmallIconItem item = (SmallIconItem)listView.findViewWithTag(wordName);
					boolean isMasted = item.IsMastered();
					item.SetIsMastered(!isMasted);
					
					// 更新学习记录
					MainActivity.SetIsMastedInfoToWord(wordName, !isMasted);
					// 更新学习路径、学习记录路径
					if (MainActivity.CanRemoveWordByMasteredStatus(!isMasted) == true) {
						// Same removal rule as for remember, applied to the new mastered state.
						MainActivity.RemoveandUpdateStudyDic(wordName);
					}
					if (!isMasted) {
						MainActivity.app.smallAudioManager.PlayRecycleSound();
					}
					else {
						MainActivity.app.smallAudioManager.PlayPressSound();
					}
				}
			});
			// The icon is scaled from a 480-wide design. For example, screenWidth 1080 gives
			// 1080*72/480 = 162 pixels. Multiplying first avoids the truncation that 72/480 alone
			// would cause.
			containerView.SetIconViewFixSize(MainActivity.screenWidth*72/480, MainActivity.screenWidth*72/480);
		}
		else {
			SmallIconItem containerView = (SmallIconItem)view;
			if (containerView != null) {
				// A recycled row's tag is still the word it showed last, so that word's cached
				// resources are released before the row is rebound.
				this._appApplication.asyncWordLoader.DisposeResInCache(containerView.getTag().toString());
				this._appApplication.asynNetImageLoader.DisposeResInCache(containerView.getTag().toString());
			}
		}
		view.setTag(_appApplication.StudyIndexDic.GetKeys().get(position));
		view.setTag(R.integer.item_load_status_key, 0);// 0表示没有加载完毕
		SmallIconItem containerView = (SmallIconItem)view;
		// Resets a recycled row to masked and operable, since the previous word may have been
		// revealed.
		containerView.Init(false, true);
		
		String wordName = (String)_appApplication.StudyIndexDic.GetKeys().get(position);
		// Audio is requested for every row as it is bound, not only for the word that is tapped.
		MainActivity.app.NetAudioLoad(wordName);
		OneIndexNode node = (OneIndexNode) _appApplication.StudyIndexDic.GetValue(position);
		if (node != null) {					
			LearnInfoWordItem wordItem = _appApplication.FindLearnInfoFromUserData(node.Word);
			if (wordItem != null) {
				if (Tools.IsNullOrEmpty(wordItem.ModifiedBriefExplanation) == false) {
					node.BriefExplanation = wordItem.ModifiedBriefExplanation;
				}
				// Unlike the explanation, the learn status is copied whenever a user record
				// exists, even when it is 0.
				node.LearnStatus = wordItem.LearnStatus;
			}
			containerView.SetWordText(node.Word, node.Pronunciation, node.BriefExplanation, node.LearnStatus);
			return view;
		}
		else {
			// Without a dictionary node the row shows only the key, with empty pronunciation and
			// explanation and status 0, so both buttons appear cleared.
			containerView.SetWordText((String)_appApplication.StudyIndexDic.GetKeys().get(position), "", "", 0);
			return view;
		}
		
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**获取当前索引处的单词
	 * @return 索引处的单词
	 */
	public  String GetFirstItemWordName() {
		if (_appApplication.StudyIndexDic == null) {
			return "";
		}
		// An index outside the current key range, for example after words are removed, yields ""
		// instead of throwing.
		if (firstVisibleItem >= 0 && firstVisibleItem < _appApplication.StudyIndexDic.GetItemSum()) {
			return (String)_appApplication.StudyIndexDic.GetKey(firstVisibleItem);
		}
		return "";		
	}
}
