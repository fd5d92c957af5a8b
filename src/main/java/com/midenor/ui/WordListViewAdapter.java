/*
 * Binds a list of books to a ListView, showing each row's name, a count description, a check or
 * lock icon and fixed colours. The constructor removes hidden entries from the caller's list in
 * place. getView inflates rows with a ContentHolder tag and keeps every inflated row, so
 * UpdateItemCheck can refresh check state on all rows without rebinding. A row counts as checked
 * when its name equals the current pattern book in pattern mode, or the current word list
 * otherwise.
 */
package com.midenor.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;

import java.util.ArrayList;
import java.util.List;

public class WordListViewAdapter extends BaseAdapter {
   private MideNorApplication _appApplication 						= null;
   private MyListView listView										= null;
   List<BookListItem> _listItems									= null;
   List<View> viewItems                                             = new ArrayList<View>();
   
   public WordListViewAdapter(MideNorApplication appApplication, ContextWrapper cw, MyListView listview, List<BookListItem> wordLsItems) 
   {
      super();
      this._appApplication  = appApplication;
      this.listView         = listview;
      this._listItems    = wordLsItems;
      
      if(_listItems != null)
      {
    	  // i advances only when nothing is removed, because removal shifts the next element into
    	  // slot i. For example, [hidden A, hidden B, C] drops A and B and keeps C.
    	  for(int i = 0; i < _listItems.size(); )
    	  {
    		  if(_listItems.get(i).IsHide)
    			  _listItems.remove(i);
    		  else i++;
    	  }
      }
   }

   @Override
   public int getCount() {
      return (null != _listItems ? _listItems.size() : 0);
   }

   @Override
   public Object getItem(int position) {
      // Returns the position itself, not the list entry.
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @SuppressWarnings("deprecation")
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View viewItem = convertView;
      final ContentHolder holder;
      // New rows are inflated once, given a holder and recorded in viewItems; recycled rows reuse
      // their existing holder.
      if (viewItem == null) {
         LayoutInflater inflater = (LayoutInflater) _appApplication
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         viewItem = inflater.inflate(R.layout.item_wordlist, parent, false);
         holder = new ContentHolder();
         holder.Position = position;
         holder.BookIcon = (ImageView) viewItem
              .findViewById(R.id.book_icon);
         holder.PanelLayout = (View)viewItem.findViewById(R.id.item_layout);
         holder.WordNameView = (TextView) viewItem
               .findViewById(R.id.wordlist_name);
         holder.WordDescriptionView = (TextView) viewItem
               .findViewById(R.id.wordlist_description);
         holder.CheckIcon = (ImageView) viewItem
               .findViewById(R.id.selected_icon);
         viewItem.setTag(holder);
         viewItems.add(viewItem);
         
      } 
      else 
      {
         holder = (ContentHolder) viewItem.getTag();
      }
      
      //设置内容
      holder.WordNameView.setText(_listItems.get(position).ShowName);
      holder.WordDescriptionView.setText(GetDescription(_listItems.get(position), _appApplication));
      holder.ShowName = _listItems.get(position).ShowName;
      // Holder fields are refreshed on every bind, so a recycled row reflects its new position and
      // item.
      holder.Position = position;
      holder.mBookListItem = _listItems.get(position);
      
      boolean IsCheck = false;
   	  // With no user info, the row is left unchecked.
   	  if (_appApplication.UserInfo != null
      				&& (MainActivity.BookcaseFragment.IsPatternMode ? (_appApplication.UserInfo.CurrentUserData.Config.CurrentPatternBookName.equals(holder.ShowName))
      					          : (_appApplication.UserInfo.CurrentUserData.Config.CurrentWordList.equals(holder.ShowName))))
   	  {
   		   IsCheck = true;
      }
   	  else IsCheck = false;
   	  
   	  
   	  //设置勾选状态
   	  setItemChecked(holder, IsCheck);
   	  
   	  
   	  //设置背景
   	  setItemBackground(holder);
   	  
      return viewItem;
   }
   
