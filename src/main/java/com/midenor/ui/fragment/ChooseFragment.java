/*
 * Shows a multiple-choice question with four answer texts, an optional countdown bar and an
 * optional report button, and reports the player's choice through events. Question data, prefixes,
 * title, style ids, countdown length and listeners are held in static fields. Callers store them
 * with initData, updateEvent, initReportBtn and the update methods, and onCreateView and onStart
 * draw whatever is stored. setData draws the question and starts a countdown thread. A click or a
 * timeout fills _chooseAnswer once; procChoose then plays a sound, marks the answer images, stops
 * the timer and word audio, and 1.5 seconds later notifies the choose-answer listener.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

public class ChooseFragment extends Fragment  implements INamedFragment, IGoBackFragment
{
	/**
	 * Returned by GetFragmentName.
	 */
	public static String Name = "ChooseFragment";
	
	//界面显示变量
	private static String _title = "";
	/**
	 * Kept statically so a newly created view gets the same content style; setParam skips any id
	 * that is 0 or less.
	 */
	private static int _contentSizeId = R.dimen.font_size_42;
	private static int _contentColorId = R.color.voice_word_style;
	/**
	 * Put in front of each answer's text in setData; initChooseItemPrefix turns null into an empty
	 * prefix.
	 */
	private static String _prefix1 = "";//前缀
	private static String _prefix2 = "";
	private static String _prefix3 = "";
	private static String _prefix4 = "";
	//数据
	public static  String _wordName = "";
	public static  String _wordPronunciation = "";// 提示
	private static String _content = "";
	private static String _learnStatusStr = "";
	private static String _answer1 = "";
	private static String _answer2 = "";
	private static String _answer3 = "";
	private static String _answer4 = "";
	/**
	 * While this is empty, answer clicks are ignored.
	 */
	public static  String _rightAnswer = "";
	/**
	 * Empty until the player clicks or the timer runs out. Once it is filled, further clicks do
	 * nothing until initData clears it again.
	 */
	public static String _chooseAnswer = "";
	/**
	 * Read only when InitCountDownTime runs; 0 or less hides the progress bar and starts no
	 * thread.
	 */
	public static int _coutdownTimeSecond = 0;
	/**
	 * Cleared in onStop, so a sleeping countdown thread returns when it next wakes instead of
	 * timing out while the fragment is stopped.
	 */
	private static volatile boolean isCounting = false;
	
	/**
	 * Static, so listeners given to updateEvent are kept for any later instance of this fragment.
	 */
	private static ChooseAnswerEvent caEvent = new ChooseAnswerEvent(); 
	private static CommonEvent contentChangeEvent = new CommonEvent();
	private static ClickEvent clickEvent = new ClickEvent(); 
	private static Runnable backRunnable = null;
	//系统变量	
	private RelativeLayout navigationLayout = null; // 标题栏布局
	private MyImageView backBtn = null; //返回键
	private TextView titleView = null; // 标题
	private MyImageView reportBtn = null; //报错
	
	private ProgressBar timeProgressBar = null;
	private TextView contentView = null;
	private TextView learnStatusTextview = null; 
	private TextView pronunciationView = null; // 发音
	private TextView answerTextView1 = null; //答案 
	private TextView answerTextView2 = null;
	private TextView answerTextView3 = null;
	private TextView answerTextView4 = null;
	
	private MyImageView answerImageView1 = null;
	private MyImageView answerImageView2 = null;
	private MyImageView answerImageView3 = null;
	
	private CountDownlRunnable countDownRunnable = null;
	
	private MideNorApplication app = null; //程序级变量  
	//---------------------报错---------------		
	private ClickEvent clickReportEvent = new ClickEvent();
	/**
	 * Set by initReportBtn; onCreateView shows the report button only when this is non-null.
	 */
	private OnClickListener _clickReportListener = null;

	public ChooseFragment()
	{
		super();
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) 
	{	
		// 获取应用级变量
		app = MainActivity.app;

		View view = inflater.inflate(R.layout.a_b_fragment_choose, container, false);
		view.setOnClickListener(null);
		
		// 基础UI视图控件
		navigationLayout = (RelativeLayout)view.findViewById(R.id.navigation_layout);
		backBtn = (MyImageView)view.findViewById(R.id.btn_back);
		titleView = (TextView)view.findViewById(R.id.menu_title);
		reportBtn = (MyImageView)view.findViewById(R.id.btn_report);
		timeProgressBar = (ProgressBar)view.findViewById(R.id.time_progressbar);
		contentView = (TextView)view.findViewById(R.id.content_text);
		learnStatusTextview = (TextView)view.findViewById(R.id.learn_status_textview);
		pronunciationView = (TextView)view.findViewById(R.id.pronun_text);
		answerTextView1 = (TextView)view.findViewById(R.id.answer_text1);
		answerTextView2 = (TextView)view.findViewById(R.id.answer_text2);
		answerTextView3 = (TextView)view.findViewById(R.id.answer_text3);
		answerTextView4 = (TextView)view.findViewById(R.id.answer_text4);
		
		answerImageView1 = (MyImageView)view.findViewById(R.id.answer_image1);
		answerImageView2 = (MyImageView)view.findViewById(R.id.answer_image2);
		answerImageView3 = (MyImageView)view.findViewById(R.id.answer_image3);		
		
		answerTextView1.setOnClickListener(clickListener);
		answerTextView2.setOnClickListener(clickListener);
		answerTextView3.setOnClickListener(clickListener);
		answerTextView4.setOnClickListener(clickListener);
		// 返回
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();			
			}
		});	
		//发音
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				triggerClickEvent();
				// Listeners are told of the click before the content text is passed to the app's
				// audio loader.
				MainActivity.app.NetAudioLoad(contentView.getText().toString());
			}
		});
		//--------------------------报错----------
		reportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				triggerClickReportEvent();
			}
		});
		// 页面布局
		app.SetTitleHeight(navigationLayout); 
		ChangeDayNightMode(view);
		
		// 进行初始化
		setTitle(_title);
		setParam(_contentSizeId, _contentColorId);
		
		// Visibility is decided only here, so initReportBtn must be called before the view is
		// created for the button to appear.
		if (_clickReportListener != null) {
			reportBtn.setVisibility(View.VISIBLE);
		} else {
			reportBtn.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
		
	@Override
	public void onStart()
	{
		super.onStart();
		isCounting = true;
		// Redraws from the static fields; setData also starts a fresh countdown.
		setData(_wordName, _learnStatusStr, _content, _wordPronunciation, _rightAnswer, _answer1, _answer2, _answer3, _answer4);	
		// For a question that was already answered, the countdown just started is stopped at once
		// and the marks are redrawn, so it cannot time out a second time.
		if (!Tools.IsNullOrEmpty(_chooseAnswer)) {
			EndCountDownTime();
			updateAnswerImage();
		}
	}
	
    @Override
    public void onStop() {
        super.onStop();
        // Makes any countdown thread return on its next wake, in addition to the flag set by
        // EndCountDownTime.
        isCounting = false;
        EndCountDownTime();
        if (MyService.contentPlayer != null) {
        	MyService.contentPlayer.SendCommand(
                	new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }
    }
	
	// 页面布局设置
	private void ChangeDayNightMode(View view) 
	{
		boolean isNightMode = app.SysConfig.IsNightMode;
	}
	
	@Override
	public boolean goBack() {
		EndCountDownTime();
		if (MyService.contentPlayer != null) {
        	MyService.contentPlayer.SendCommand(
                	new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }
		
		// The runnable is posted to the UI handler rather than run here, and only if both the app
		// and its handler exist.
		if (backRunnable != null) {
			if (app != null && app.viewHandler != null) {
				app.viewHandler.post(backRunnable);
			}
		}
		// The back press is always reported as handled, whether or not a back runnable was set.
		return true;
	}

	@Override
	public String GetFragmentName() {		
		return Name;
	}
	
	//--- 本类对象方法 --------------------------------
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Only the first click counts, and only when a right answer exists. A view that
			// matches none of the four leaves the choice empty, but procChoose still runs.
			if (Tools.IsNullOrEmpty( _rightAnswer) || !Tools.IsNullOrEmpty(_chooseAnswer)) {
				return;
			}
			if (view == answerTextView1) {
				_chooseAnswer = _answer1;
			} else if (view == answerTextView2) {
				_chooseAnswer = _answer2;
			} else if (view == answerTextView3) {
				_chooseAnswer = _answer3;
			} else if (view == answerTextView4) {
				_chooseAnswer = _answer4;
			}
			procChoose();
		}
	};
	
	private void onTimeOut() {
		// A question that already has an answer keeps it.
		if (!Tools.IsNullOrEmpty(_chooseAnswer)) {
			return;
		}
		// A single space makes the choice non-empty, so later clicks are ignored. It is then
		// checked against _rightAnswer like a clicked answer.
		_chooseAnswer = " ";
		procChoose();
	}
	
	private void procChoose() {
		// Sounds are skipped while the UI is paused, but the marks, the timer stop and the delayed
		// event still happen.
		if (IsChooseRight()) {
			if (!MainActivity.mIsUIPaused) {
				app.smallAudioManager.PlayCorrectSound();
			}
		} else {
			if (!MainActivity.mIsUIPaused) {				
				app.smallAudioManager.PlayWrongSound();
			}
		}
		
		updateAnswerImage();
		
		EndCountDownTime();
		if (MyService.contentPlayer != null) {
        	MyService.contentPlayer.SendCommand(
                	new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }
		
		// The 1500 ms delay leaves the tick or cross on screen before listeners receive the chosen
		// answer, which is " " after a timeout.
		app.viewHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				triggerChooseAnswerEvent();
			}
		}, 1500);
	}
	
	private void triggerChooseAnswerEvent() {
		if (caEvent != null) {
			caEvent.notifyListeners(_chooseAnswer, this);				
		}
	}
	
	private void triggerContentChangeEvent() {
		if (contentChangeEvent != null) {
			contentChangeEvent.notifyListeners(this);				
		}
	}
	
	private void triggerClickEvent() {
		if (clickEvent != null) {
			clickEvent.notifyListeners(this);				
		}
	}

	private void triggerClickReportEvent() {
		if (clickReportEvent != null) {
			// Stops the countdown so the question cannot time out while a report is being made.
			EndCountDownTime();
			clickReportEvent.notifyListeners(ChooseFragment.this);			
		}
	}
	
	//CountDown
	public void InitCountDownTime() { 							
		// Any running thread is stopped first, so one question never has two countdowns.
		EndCountDownTime();
		if (_coutdownTimeSecond > 0) {
			timeProgressBar.setVisibility(View.VISIBLE);			
			
			timeProgressBar.setProgress(0);
			countDownRunnable = new CountDownlRunnable(_coutdownTimeSecond);	
			Thread thread = new Thread(countDownRunnable);
			thread.start();									
		} else {
			timeProgressBar.setVisibility(View.GONE);
			EndCountDownTime();
		}							
	}	
	
	public void EndCountDownTime() {
		if (countDownRunnable != null) {
			// The thread sees this flag only after its current sleep, so it can take up to one
			// sleep interval to stop.
			countDownRunnable.exist = true;		
		}
		
		countDownRunnable = null;
	}
	
	/**
	 * Counts myProgress from 100 down to 0, with one step per sleep. That is 100 sleeps in all, so
	 * the whole run lasts about totalSeconds.
	 */
	private  class CountDownlRunnable  implements Runnable { 
		  
        public int myProgress = 100; 
        public volatile boolean exist = false; 
        int totalSeconds = 0;
        int step = 0;
        int oneSleepTime = 0;
  
        public CountDownlRunnable(int totalSeconds) { 
        	this.totalSeconds = totalSeconds;
        	// With 10 seconds, each sleep is 100 ms and step is 10. With 30 seconds, each sleep is
        	// 300 ms and step is 3, by integer division. Above 100 seconds, 100 / totalSeconds is
        	// 0, so step is held at 1.
        	oneSleepTime = totalSeconds * 1000 / 100; 
        	step = Math.max(1, 100 / totalSeconds);   
        } 
  
        @Override 
        public void run() { 
        	try {
	        	while (!exist) { 
	                Thread.sleep(oneSleepTime);            	
	                if (exist || !isCounting) {
	                	return;                	
	                }
	                // With step 10, the bar moves and a tick plays at 90, 80 and so on down to 10.
	                // With step 3, this happens at 99, 96 and onward.
	                myProgress = myProgress - 1;
	                if (myProgress <= 0) {
	                 	// At zero the bar is shown full and onTimeOut is posted to the UI handler,
	                 	// so the choice is made on the UI thread. The exist flag then ends the
	                 	// loop.
	                 	timeProgressBar.setProgress(100);      
	                 	
	                 	app.viewHandler.post(new Runnable() {
							
							@Override
							public void run() {
								onTimeOut();			            
							}
						});
	                 	
	                 	exist = true;
	                 	countDownRunnable = null;
	                 	continue;
					} else if (myProgress % step == 0) {
	                	timeProgressBar.setProgress(100 - myProgress);
	                	if  (!MainActivity.mIsUIPaused) {
	                		app.smallAudioManager.PlayTickSound();
	                	}
	                }       
				}        	
        	} catch (Exception e) {
        		
        	}
        } 
    } 

	/**
	 * This is an exact string comparison, so a timeout's " " counts as wrong unless the right
	 * answer is also " ".
	 */
	public boolean IsChooseRight() {
		return _chooseAnswer.equals(_rightAnswer);
	}
	/**
	 * Hides all marks, puts a tick on the right answer's image, and puts a cross on the chosen one
	 * if it differs. For example, right = _answer2 and chosen = _answer1 gives a tick on image 2
	 * and a cross on image 1. There are only three images, so an answer that matches only _answer4
	 * gets no mark.
	 */
	private void updateAnswerImage() {
		if (answerImageView1 == null
				|| answerImageView2 == null
				|| answerImageView3 == null) {
			return;
		}
		answerImageView1.setVisibility(View.GONE);
		answerImageView2.setVisibility(View.GONE);
		answerImageView3.setVisibility(View.GONE);
		if (Tools.IsNullOrEmpty(_rightAnswer)) {
			return;
		}
		
		if (_rightAnswer.equals( _answer1) ) {
			answerImageView1.setVisibility(View.VISIBLE);
			answerImageView1.setImageResource(R.mipmap.tick_green);
		} else if (_rightAnswer.equals( _answer2) ) {
			answerImageView2.setVisibility(View.VISIBLE);
			answerImageView2.setImageResource(R.mipmap.tick_green);
		} else if (_rightAnswer.equals( _answer3) ) {
			answerImageView3.setVisibility(View.VISIBLE);
			answerImageView3.setImageResource(R.mipmap.tick_green);
		}
		
		// A right choice needs only the tick.
		if (_rightAnswer.equals(_chooseAnswer)) {
			return;
		}			
		if (_chooseAnswer.equals( _answer1) ) {
			answerImageView1.setVisibility(View.VISIBLE);
			answerImageView1.setImageResource(R.mipmap.wrong_dark_red);
		} else if (_chooseAnswer.equals( _answer2) ) {
			answerImageView2.setVisibility(View.VISIBLE);
			answerImageView2.setImageResource(R.mipmap.wrong_dark_red);
		}  else if (_chooseAnswer.equals( _answer3) ) {
			answerImageView3.setVisibility(View.VISIBLE);
			answerImageView3.setImageResource(R.mipmap.wrong_dark_red);
		}
		
	}
	
    private void setTitle(String title) {
    	if (titleView != null) {
    		titleView.setText(title);    		
    	}
	}
    
    private void setParam(int _contentSizeId, int _contentColorId) {
    	if (contentView != null) {
    		if (_contentSizeId > 0) {
    			// getDimension already returns pixels, so the size is applied in the pixel unit
    			// and is not scaled again.
    			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
    	                app.getResources().getDimension(_contentSizeId));
    		}
    		if (_contentColorId > 0) {
    			contentView.setTextColor(app.getResources().
    					getColor(_contentColorId));
    		}
    	}    	
    }
	
	/**
	 * The last five parameters share names with the static fields and hide them inside this
	 * method; every caller here passes those same fields.
	 */
	private void setData(String wordName, String learnStatusStr, String content,
			final String wordPronunciation,
			String _rightAnswer, String _answer1, String _answer2, String _answer3, String _answer4) {		
		if (answerImageView1 != null) {
			answerImageView1.setVisibility(View.GONE);
		}
		if (answerImageView2 != null) {
			answerImageView2.setVisibility(View.GONE);
		}
		if (answerImageView3 != null) {
			answerImageView3.setVisibility(View.GONE);
		}
		if (contentView != null) {
			contentView.setText(content);
		}
		if (learnStatusTextview != null) {
			learnStatusTextview.setText(learnStatusStr);
		}
		
		if (pronunciationView != null) {			
			StringBuilder sBuilder = new StringBuilder();
			int startInx = 0 ;
			int strength = 0;			
						
			if (!Tools.IsNullOrEmpty(wordPronunciation)) { 
				startInx = sBuilder.length();
				
				sBuilder.append("[");
				sBuilder.append(wordPronunciation);
				sBuilder.append("] ");
				
				// The span covers the brackets but not the trailing space. For example, "ab" gives
				// "[ab] ", five characters, with a span from 0 to 4.
				strength = wordPronunciation.length() + 2;
			}
			SpannableString ss = new SpannableString(sBuilder.toString());
			
			if (strength > 0) {				
				ss.setSpan(UIConfiguration.pronunSizeSpan, startInx, startInx + strength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(UIConfiguration.pronunCustomTypefaceSpan, startInx, startInx + strength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}		
			pronunciationView.setText(ss);
		}	
		
		if (answerTextView1 != null) {	
			String ans = _prefix1 + _answer1;
				answerTextView1.setText(ans);
		}
		if (answerTextView2 != null) {
			String ans = _prefix2 + _answer2;
			answerTextView2.setText(ans);
		}
		if (answerTextView3 != null) {
			String ans = _prefix3 + _answer3;
			answerTextView3.setText(ans);
		}
		if (answerTextView4 != null) {
			String ans = _prefix4 + _answer4;
			answerTextView4.setText(ans);
		}
		
		// Content-change listeners are notified before the new countdown starts.
		triggerContentChangeEvent();
		
		// Needs a created view, because InitCountDownTime uses timeProgressBar without a null
		// check.
		InitCountDownTime();
	}
	
	public void initChooseItemPrefix(String prefix1, String prefix2, String prefix3, String prefix4) {
		_prefix1 = prefix1;
		_prefix2 = prefix2;
		_prefix3 = prefix3;
		_prefix4 = prefix4;
		// Without these checks, concatenating a null prefix in setData would show "null" before
		// the answer.
		if (_prefix1 == null) {
			_prefix1 = "";
		}
		if (_prefix2 == null) {
			_prefix2 = "";
		}
		if (_prefix3 == null) {
			_prefix3 = "";
		}
		if (_prefix4 == null) {
			_prefix4 = "";
		}
	}
	/**
	 * The title is stored for the next onCreateView, and applied now if the title view already
	 * exists.
	 */
	public void updateTitle(String title) {
		_title = title;
		setTitle(title);
	}
	
	public void updateCountTime(int countTime) {
		// Only stored here; it takes effect the next time setData runs.
		_coutdownTimeSecond = countTime;
	}
	
	public void updateParam(int contentSizeId, int contentColorId) {
		_contentSizeId = contentSizeId;
		_contentColorId = contentColorId;
		// The style is stored for later views and applied at once if contentView exists.
		setParam(contentSizeId, contentColorId);
	}
	
	public void updateEvent(OnChooseAnswerListener listener, OnCommonListener listener2, OnClickListener listener3) {		
		// Each call replaces the listeners of all three events, and a null argument leaves that
		// event with none.
		caEvent.removeAllListener();
		if (listener != null) {
			caEvent.add("listener", listener);
		}
		contentChangeEvent.removeAllListener();
		if (listener2 != null) {
			contentChangeEvent.add("contentChangeListener", listener2);
		}
		clickEvent.removeAllListener();
		if (listener3 != null) {
			clickEvent.add("clickListener", listener3);
		}		
	}
	
	//----报错------------------
	public void initReportBtn(OnClickListener clickReportListener) {
		// Replaces any earlier report listener; passing null also makes onCreateView hide the
		// button.
		clickReportEvent.removeAllListener();
		if (clickReportListener != null) {
			clickReportEvent.add("clickReportListener", clickReportListener);
		}
		_clickReportListener = clickReportListener;
	}

	public void initData(String wordName, String learnStatusStr, String content,
			String wordPronunciation,
			String rightAnswer, String answer1, String answer2, String answer3, String answer4) {
		// Stores the question and clears the choice but draws nothing; onStart or updateData draws
		// it.
		_wordName = wordName;
		_learnStatusStr = learnStatusStr;
		_content = content;
		_wordPronunciation = wordPronunciation;
		_rightAnswer = rightAnswer;
		_chooseAnswer = "";
				
		_answer1 = answer1;
		_answer2 = answer2;
		_answer3 = answer3;
		_answer4 = answer4;				
	}

	public void initData(ChooseAnswerParams params) {
		// A null params leaves the previous question, including its choice, unchanged.
		if (params == null) {
			return;
		}
		_wordName = params.WordName;
		_learnStatusStr = params.LearnStatusStr;
		_content = params.ShowContent;
		_wordPronunciation = params.Tip;
		_rightAnswer = params.RightAnswer;
		_chooseAnswer = "";
				
		_answer1 = params.Answer1;
		_answer2 = params.Answer2;
		_answer3 = params.Answer3;
		_answer4 = params.Answer4;				
	}
	
	public void updateData(ChooseAnswerParams params) {
		if (params == null) {
			return;
		}
		// Stores and draws at once, so the choice is cleared and a new countdown starts; the view
		// must already be created.
		initData(params);
		setData(_wordName, _learnStatusStr, _content, _wordPronunciation, _rightAnswer, _answer1, _answer2, _answer3, _answer4);
	}

	public void initBackRunnable(Runnable runnable) {
		// goBack posts this to the UI handler after stopping the timer and audio.
		backRunnable = runnable;
	}
	
}
