/*
 * Feeds a ViewPager with one page per key in the application's study index, plus one extra page at
 * the end. Word pages are ContentItem views that are recycled: destroyItem clears them and queues
 * them, and instantiateItem reuses the oldest queued one or builds a new one. It also wires each
 * page's remember and mastered buttons to update the word and the study dictionary. GetLastView
 * picks the trailing page from filter mode, bookmark, expiry and review state, and getItemPosition
 * makes the pager rebuild it on every data change. The page listener set in the constructor keeps
 * the current word name, title, bottom panel and pronunciation in step with the selected page.
 */
package com.midenor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midenor.config.BookMark;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserExpire;
import com.midenor.config.WordViewModeEnum;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import com.midenor.modular.message.MessageType;

public class WordContentViewAdapter extends PagerAdapter 
{
   MideNorApplication _appApplication                                  = null              ;
   MainActivity _activity                                            = null              ;
   private ViewPager pagers                                          = null              ;                     
   /**
    * Tag put on the trailing page so getItemPosition can tell it apart from word pages.
    */
   private static final String LastPageTag                           = "LastPageTag"     ;
   /**
    * Page index last reported by onPageScrolled; -1 until the first scroll callback, which lets
    * that first callback be handled differently.
    */
   int lastIndex                                                     = -1                ;
   boolean isFirstWord                                               = true              ;
   /**
    * Pool of ContentItem pages released by destroyItem; instantiateItem takes from the front, so
    * reuse is first in, first out.
    */
   List<ContentItem> contentList                                     = new ArrayList<ContentItem>();
   /**
    * Trailing page built most recently; onPageSelected animates it when it is an AskForMoneyItem.
    */
   View lastViewItem                                                 = null;
   public WordContentViewAdapter(MideNorApplication appApplication, MainActivity activity,ViewPager pagers) 
   {
     super();
     _appApplication      = appApplication;
     _activity            = activity;
     this.pagers          = pagers;
     
     // The listener is attached here, so the pager passed in must be non-null.
     this.pagers.setOnPageChangeListener(
            new ViewPager.OnPageChangeListener() 
            {
                @Override
                public void onPageSelected(int curIndex) 
                {
                    //显示到尾部页时，根据显示模式设置BottomPanel
                    if (curIndex >= _appApplication.StudyIndexDic.GetItemSum())
                    {
                        MainActivity.app.SysConfig.IsShowLastStudyPage = true;
                        // In content mode the bottom panel is hidden on the trailing page; every
                        // other mode keeps it visible.
                        if(_appApplication.UserInfo.CurrentUserData.Config.WordViewMode == WordViewModeEnum.ContentMode)
                        	MainActivity.StudyFragment.SetBottomPanelVisibility(false);
                        else
                        	MainActivity.StudyFragment.SetBottomPanelVisibility(true);
                        // Word audio is stopped on the trailing page unless MyService reports that
                        // playback is active.
                        if(!MyService.mIsPlaying && MyService.contentPlayer != null)
                        	MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
                        if(lastViewItem != null)
                        {
                        	if(lastViewItem instanceof AskForMoneyItem)
                        	{
                        		AskForMoneyItem view = (AskForMoneyItem)lastViewItem;
                        		view.doAnimation();
                        	}
                        }
                    }
                    else
                    {
                    	MainActivity.app.SysConfig.IsShowLastStudyPage = false;
                    	MainActivity.StudyFragment.SetBottomPanelVisibility(true);
                    }
                    // Only word pages update CurrentWordName; index 3 stores the fourth key of the
                    // study index.
                    if (curIndex < _appApplication.StudyIndexDic.GetItemSum()) {
                    	_appApplication.UserInfo.CurrentUserData.Config.CurrentWordName = (String)_appApplication.StudyIndexDic.GetKeys().get(curIndex);
                    	MainActivity.StudyFragment.SetStudyTitle(curIndex);
                    	
                        //延迟一段时间再检查是否需要弹出闪卡
                        _appApplication.viewHandler.postDelayed(new Runnable() 
                        {
                          public void run() 
                          {
                        	  _appApplication.CheckWeatherFlashButton();
                          }
                        },700);
                        
                        //每隔5个单词主动GC
                        if(curIndex % 5 == 0)
                        {
                            System.gc();
                        }
                    }
                }
                
                @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
                {
                   // Reads aloud only when the position differs from the last one seen, the pager
                   // has children and ReadWhenWordChange is on. The very first callback (lastIndex
                   // -1) is skipped while StudyFragmentAutoPlay is on. Example: lastIndex 4 and
                   // position 5 reads word 5, and later frames at position 5 read nothing.
                   if (lastIndex != position && (lastIndex !=-1 || !MainActivity.app.SysConfig.StudyFragmentAutoPlay) && _activity.contentModeViewPager.getChildCount() > 0  && _appApplication.UserInfo.CurrentUserData.Config.ReadWhenWordChange)
                   {
                      if (position < _appApplication.StudyIndexDic.GetItemSum()) 
                      {
                         String content=(String)_appApplication.StudyIndexDic.GetKeys().get(position);
                         if (!Tools.IsNullOrEmpty(content)) 
                         {
                            // With both flags on, the word is read followed by its English
                            // sentence; otherwise only the word or only the sentence is read, and
                            // with neither flag nothing is played.
                            if (_appApplication.UserInfo.CurrentUserData.Config.ReadEnglishSentence && _appApplication.UserInfo.CurrentUserData.Config.ReadWord)
                            {
                                String sentence = _appApplication.GetEnglishSentence(content);
                 		        MainActivity.ReadWord(content , sentence);
                            }
                 		    else if(_appApplication.UserInfo.CurrentUserData.Config.ReadWord == true)
                            {
                 		      MainActivity.ReadWord(content , content , SoundDataEnum.Word);
                            }
                            else if(_appApplication.UserInfo.CurrentUserData.Config.ReadEnglishSentence == true)
                            {
                              String sentence = _appApplication.GetEnglishSentence(content);
              		          MainActivity.ReadWord(content , sentence ,SoundDataEnum.EnglishSentence);
                            }
                         }
                      }
                   }
                   // Updated on every callback, including ones that read nothing, so repeated
                   // scroll frames at one position do not repeat audio.
                   lastIndex = position;
                }//end of onPageScrolled
                
                @Override
                public void onPageScrollStateChanged(int state) 
                {
                   
                }// end of state change

            });//end of setOnPageChangeListener
     
     //设置状态显示
     MainActivity.StudyFragment.SetStudyTitle(_appApplication.GetCurrentWordIndex());
   }

   
   @Override
   public void destroyItem(ViewGroup view, int position, Object object) 
   {
      // Only word positions return their page to the pool. The trailing page is left out, and
      // cached resources stored under the word's tag are released from both loaders.
      if (position < _appApplication.StudyIndexDic.GetItemSum())
      {
          if(object instanceof ContentItem)
          {
              ContentItem content_item = (ContentItem)object;
              if (content_item!=null)
              {
            	  content_item.ClearRes();
                contentList.add(content_item);
                if(content_item.getTag() != null)
                {
                   _appApplication.asyncWordLoader.DisposeResInCache(content_item.getTag().toString());
                   _appApplication.asynNetImageLoader.DisposeResInCache(content_item.getTag().toString());
                }
              }
          }
      }
      
      // Focus is cleared before the view is detached from the pager.
      if(object != null && object instanceof View)
      {
    	  View childView = (View)object;
    	  if(childView.hasFocus())
    	  {
    		  childView.clearFocus();
    	  }
      }
      // Every page, the trailing one included, is removed from the container.
      view.removeView((View) object);
      
   }//end of destroyItem()------------------
   
   
   