   public static SpannableString GetDescription(BookListItem item , Context context)
   {
	   // A null item or context gives an empty text.
	   if(item == null || context == null)   return new SpannableString("");
	   else
	   {
		   StringBuilder sb = new StringBuilder();
		   // Pattern mode shows a label and the count in parentheses. Otherwise it shows the word
		   // count, plus a chapter count only when there are 2 or more chapters; WordSum 300 with
		   // CapterSum 1 shows only the word count.
		   if(MainActivity.BookcaseFragment.IsPatternMode)
		   {
			   sb.append("(\u53e5\u5f0f" + String.valueOf(item.WordSum));
			   sb.append(")");
		   }
		   else
		   {
			   sb.append("(\u5355\u8bcd" + String.valueOf(item.WordSum));
		       if(item.CapterSum >= 2)   sb.append(" \u5355\u5143" + String.valueOf(item.CapterSum));
		       sb.append(")");
		   }
		   return new SpannableString(sb.toString());
	   }
   }
   
   public void UpdateItemCheck()
   {
	   // Walks every row ever inflated, including rows the list is recycling.
	   for(View item : viewItems)
	   {
		   ContentHolder holder = (ContentHolder)item.getTag();
		   if(holder == null)   continue;
		   else
		   {
			   boolean IsCheck = false;
			   if (_appApplication.UserInfo != null
		       				&& (MainActivity.BookcaseFragment.IsPatternMode ? (_appApplication.UserInfo.CurrentUserData.Config.CurrentPatternBookName.equals(holder.ShowName))
		       					          : (_appApplication.UserInfo.CurrentUserData.Config.CurrentWordList.equals(holder.ShowName))))
		   	   {
		   		   IsCheck = true;
		       }
		   	   else IsCheck = false;
			   
			 //设置勾选状态
		   	 setItemChecked(holder, IsCheck);
		   	 //设置背景
		   	 setItemBackground(holder);
		   }
	   }
   }
   
   /**
    * 设置每一行勾选与否的图标
    */
   public void setItemChecked(final ContentHolder holder , boolean IsCheck) 
   {
      if(holder == null) return;
      
      // Checked shows the check icon. Unchecked but available hides the icon while keeping its
      // space (INVISIBLE). Unavailable shows the lock.
      if (IsCheck) {
         holder.CheckIcon.setImageResource(R.mipmap.check_selected);
         holder.CheckIcon.setVisibility(View.VISIBLE);
      } else
      {
    	  if(_appApplication.IsBookItemAvailable(holder.mBookListItem))
    	  {
    		 holder.CheckIcon.setVisibility(View.INVISIBLE);
    	  }
    	  else
    	  {
    		  holder.CheckIcon.setVisibility(View.VISIBLE);
    		  holder.CheckIcon.setImageResource(R.mipmap.lock);
    	  }
      }
   }
   
   /**
    * 设置每一行背景图
    */
   @SuppressWarnings("deprecation")
   public void setItemBackground(final ContentHolder holder) 
   {
      if(holder == null) return;
      
    	  	// The same values are set on every bind, so recycled rows never keep colours or alpha
    	  	// from earlier use.
    	  	holder.BookIcon.setAlpha(1.0f);
    	  	holder.WordNameView.setTextColor(_appApplication.getResources().getColor(R.color.common_text_color));
    	    holder.WordDescriptionView.setTextColor(_appApplication.getResources().getColor(R.color.book_descp_color));
    	    holder.PanelLayout.setBackgroundColor(_appApplication.getResources().getColor(R.color.transparent));
   }
   

   /**
    * Per-row view references, plus the name and item used to decide check and lock state.
    */
   private class ContentHolder {
	  public Integer Position             = 0;
      public ImageView BookIcon          = null;
      public TextView WordNameView         = null;
      public TextView WordDescriptionView    = null;
      public ImageView CheckIcon            = null;
      public View PanelLayout              = null;
      public String ShowName              = "";
      public BookListItem mBookListItem  = null;
   }

}
