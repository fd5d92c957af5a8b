/*
 * Shows the words answered wrong as a list of SmallIconItem rows, each with the word,
 * pronunciation, brief explanation and learn status taken from the book index when the word is in
 * it. Tapping a row opens a related-words screen for just that one word. The click handler reads
 * from the static MainActivity.TestErrorWordsFragment.errorWords list rather than this adapter's
 * list, so both must hold the same words in the same order for a tap to open the row shown.
 */
package com.midenor.ui;

import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class TestErrorWordViewAdapter extends BaseAdapter {
	private MideNorApplication _appApplication;
	private ContextWrapper _contextWrapper;
	private List<String> _datalist = null;
	private ListView listView;
	
	public TestErrorWordViewAdapter(MideNorApplication application, ContextWrapper contextWrapper,
			ListView listView, List<String> datalist) {
		_appApplication = application;
		_contextWrapper = contextWrapper;
		this.listView = listView;
		_datalist = datalist;
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(MainActivity.TestErrorWordsFragment.errorWords != null){
					// The tapped position indexes the fragment's static error list, not _datalist.
					String wordName = MainActivity.TestErrorWordsFragment.errorWords.get(position);
					if(!Tools.IsNullOrEmpty(wordName)){
						// A one-word list opens the related-words screen for just the tapped word.
						List<String> relative = new ArrayList<String>();
						relative.add(wordName);
						MainActivity.RelatedWordsFragment fragment = new MainActivity.RelatedWordsFragment();
						fragment.RelatedWordsList = relative;
						MainActivity.SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			}
		});
	}
	
	@Override
	public int getCount() {
		if(_datalist == null){
			return 0;
		}
		else{
			return _datalist.size();
		}
	}
	
	@Override
	public Object getItem(int position) {  
		return position;  
	} 
	
	@Override
	public long getItemId(int position) {  
		return position;  
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only newly built rows get the fixed icon size, scaled from a 480-pixel-wide layout: a
		// 1080-pixel screen gives 1080 * 72 / 480 = 162, with the multiply done first so integer
		// division does not lose precision.
		if(convertView == null){
			convertView = new SmallIconItem(_appApplication);
			SmallIconItem itemView = (SmallIconItem)convertView;
			itemView.SetIconViewFixSize(MainActivity.screenWidth * 72 / 480, MainActivity.screenWidth * 72 / 480);
		}
		
		SmallIconItem itemView = (SmallIconItem)convertView;
		// Recycled rows may come from any position, so buttons, tags and Init are reapplied on
		// every call.
		itemView.SetRememberButtonVisibility(false);
		itemView.SetMasterButtonVisibility(false);
		convertView.setTag(_datalist.get(position));
		// Resets the row's load status to 0 for the word now bound to it.
		convertView.setTag(R.integer.item_load_status_key, 0);
		
		itemView.Init(true, false);
		
		String wordName = _datalist.get(position);
		
		this._appApplication.NetAudioLoad(wordName);
		
		// Words missing from the book index still show, with empty pronunciation and explanation
		// and status 0.
		OneIndexNode node = (OneIndexNode)this._appApplication.BookIndexDic.GetValue(wordName);
		if(node != null){
			itemView.SetWordText(node.Word, node.Pronunciation, node.BriefExplanation, node.LearnStatus);
		}
		else{
			itemView.SetWordText(wordName, "", "", 0);
		}
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
