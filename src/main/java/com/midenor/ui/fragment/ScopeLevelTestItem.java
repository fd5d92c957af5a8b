/*
 * Shows one vocabulary level-test report as a clickable card. The constructors inflate a fixed
 * layout into this LinearLayout, cache its text views and start empty; updateData later stores a
 * WordTestInfo and fills the views from it. The ratio shown is the count of words in the report's
 * word list minus the distinct words found in either wrong-answer log. The level line scales the
 * stage's word-book size by that ratio. A tap on the border view hands the stored report, which
 * may be null, to the listener that updateEvent registered last.
 */
package com.midenor.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.StudyStageEnum;
import com.midenor.config.WordTestInfo;
import com.midenor.dictionary.ExamTypeEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.ClickEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

	public class ScopeLevelTestItem extends LinearLayout
	{
		/**
		 * Static, and overwritten by each constructor that receives a MainActivity. Init takes its
		 * inflater from here, so it must already hold an activity when an item is built.
		 */
		public static MainActivity _activity;  
		

		private View borderView = null;//边框和分隔线
    	private TextView reportTitleView = null;//试卷总标题
    	private TextView userNameTextView = null;//用户名控件
    	private TextView timeStampTextView = null;//时间戳控件
    	private TextView rightRatioTextView = null;//正确率
    	private TextView levelDespTextView = null;//测试结果描述
    	
		private WordTestInfo _reportInfo = null;//网络数据
		
		private ClickEvent event = new ClickEvent();
		
		/**
		 * Every constructor uses attrs and defStyle only for the superclass and calls Init with
		 * null, so a new item shows the cleared state until updateData is called.
		 */
		public ScopeLevelTestItem(Context context) {
			super(context);
			
			if(context instanceof MainActivity)
				_activity = (MainActivity)context;
			
		    Init(null);
		}
		  
		public ScopeLevelTestItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		
			if(context instanceof MainActivity)
				_activity = (MainActivity)context;
			
		    Init(null);
		}
		public ScopeLevelTestItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			
			if(context instanceof MainActivity)
				_activity = (MainActivity)context;
			
		    Init(null);
		}
		  
		/**
		 * The layout is inflated with this view as parent, so the findViewById calls below search
		 * the inflated children. These lookups must run before updateData, which writes to those
		 * views.
		 */
		private void Init(WordTestInfo testInfo)
		{
			LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.a_b_item_scop_level_test, this);
			
			borderView = (View)findViewById(R.id.border_view);
			reportTitleView = (TextView)findViewById(R.id.text_report_title);
			userNameTextView = (TextView)findViewById(R.id.text_user_name);
			timeStampTextView = (TextView)findViewById(R.id.text_timestamp);
			rightRatioTextView = (TextView)findViewById(R.id.text_word_percent);
			levelDespTextView = (TextView)findViewById(R.id.text_user_level);

			//点击事件
			borderView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					TriggleEvent();
				}
			});
			
			updateData(testInfo);
		}
		
		/**
		 * Sends the report last passed to updateData, possibly null, to every registered listener.
		 */
		private void TriggleEvent()
		{
			event.notifyListeners(_reportInfo);
		}
		private void updateUI(WordTestInfo testInfo)
		{
			// Null input blanks all text, but the level line shows "0" instead of staying empty.
			if(testInfo == null)
			{
				//先清空
				reportTitleView.setText("");
				userNameTextView.setText("");
				timeStampTextView.setText("");
				
				levelDespTextView.setText("0");
				rightRatioTextView.setText("");
				return;
			}
			
			// Types other than the four level tests leave the title empty.
			String title = "";
			if(testInfo.Type == ExamTypeEnum.PrimaryScopeLevelTest.GetValue())
			{
				title = MainActivity.app.getResources().getString(R.string.title_level_text_primary);
			}
			else if(testInfo.Type == ExamTypeEnum.JuniorScopeLevelTest.GetValue())
			{
				title = MainActivity.app.getResources().getString(R.string.title_level_text_junior);
			}
			else if(testInfo.Type == ExamTypeEnum.HighScopeLevelTest.GetValue())
			{
				title = MainActivity.app.getResources().getString(R.string.title_level_text_high);
			}
			else if(testInfo.Type == ExamTypeEnum.CollegeScopeLevelTest.GetValue())
			{
				title = MainActivity.app.getResources().getString(R.string.title_level_text_college);
			}
			
			reportTitleView.setText(title);
			userNameTextView.setText(testInfo.UserName);
			
			//时间
			timeStampTextView.setText(Tools.ConvertLongToStringTime(testInfo.EndTime));
			
			int wordSum = 0;//词量统计
			
			List<String> wordList = null;
			if(!Tools.IsNullOrEmpty(testInfo.WordList))
			{
				// Both "|" and "【" work as separators, because each "|" is turned into "【" before
				// a single split.
				String tempData = testInfo.WordList.replace("|", "【");
				wordList = Tools.SplitStringBy(tempData, "【");
			}
			if(wordList != null)
			{
				wordSum = wordList.size();
			}
			
			List<String> explanaWrongList = null;
			if(!Tools.IsNullOrEmpty(testInfo.ExplanaWrongLog))
			{
				String tempData = testInfo.ExplanaWrongLog.replace("|", "【");
				explanaWrongList = Tools.SplitStringBy(tempData, "【");
			}
			List<String> spellWrongList = null;
			if(!Tools.IsNullOrEmpty(testInfo.SpellWrongLog))
			{
				String tempData = testInfo.SpellWrongLog.replace("|", "【");
				spellWrongList = Tools.SplitStringBy(tempData, "【");
			}
			//记录错误单词
			List<String> errorWords = new ArrayList<String>();
			
			//筛选出错误的单词
			if(explanaWrongList != null)
			{
				for(int i = 0;i < explanaWrongList.size();i++)
				{
					if(!errorWords.contains(explanaWrongList.get(i)))
					{
						errorWords.add(explanaWrongList.get(i));
					}
				}
			}
			if(spellWrongList != null)
			{
				for(int i = 0;i < spellWrongList.size();i++)
				{
					if(!errorWords.contains(spellWrongList.get(i)))
					{
						errorWords.add(spellWrongList.get(i));
					}
				}
			}
			
			// Clamped at zero when the logs hold more distinct words than the word list.
			int rightCount = wordSum - errorWords.size();
			if(rightCount < 0)
				rightCount = 0;
			// Example: 40 words and 3 errors give 37 / 40 * 10000 = 9250, which is truncated and
			// then divided by 100 to give 92.5, a percentage kept to two decimals. With an empty
			// word list, 0.0 / 0.0 is NaN, which the int cast turns into 0.
			double percent = (double)(rightCount) * 1.0 /(double)wordSum * 10000;
			percent = ((int)percent) / 100.0;
			
			// The label shows only the whole-number part, so 92.5 is displayed as "92".
			DecimalFormat decimalFormat = new DecimalFormat("#");
			String ratioStr = decimalFormat.format((int)percent);
			rightRatioTextView.setText(ratioStr);
			
			// The same type test as the title picks the word book. Unknown types leave the count
			// at 0 and the stage name empty.
			int bookWordSum = 0;//词书总词量
			String level = "";
			if(testInfo.Type == ExamTypeEnum.PrimaryScopeLevelTest.GetValue())
			{
				bookWordSum =  MainActivity.app.GetExamWordBookWordSum(StudyStageEnum.PrimarySchool);
				level = "小学";
			}
			else if(testInfo.Type == ExamTypeEnum.JuniorScopeLevelTest.GetValue())
			{
				bookWordSum =  MainActivity.app.GetExamWordBookWordSum(StudyStageEnum.JuniorMiddleSchool);
				level = "初中";
			}
			else if(testInfo.Type == ExamTypeEnum.HighScopeLevelTest.GetValue())
			{
				bookWordSum =  MainActivity.app.GetExamWordBookWordSum(StudyStageEnum.SeniorMiddleSchool);
				level = "高中";
			}
			else if(testInfo.Type == ExamTypeEnum.CollegeScopeLevelTest.GetValue())
			{
				bookWordSum =  MainActivity.app.GetExamWordBookWordSum(StudyStageEnum.CET4);
				level = "大学";
			}
			// Uses the two-decimal percent, not the truncated label: a 1000-word book at 92.5
			// gives 1000 * 92.5 / 100 = 925 words mastered.
			String levelStr = "（" + level + "词汇" + bookWordSum + "个，约掌握" + (int)(bookWordSum * percent / 100.0) + "个）";
			
			levelDespTextView.setText(levelStr);
		}
		
		/**
		 * Keeps the report for later clicks and redraws the card from it; passing null clears the
		 * card.
		 */
		public void updateData(WordTestInfo testInfo)
		{
			_reportInfo = testInfo;
			
			updateUI(_reportInfo);
		}

		/**
		 * Replaces all previous listeners, so at most one is registered; null leaves the item with
		 * none.
		 */
		public void updateEvent(com.midenor.ui.listener.OnClickListener listener) 
		{
			event.removeAllListener();
			if(listener != null)
				event.add("listener", listener);
		}
	}