   @Override
   public int getCount() 
   {
      // One extra slot for the trailing page; a null dictionary gives zero pages and no trailing
      // page.
      return _appApplication.StudyIndexDic == null ? 0 : _appApplication.StudyIndexDic.GetItemSum() + 1;
   }
   


   @SuppressWarnings("deprecation")
   @Override
   public Object instantiateItem(ViewGroup container, int position) 
   {
      // The trailing page is rebuilt on every call through GetLastView, then tagged so
      // getItemPosition can recognise it.
      if(position >= _appApplication.StudyIndexDic.GetItemSum()) 
      {
         lastViewItem = GetLastView();
         lastViewItem.setTag(LastPageTag);
         ((ViewPager) container).addView(lastViewItem,0);
         
         return lastViewItem;
      } 
      else {
            String contentString = (String)_appApplication.StudyIndexDic.GetKeys().get(position);
            
            ContentItem dataImageView = null ;
            // A pooled page gets the new word as its tag before ReUse, so findViewWithTag in the
            // click listeners resolves to this page.
            if(contentList.size() > 0)
            {
         	   dataImageView = contentList.remove(0);
         	   dataImageView.setTag(contentString);
         	   dataImageView.ReUse(contentString);
            }
            else
            {
               dataImageView = new ContentItem(_activity, contentString);
               dataImageView.setTag(contentString);
               
            }
            //默认设置为不显示
            dataImageView.SetMemoryStateBtnPanelVisibilite(View.GONE);
            dataImageView.SetMemoryBgHightlight(true);
            
            //添加记住按钮的单击事件
            dataImageView.SetRememberBtnClickListener(contentString,new View.OnClickListener() 
            {
                @Override
	            public void onClick(View v) 
	            {
            	   if(_activity != null && MyService.contentPlayer != null && MyService.contentPlayer.IsPlaying())
            	   {
            		   _activity.ShowToast(_activity.getResources().getString(R.string.can_not_op_under_play));
            		   return;
            	   }
	               boolean IsMemroized = true;
	               String word = (String)v.getTag();
	               
	               ContentItem contentItem = (ContentItem) pagers.findViewWithTag(word);
	               IsMemroized = contentItem.IsRemembered();

	               //点按钮记住状态取反
	               IsMemroized = !IsMemroized;
	               //先更新ContentItem的显示状态 
	               contentItem.SetIsRemembered(IsMemroized);
	                  
	               MainActivity.SetMemorizeInfoToWord(word, IsMemroized);
	                  
	               //再更新数据字典
	               if(MainActivity.CanRemoveWordByRememberStatus(IsMemroized))
	               {
	                  MainActivity.RemoveandUpdateStudyDic(word);
	               }
		           
		           if(IsMemroized) //点记住后播放正确提示音
                   {
			   		    MainActivity.app.smallAudioManager.PlayCorrectSound();
                   }
		           else
		           {
		        	   //播放按键的声音
				   		    MainActivity.app.smallAudioManager.PlayPressSound();
		           }
	                  
	            }});
            
            //赋予“已掌握按钮事件”
            dataImageView.SetMastedBtnClickListener(contentString, new View.OnClickListener() {
               @Override
               public void onClick(View v) 
               {
            	  if(_activity != null && MyService.contentPlayer != null && MyService.contentPlayer.IsPlaying())
 	                {
 	         		   _activity.ShowToast(_activity.getResources().getString(R.string.can_not_op_under_play));
 	         		   return;
 	         	    }
            	   boolean IsMasted = true;
                  String word = (String)v.getTag();
                  
                  ContentItem contentItem = (ContentItem) pagers.findViewWithTag(word);
                  IsMasted = contentItem.IsMasted();

                  //点按钮已掌握状态取反
                  IsMasted = !IsMasted;
                  //先更新ContentItem的显示状态
                  contentItem.SetIsMasted(IsMasted);
                  
                  //将已掌握状态写入单词信息
                  MainActivity.SetIsMastedInfoToWord(word, IsMasted);
                  //满足条件时将单词从学习字典删除
                  if(MainActivity.CanRemoveWordByMasteredStatus(IsMasted))
                  {
                     MainActivity.RemoveandUpdateStudyDic(word);
	               }
		          if(IsMasted) //点已掌握后播放回收声
                  {
			   		    MainActivity.app.smallAudioManager.PlayRecycleSound();
                  }
		          else
		          {
		        	   //播放按键的声音
				   		 MainActivity.app.smallAudioManager.PlayPressSound();
		          }
                  
               }});
             
            ((ViewPager) container).addView(dataImageView,0);

            return dataImageView;
      }
   }//end of instantiateItem()--------------
   
