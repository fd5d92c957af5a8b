/*
 * Runs one four-option multiple-choice question: it shows a word's content, pronunciation and
 * answers, marks the choice with tick and cross images, plays feedback sounds and word audio, and
 * reports the result to a listener 2.5 seconds later. Question data, prefixes, title and the
 * answer, content-change and click events are static, so callers fill them through initData,
 * initChooseItemPrefix and updateEvent before the screen shows, and onStart redraws from them. An
 * answer comes from a tap on an answer view or from chooseAnswer with a letter from A to D. Both
 * paths end in procChoose, which accepts only the first choice until initData clears it, and
 * goBack and onStop cancel the pending result.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.UIConfiguration;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.Stuty.ChooseAnswerParams;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.IChoosable;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.listener.ChooseAnswerEvent;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.CommonEvent;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.modular.message.MessageType;

public class ATMChooseFragment extends Fragment implements INamedFragment, IGoBackFragment, IChoosable
{
	public static String Name = "ATMChooseFragment";
		
	@Override
	public String GetFragmentName() 
	{
		return Name;
	}

	private RelativeLayout navigationLayout = null;
	private MyImageView backBtn = null;
	private TextView titleView = null;	
	private MyImageView reportBtn = null;	
	
	private ProgressBar timeProgressBar = null;	
	private TextView contentView = null;
	private TextView learnStatusTextview = null;
	private TextView pronunciationView = null;
	
	private TextView answerTextView1 = null;
	private TextView answerTextView2 = null;
	private TextView answerTextView3 = null;
	private TextView answerTextView4 = null;
	
	private MyImageView answerImageView1 = null;
	private MyImageView answerImageView2 = null;
	private MyImageView answerImageView3 = null;
	
	/**
	 * Question state is static, so it outlives the view and is shared by every instance; the last
	 * init or update call wins, and a recreated fragment redraws the same question.
	 */
	private static String _title = "";
	
	private static int _contentSizeId = R.dimen.font_size_42;
	private static int _contentColorId = R.color.voice_word_style;	
	
	private static String _prefix1 = "";
	private static String _prefix2 = "";
	private static String _prefix3 = "";
	private static String _prefix4 = "";
	
	public static String _wordName = "";
	public static String _wordPronunciation = "";
	private static String _content = "";
	private static String _learnStatusStr = "";
	
	private static String _answer1 = "";
	private static String _answer2 = "";
	private static String _answer3 = "";
	private static String _answer4 = "";
	
	public static String _rightAnswer = "";
	
	public static String _chooseAnswer = "";
	
	public static int _coutdownTimeSecond = 0;				
	
	/**
	 * The three events are static, so listeners registered through updateEvent stay attached
	 * across instances until the next updateEvent call replaces them.
	 */
	private static ChooseAnswerEvent caEvent = new ChooseAnswerEvent();
	
	private static CommonEvent contentChangeEvent = new CommonEvent();
	
	private static ClickEvent clickEvent = new ClickEvent();
	
	private static Runnable backRunnable = null;
	
	/**
	 * Unlike the events above, the report event and its listener belong to this instance only.
	 */
	private ClickEvent clickReportEvent = new ClickEvent();
	//报告问题事件触发
	private OnClickListener _clickReportListener = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		app = MainActivity.app;
		
		View view = inflater.inflate(R.layout.a_b_fragment_atm_choose, container, false);
		// Makes the root clickable so that taps on empty areas do not pass to views beneath it.
		view.setOnClickListener(null);
		
		navigationLayout = view.findViewById(R.id.navigation_layout);
		backBtn = view.findViewById(R.id.btn_back);
		titleView = view.findViewById(R.id.menu_title);
		reportBtn = view.findViewById(R.id.btn_report);
		
		timeProgressBar = view.findViewById(R.id.time_progressbar);
		contentView = view.findViewById(R.id.content_text);
		learnStatusTextview = view.findViewById(R.id.learn_status_textview);
		pronunciationView = view.findViewById(R.id.pronun_text);
		
		answerTextView1 = view.findViewById(R.id.answer_text1);
		answerTextView2 = view.findViewById(R.id.answer_text2);
		answerTextView3 = view.findViewById(R.id.answer_text3);
		answerTextView4 = view.findViewById(R.id.answer_text4);
		
		answerImageView1 = view.findViewById(R.id.answer_image1);
		answerImageView2 = view.findViewById(R.id.answer_image2);
		answerImageView3 = view.findViewById(R.id.answer_image3);
			
		// One listener serves all four answer views and tells them apart by view identity.
		answerTextView1.setOnClickListener(clickListener);
		answerTextView2.setOnClickListener(clickListener);
		answerTextView3.setOnClickListener(clickListener);
		answerTextView4.setOnClickListener(clickListener);
		
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goBack();
			}
		});	
				
		contentView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Listeners hear the tap first, and then audio is requested for the content text
				// currently shown.
				triggerClickEvent();				
				
				MainActivity.app.NetAudioLoad(contentView.getText().toString());
			}
		});
		
		reportBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				triggerClickReportEvent();
			}
		});
		
		app.SetTitleHeight(navigationLayout);		
		app.SetProgressBarHeight(timeProgressBar);
		
		ChangeDayNightMode(view);
		
		setTitle(_title);		
		setParam(_contentSizeId, _contentColorId);
		
		// Visibility of the report button is decided only here, so initReportBtn must run before
		// the view is created for the button to appear; INVISIBLE keeps the button's layout space.
		if(_clickReportListener != null)
		{
			reportBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			reportBtn.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// This runs every time the screen becomes visible. It redraws from static state, reloads
		// the word audio and fires the content change event again. An answered question keeps its
		// marks, and its pending result is posted again.
		setData(_wordName, _learnStatusStr, _content, _wordPronunciation, _rightAnswer, _answer1, _answer2, _answer3, _answer4);
		
		if(!Tools.IsNullOrEmpty(_chooseAnswer))
		{
			updateAnswerImage();
		}
		
		if(chooseResultRunnable != null && app != null && app.viewHandler != null)
		{
			// Removing first keeps a second copy from being queued if the runnable is still
			// pending.
			app.viewHandler.removeCallbacks(chooseResultRunnable);
			app.viewHandler.postDelayed(chooseResultRunnable, 2500);
		}
	}
	
	public void onStop()
	{
		super.onStop();
		
		if(chooseResultRunnable != null && app != null && app.viewHandler != null)
		{
			// Cancelling here keeps the result from firing while the screen is stopped; onStart
			// posts it again with a full 2500 ms delay.
			app.viewHandler.removeCallbacks(chooseResultRunnable);
		}
		
		//停止播放器的播放内容
		if(MyService.contentPlayer != null)
		{
			MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
		}
	}
		
	private void ChangeDayNightMode(View view)
	{
		boolean isNightMode = app.SysConfig.IsNightMode;
	}	
	
	@Override
	public boolean goBack() 
	{
		if(chooseResultRunnable != null && app != null && app.viewHandler != null)
		{
			app.viewHandler.removeCallbacks(chooseResultRunnable);
		}
		// Clearing the field also stops onStart from posting it again, so leaving the screen drops
		// the answer event.
		chooseResultRunnable = null;
		
		//停止播放器的播放内容
		if(MyService.contentPlayer != null)
		{
			MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
		}
		
		if(backRunnable != null && app != null && app.viewHandler != null)
		{
			app.viewHandler.post(backRunnable);
		}
		
		return true;
	}
	
	private MideNorApplication app = null;	
	private Runnable chooseResultRunnable = null;
	
	//点击事件触发
	View.OnClickListener clickListener = new View.OnClickListener() 
	{
		public void onClick(View view)
		{
			// Taps count only while a right answer is set and nothing has been chosen yet; the
			// first choice locks the question until initData clears _chooseAnswer.
			if(!Tools.IsNullOrEmpty(_rightAnswer)
					&& Tools.IsNullOrEmpty(_chooseAnswer))
			{				
				if(view == answerTextView1)
				{
					_chooseAnswer = _answer1;
				}
				else if(view == answerTextView2)
				{
					_chooseAnswer = _answer2;
				}
				else if(view == answerTextView3)
				{
					_chooseAnswer = _answer3;
				}
				else if(view == answerTextView4)
				{
					_chooseAnswer = _answer4;
				}
				
				procChoose();
			}			
		}
	};
	
	private void onTimeOut()
	{
		// A single space is not empty, so it locks the question like a real choice and counts as
		// wrong unless the right answer is itself a space.
		_chooseAnswer = " ";
		procChoose();
	}
	
	private void procChoose()
	{
		boolean bChooseRight = IsChooseRight();
		
		if(bChooseRight)
		{
			// Sounds are skipped while MainActivity reports the UI as paused, but the marks, the
			// audio stop and the delayed result still happen.
			if(!MainActivity.mIsUIPaused)
			{
				app.smallAudioManager.PlayCorrectSound();
			}
		}
		else
		{
			if(!MainActivity.mIsUIPaused)
			{
				app.smallAudioManager.PlayWrongSound();
			}			
		}
				
		updateAnswerImage();
		
		//停止播放器的播放内容
		if(MyService.contentPlayer != null)
		{
			MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
		}
		
		// The word audio is stopped first and then the word is read out again.
		MainActivity.readWord(_wordName, 1);
				
		
		
		// The runnable nulls its own field before notifying, so a later onStart cannot post the
		// result twice. Example: a choice at t=0 fires the answer event at about t=2.5 s unless
		// onStop or goBack cancels it first.
		chooseResultRunnable = new Runnable() 
		{			
			@Override
			public void run() 
			{
				chooseResultRunnable = null;
				triggerChooseAnswerEvent();
			}
		};
		
		app.viewHandler.postDelayed(chooseResultRunnable, 2500);
	}

	private void triggerChooseAnswerEvent()
	{
		if(caEvent != null)
		{
			// Listeners receive the chosen answer text and this fragment, on which they can call
			// IsChooseRight.
			caEvent.notifyListeners(_chooseAnswer, (IChoosable)this);
		}
	}
	
	private void triggerContentChangeEvent()
	{
		if(contentChangeEvent != null)
		{
			contentChangeEvent.notifyListeners(this);
		}
	}
	
	private void triggerClickEvent()
	{
		if(clickEvent != null)
		{
			clickEvent.notifyListeners(this);
		}
	}
	
	private void triggerClickReportEvent()
	{
		if(clickReportEvent != null)
		{
			clickReportEvent.notifyListeners(this);
		}
	}
		
	private void updateAnswerImage()
	{
		// Only three mark views exist, so a right or chosen answer equal to answer4 gets no mark.
		// Example: right = answer2 and chosen = answer1 shows a green tick on row two and a red
		// cross on row one, while a right choice shows only the tick.
		if(answerImageView1 == null 
				|| answerImageView2 == null
				|| answerImageView3 == null) return;
		
		answerImageView1.setVisibility(View.GONE);
		answerImageView2.setVisibility(View.GONE);
		answerImageView3.setVisibility(View.GONE);
		
		if(!Tools.IsNullOrEmpty(_rightAnswer))
		{
			if(_rightAnswer.equals(_answer1))
			{
				answerImageView1.setVisibility(View.VISIBLE);
				answerImageView1.setImageResource(R.mipmap.tick_green);
			}
			else if(_rightAnswer.equals(_answer2))
			{
				answerImageView2.setVisibility(View.VISIBLE);
				answerImageView2.setImageResource(R.mipmap.tick_green);
			}
			else if(_rightAnswer.equals(_answer3))
			{
				answerImageView3.setVisibility(View.VISIBLE);
				answerImageView3.setImageResource(R.mipmap.tick_green);
			}
			
			// Rows are matched by string equality, so if two answer texts are the same, only the
			// first matching row is marked.
			if(!_rightAnswer.equals(_chooseAnswer))
			{
				if(_chooseAnswer.equals(_answer1))
				{
					answerImageView1.setVisibility(View.VISIBLE);
					answerImageView1.setImageResource(R.mipmap.wrong_dark_red);
				}
				else if(_chooseAnswer.equals(_answer2))
				{
					answerImageView2.setVisibility(View.VISIBLE);
					answerImageView2.setImageResource(R.mipmap.wrong_dark_red);
				}
				else if(_chooseAnswer.equals(_answer3))
				{
					answerImageView3.setVisibility(View.VISIBLE);
					answerImageView3.setImageResource(R.mipmap.wrong_dark_red);
				}
			}
		}
	}
	
	private void setTitle(String str)
	{
		if(titleView != null)
		{
			titleView.setText(str);
		}
	}
	
	private void setParam(int sizeid, int colorid)
	{
		if(contentView == null) return;
		
		// Ids of 0 or below leave the current size or color alone; getDimension returns pixels,
		// which is why the unit is PX.
		if(sizeid > 0)
		{
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX
					, (float)app.getResources().getDimension(sizeid));
		}
		
		if(colorid > 0)
		{
			contentView.setTextColor(app.getResources().getColor(colorid));
		}
	}
	
	/**
	 * Redraws the whole question from the arguments: it hides all marks, resets every answer
	 * background to blue, requests the word audio and fires the content change event. It leaves
	 * _chooseAnswer untouched, so onStart puts the marks back afterwards.
	 */
	private void setData(String wordName, String learnStatusStr, String content, String wordPronun, 
			String rightAnswer, String answer1, String answer2, String answer3, String answer4)
	{
		if(answerImageView1 != null)
		{
			answerImageView1.setVisibility(View.GONE);
		}
		if(answerImageView2 != null)
		{
			answerImageView2.setVisibility(View.GONE);
		}
		if(answerImageView3 != null)
		{
			answerImageView3.setVisibility(View.GONE);
		}
		
		if(contentView != null)
		{
			contentView.setText(content);
		}
		
		if(learnStatusTextview != null)
		{
			learnStatusTextview.setText(learnStatusStr);
		}
		
		if(pronunciationView != null)
		{
			int start = 0;
			int end = 0;
						
			final StringBuilder builder = new StringBuilder();
			
			if(!Tools.IsNullOrEmpty(wordPronun))
			{
				start = builder.length();
				
				builder.append("[").append(wordPronun).append("] ");
				
				// The span covers both brackets but not the trailing space. Example: "ab" builds
				// "[ab] " of length 5, with start 0 and end 4.
				end = start + wordPronun.length() + 2;
			}
		
			SpannableString spanText = new SpannableString(builder.toString());
			
			// end stays 0 when there is no pronunciation, so the empty text gets no spans.
			if(end > 0)
			{
				spanText.setSpan(UIConfiguration.pronunSizeSpan, start, end, 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 

				spanText.setSpan(UIConfiguration.pronunCustomTypefaceSpan, start, end, 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			}
									
			pronunciationView.setText(spanText);
		}
				
		if(answerTextView1 != null)
		{
			// Example: prefix "A. " and answer "cat" show "A. cat".
			String showStr = _prefix1 + answer1;
			answerTextView1.setText(showStr);						
		}
				
		if(answerTextView2 != null)
		{
			String showStr = _prefix2 + answer2;
			answerTextView2.setText(showStr);						
		}
		
		if(answerTextView3 != null)
		{
			String showStr = _prefix3 + answer3;
			answerTextView3.setText(showStr);						
		}
		
		if(answerTextView4 != null)
		{
			String showStr = _prefix4 + answer4;
			answerTextView4.setText(showStr);						
		}
		
		updateBg(false, false, false, false);
		
		MainActivity.app.NetAudioLoad(wordName);
		
		triggerContentChangeEvent();
	}
	
	/**
	 * Each true flag turns its answer view orange, and each false flag restores the blue style.
	 */
	private void updateBg(boolean b1, boolean b2, boolean b3, boolean b4)
	{
		if(b1)
		{
			answerTextView1.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);
		}
		else
		{
			answerTextView1.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);
		}
		
		if(b2)
		{
			answerTextView2.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);
		}
		else
		{
			answerTextView2.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);
		}
		
		if(b3)
		{
			answerTextView3.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);
		}
		else
		{
			answerTextView3.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);
		}
		
		if(b4)
		{
			answerTextView4.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);
		}
		else
		{
			answerTextView4.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);
		}
	}
		
	public boolean IsChooseRight()
	{
		// This is an exact, case-sensitive match. Example: a choice of "cat" against a right
		// answer of "Cat" counts as wrong.
		return _chooseAnswer.equals(_rightAnswer);
	}
	
	public void initChooseItemPrefix(String prefix1, String prefix2, String prefix3, String prefix4)
	{
		_prefix1 = prefix1;
		_prefix2 = prefix2;
		_prefix3 = prefix3;
		_prefix4 = prefix4;
		
		// Nulls become empty strings, because concatenating a null would show "null" in front of
		// the answer.
		if(_prefix1 == null)
		{
			_prefix1 = "";
		}
		
		if(_prefix2 == null)
		{
			_prefix2 = "";
		}
		
		if(_prefix3 == null)
		{
			_prefix3 = "";
		}
		
		if(_prefix4 == null)
		{
			_prefix4 = "";
		}
	}
	
	/**
	 * Stored statically, so a fragment created later shows the same title.
	 */
	public void updateTitle(String title)
	{
		_title = title;
		
		setTitle(_title);
	}
	
	public void updateCountTime(int second)
	{
		_coutdownTimeSecond = second;
	}
	
	public void updateParam(int contentSizeId, int contentColorId)
	{
		_contentSizeId = contentSizeId;
		_contentColorId = contentColorId;
		
		setParam(_contentSizeId, _contentColorId);
	}
	
	public void updateEvent(OnChooseAnswerListener caListener
			, OnCommonListener contentChangeListener, OnClickListener clickEventListener)
	{
		// Each call drops every listener of the three static events and then adds the non-null
		// ones, so passing null clears that event.
		caEvent.removeAllListener();
		if(caListener != null)
		{
			caEvent.add("listener", caListener);
		}
		
		contentChangeEvent.removeAllListener();
		if(contentChangeListener != null)
		{
			contentChangeEvent.add("contentChangeListener", contentChangeListener);
		}
		
		clickEvent.removeAllListener();
		if(clickEventListener != null)
		{
			clickEvent.add("clickListener", clickEventListener);
		}
	}
	
	/**
	 * Replaces this instance's report listener; null leaves the event without a listener and hides
	 * the button at the next onCreateView.
	 */
	public void initReportBtn(OnClickListener reportListener)
	{

		clickReportEvent.removeAllListener();
		if(reportListener != null)
		{
			clickReportEvent.add("clickReportListener", reportListener);
		}
		
		_clickReportListener = reportListener;
	}
	
	/**
	 * Stores the question without redrawing it and clears the previous choice so that the new
	 * question accepts one answer; the screen shows it at onStart or through updateData.
	 */
	public void initData(String wordName, String learnStatusStr, String content, String wordPronun, 
			String rightAnswer, String answer1, String answer2, String answer3, String answer4)
	{
		_wordName = wordName;
		_learnStatusStr = learnStatusStr;
		_content = content;
		_wordPronunciation = wordPronun;
		_rightAnswer = rightAnswer;
		_chooseAnswer = "";
		_answer1 = answer1;
		_answer2 = answer2;
		_answer3 = answer3;
		_answer4 = answer4;
	}
	
	/**
	 * Same as the other overload, with Tip used as the pronunciation; a null argument changes
	 * nothing.
	 */
	public void initData(ChooseAnswerParams caParams)
	{		
		if(caParams != null)
		{					
			_wordName = caParams.WordName;
			_learnStatusStr = caParams.LearnStatusStr;
			_content = caParams.ShowContent;
			_wordPronunciation = caParams.Tip;
			_rightAnswer = caParams.RightAnswer;
			_chooseAnswer = "";
			_answer1 = caParams.Answer1;
			_answer2 = caParams.Answer2;
			_answer3 = caParams.Answer3;
			_answer4 = caParams.Answer4;
		}
	}
	
	/**
	 * Stores and redraws in one step, for a question that changes while the screen is showing.
	 */
	public void updateData(ChooseAnswerParams caParams)
	{		
		if(caParams != null)
		{			
			initData(caParams);
			
			setData(_wordName, _learnStatusStr, _content, _wordPronunciation
					, _rightAnswer, _answer1, _answer2, _answer3, _answer4);
		}
	}
	
	public void initBackRunnable(Runnable runnable)
	{
		backRunnable = runnable;
	}
	
	public void setProgress(double percent)
	{
		// The fraction is multiplied by 100 and truncated. Example: 0.375 sets a progress of 37.
		timeProgressBar.setProgress((int)(percent * 100));
	}
	
	/**
	 * The letters A to D, in either case, paint one answer view orange and reset the others to
	 * blue; any other input leaves the backgrounds as they are.
	 */
	public void hightlightChoice(String answer)
	{
		if("A".equals(answer) 
				|| "a".equals(answer))
		{
			updateBg(true, false, false, false);
		}
		else if("B".equals(answer) 
				|| "b".equals(answer))
		{
			updateBg(false, true, false, false);
		}
		else if("C".equals(answer) 
				|| "c".equals(answer))
		{
			updateBg(false, false, true, false);
		}
		else if("D".equals(answer) 
				|| "d".equals(answer))
		{
			updateBg(false, false, false, true);
		}
	}
	
	public void chooseAnswer(String answer)
	{
		// Ignored once an answer has been chosen; unlike a tap, this path does not check that a
		// right answer is set.
		if(!Tools.IsNullOrEmpty(_chooseAnswer)) return;
		
		if("A".equals(answer) 
				|| "a".equals(answer))
		{
			_chooseAnswer = _answer1;
		}
		else if("B".equals(answer) 
				|| "b".equals(answer))
		{
			_chooseAnswer = _answer2;
		}
		else if("C".equals(answer) 
				|| "c".equals(answer))
		{
			_chooseAnswer = _answer3;
		}
		else if("D".equals(answer) 
				|| "d".equals(answer))
		{
			_chooseAnswer = _answer4;
		}
		else
		{
			// Any other letter leaves the question unanswered.
			return;
		}
		
		if(answerTextView1 != null)
		{
			// procChoose is posted to the first answer view's queue so that it runs on the UI
			// thread; if that view was never created, the choice is stored but procChoose does not
			// run.
			answerTextView1.post(new Runnable() 
			{					
				@Override
				public void run() 
				{
					procChoose();				
				}
			});				
		}
	}
	
}