   @Override
   public boolean isViewFromObject(View view, Object object) 
   {
      // Pages are their own keys, so a view matches only the object it was returned as.
      return view.equals(object);
   }
   
   @Override
   public void notifyDataSetChanged() 
   {
      // CurrentWordName is saved before the refresh and restored after it, so page-selection
      // callbacks fired during the refresh cannot leave it changed.
      String temp = _appApplication.UserInfo.CurrentUserData.Config.CurrentWordName;
      super.notifyDataSetChanged();
      _appApplication.UserInfo.CurrentUserData.Config.CurrentWordName = temp;
   }
   
   @Override
   public int getItemPosition(Object object) 
   {
        // Checked by reference against the constant tag. The trailing page returns POSITION_NONE,
        // so every notifyDataSetChanged destroys and recreates it with a fresh GetLastView result,
        // while word pages keep their positions.
        if (LastPageTag == ((View) object).getTag()) 
        {
            return POSITION_NONE;
        }
        else return POSITION_UNCHANGED;
   }
   
   
   /**
    * Chooses the trailing page by priority: in filter mode, EndFilterItem; for a book marked
    * finished, RecommendDownloadItem; after an expired experience with a direct-buy attribute,
    * PurchaseItem; when new learning is stopped this week or a forced review pass applies,
    * ForceReviewItem; otherwise GoToEarnItem.
    */
   public View GetLastView()
   {
       UserAttribute lastUserAttribute = new UserAttribute(_appApplication.SysConfig.LastLoginUserAttribute);
       if(_appApplication.IsFilterMode())
       {
    	   return new EndFilterItem(_activity); 
       }
       else
       {
    	   BookMark bookMark = _appApplication.GetCurrentBookMark();
    	   if(bookMark != null && bookMark.IsStudyFinished_Delete)
    	   {
    		   // The static tip is set before the view is constructed.
    		   RecommendDownloadItem.SmallTip = _activity.getResources().getString(R.string.book_finish_tip);
    		   RecommendDownloadItem view = new RecommendDownloadItem(_activity);
    		   view.InitSharePic(MainActivity.getStudyShareBitmap());
    		   return view;
    	   }
           
           //体验过结束，并且现在已经过期
           if(MainActivity.app.IsFinishedExperience())
           {
        	   String original = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute).GetExpireTime(); 
        	   UserExpire oExpire = new UserExpire(original);
        	   // Treated as expired when the expiry is empty, or when it is not permanent and has
        	   // 0 or fewer days left. A user who is not direct-buy falls through to the review
        	   // checks.
        	   if(oExpire.IsEmpty() || ((!oExpire.IsForeverUse()) && (oExpire.GetAvailableDays() <= 0)))
               {
            	   if(lastUserAttribute.IsDirectBuy())
            		   return new PurchaseItem(_activity);
               }
           }
           
           if( MainActivity.app.ShouldStopLearnNewWordThisWeek() )
           {
        	   return new ForceReviewItem(_activity);
           }
           else if(MainActivity.app.CheckShowForceReviewPass())
           {
        	   return new ForceReviewItem(_activity);
           }
           else
           {
        	   return new GoToEarnItem(_activity);
           }
       }
   }

   public void UpdateItem()
   {
	   // Notifies through whatever adapter the pager currently holds.
	   if(this.pagers != null && this.pagers.getAdapter() != null)
		this.pagers.getAdapter().notifyDataSetChanged();
   }
}
