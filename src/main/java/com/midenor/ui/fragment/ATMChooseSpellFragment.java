/*
 * Shows one spelling multiple-choice question: a partial word, its explanation, a picture and four
 * answer buttons, and then reports which answer was picked. Callers store the question, prefixes,
 * title, text style and listeners in static fields, so the values outlive any one view;
 * onCreateView applies the title and style, and onStart pushes the stored question into the views
 * through setData. An answer comes from a button tap or from chooseAnswer, and only while
 * _chooseAnswer is still empty. procChoose then plays a sound, marks the right and wrong options,
 * highlights the word and, after 2500 ms, notifies the choose-answer listener. goBack and onStop
 * cancel that pending notification and stop audio.
 */
package com.midenor.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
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

/**
 * Implements the choosable interface so an outside caller can highlight or pick an option by a
 * letter from A to D, in either case.
 */
public class ATMChooseSpellFragment 
			extends Fragment
			implements	INamedFragment,
						IGoBackFragment,
						IChoosable	{
	
	/**
	 * Returned by GetFragmentName to identify this fragment.
	 */
	public static String Name = "ATMChooseSpellFragment";
	
	/**
	 * Static, like most state here, so values set before the view exists are applied later in
	 * onCreateView or onStart; every instance shares them.
	 */
	private static String  _title = "";
	/**
	 * The bitmap now shown in the word image; SetIcon recycles it when a different bitmap replaces
	 * it, so a bitmap handed in should not be used elsewhere afterwards.
	 */
	private static Bitmap  _wordImg = null;
	/**
	 * setParam applies these only when they are greater than zero, so 0 keeps the size and colour
	 * from the layout.
	 */
	private static int _contentSizeId = R.dimen.font_size_42;
	private static int _contentColorId = R.color.voice_word_style;
	/**
	 * Put in front of each answer's text on its button, so prefix "A. " and answer "ell" display
	 * as "A. ell".
	 */
	private static String _prefix1 = "";
	private static String _prefix2 = "";
	private static String _prefix3 = "";
	private static String _prefix4 = "";
	
	/**
	 * The full word, used to fetch its audio and picture and as the text shown once the question
	 * is answered.
	 */
	public static String _wordName = "";
	public static String _wordExplana = "";
	/**
	 * The partial word shown before answering; showFullWord compares it with _wordName to find
	 * where the answer goes.
	 */
	private static String _content = "";
	private static String _learnStatusStr = "";
	private static String _answer1 = "";
	private static String _answer2 = "";
	private static String _answer3 = "";
	private static String _answer4 = "";
	/**
	 * Compared by exact string equality with _chooseAnswer; while it is empty, button taps are
	 * ignored.
	 */
	public static String _rightAnswer = "";
	/**
	 * Empty until an answer is taken; initData resets it to "", and any non-empty value blocks a
	 * second answer.
	 */
	public static String _chooseAnswer = "";
	public static int _coutdownTimeSecond = 0;
	
	/**
	 * Static events whose listeners updateEvent replaces as a group, so they serve every instance.
	 */
	private static ChooseAnswerEvent	caEvent = new ChooseAnswerEvent();
	private static CommonEvent			contentChangeEvent = new CommonEvent();
	private static ClickEvent			clickEvent = new ClickEvent();
	/**
	 * Posted to the application's view handler when goBack runs.
	 */
	private static Runnable backRunnable = null;
	
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;		
    private ProgressBar timeProgressBar = null;
    private MyImageView wordImageView = null;
    private TextView contentView = null;
    private TextView learnStatusTextview = null;
    private TextView	explanaView	= null;
	private TextView answerTextView1 = null;
	private TextView answerTextView2 = null;
	private TextView answerTextView3 = null;
	private TextView answerTextView4 = null;
	private MyImageView answerImageView1 = null;
	private MyImageView answerImageView2 = null;
	private MyImageView answerImageView3 = null;
	private MyImageView answerImageView4 = null;
    
    private MideNorApplication app = null;
    /**
     * The pending delayed result notification; while non-null, a result is still waiting to be
     * reported.
     */
    private Runnable chooseResultRunnable = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		app = MainActivity.app;		
		View layoutview = inflater.inflate(R.layout.a_b_fragment_atm_choose_spell, container, false);
		// Setting a click listener, even null, makes the root view clickable, so taps on empty
		// areas are consumed instead of reaching views underneath.
		layoutview.setOnClickListener(null);
		
		//导航栏
		navigationLayout = (RelativeLayout)layoutview.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView)layoutview.findViewById(R.id.btn_back);
        titleView = (TextView)layoutview.findViewById(R.id.menu_title);        
        
        //内容
        timeProgressBar = (ProgressBar)layoutview.findViewById(R.id.time_progressbar);
        contentView = (TextView)layoutview.findViewById(R.id.content_text);
        wordImageView = (MyImageView)layoutview.findViewById(R.id.word_icon);
        learnStatusTextview = (TextView)layoutview.findViewById(R.id.learn_status_textview);
        explanaView = (TextView)layoutview.findViewById(R.id.explana_text);        
        
        //可选项
        answerTextView1 = (TextView)layoutview.findViewById(R.id.answer_text1);
        answerTextView2 = (TextView)layoutview.findViewById(R.id.answer_text2);
        answerTextView3 = (TextView)layoutview.findViewById(R.id.answer_text3);
        answerTextView4 = (TextView)layoutview.findViewById(R.id.answer_text4);
        answerImageView1 = (MyImageView)layoutview.findViewById(R.id.answer_image1);
        answerImageView2 = (MyImageView)layoutview.findViewById(R.id.answer_image2);
        answerImageView3 = (MyImageView)layoutview.findViewById(R.id.answer_image3);
        answerImageView4 = (MyImageView)layoutview.findViewById(R.id.answer_image4);
        
        // All four buttons share one listener, which tells them apart by comparing the view it
        // receives.
        answerTextView1.setOnClickListener(clickListener);
        answerTextView2.setOnClickListener(clickListener);
        answerTextView3.setOnClickListener(clickListener);
        answerTextView4.setOnClickListener(clickListener);
        
        backBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				goBack();				
			}
        });
        
        
        //设置内容点击事件及与之相对应的真实内容语音
        contentView.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				// Click listeners are told first, then the word's audio is played.
				triggerClickEvent();
				MainActivity.app.NetAudioLoad(_wordName);
			}        	
        });
        
        //修改为当前界面尺寸
        app.SetTitleHeight(navigationLayout);
        app.SetProgressBarHeight(timeProgressBar);
        
        //切换夜间模式
        ChangeDayNightMode(layoutview);
		
        //设置标题
        setTitle(_title);
        setParam(_contentSizeId, _contentColorId);
		return layoutview;
	}

	@Override
	public void onStart() {
		// After the base start, the stored question is loaded into the views; this runs on every
		// start, so coming back to the fragment redraws the question, clears the marks and reloads
		// picture and audio.
		super.onStart();
		
		//设置内容
		setData(_wordName, _learnStatusStr, _content, _wordExplana, _rightAnswer, 
				 _answer1, _answer2, _answer3, _answer4);
		
		// A result still pending when the fragment stopped is scheduled again for a full 2500 ms
		// from now, not for the time that was left; removing it first keeps it from being queued
		// twice.
		if(chooseResultRunnable != null && app != null && app.viewHandler != null){
			app.viewHandler.removeCallbacks(chooseResultRunnable);
			app.viewHandler.postDelayed(chooseResultRunnable, 2500);
		}
	}
	
	
	
	@Override
	public void onStop()
	{
		super.onStop();
		//停止倒计时任务
		EndCountDownTime();
		
		// The runnable is removed from the handler but the field stays set, so onStart can post it
		// again.
		if(chooseResultRunnable != null && app != null && app.viewHandler != null){
			app.viewHandler.removeCallbacks(chooseResultRunnable);
		}
		
		//停止语音播放
		if(MyService.contentPlayer != null){
			MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
		}
	}	
	
	private void ChangeDayNightMode(View layoutview){
		//夜间模式暂不调整颜色或背景
		boolean isNightMode = app.SysConfig.IsNightMode;
	}
	
	//实现像返回键一样的效果
	@Override
	public boolean goBack(){		
		//停止倒计时任务
		EndCountDownTime();
		
		if(chooseResultRunnable != null && app != null && app.viewHandler != null){
			app.viewHandler.removeCallbacks(chooseResultRunnable);
		}
		// Cleared here, unlike in onStop, so a later onStart does not report this result.
		chooseResultRunnable = null;
		
		if(MyService.contentPlayer != null){//停止掉图文播放器,包含图，文，语音的播放的播放，不要以为，用户结束掉fragment就不会去播放语音。
			MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
		}
		
		if(backRunnable != null &&
		   app !=	 null &&
		   app.viewHandler != null)
		{
			app.viewHandler.post(backRunnable);
		}
		
		return true;
	}
	

	//获得标识fragment的名称
	@Override
	public String GetFragmentName() {
		return Name;
	}
	
	/**
	 * A single space is stored as the chosen answer and procChoose scores it like any other
	 * choice.
	 */
	private void onTimeOut(){
		//时间到
		_chooseAnswer = " ";
		
		//处理答案
		procChoose();		
	}
	
	/**
	 * Scores the stored choice, with sounds skipped while MainActivity reports the UI as paused,
	 * then shows the tick and cross marks and the full highlighted word, stops playback and
	 * schedules the result notification.
	 */
	private void procChoose(){
		//播放答案询问
		if(IsChooseRight()){
			//播放正确答案语音
			if(!MainActivity.mIsUIPaused) {
				app.smallAudioManager.PlayCorrectSound();				
			}
		}else{
			//播放错误音效
			if(!MainActivity.mIsUIPaused) {
				app.smallAudioManager.PlayWrongSound();
			}
		}
		
		//渲染可选项图片
		updateAnswerImage();
		
		//为正确的单词添加颜色
		showFullWord();
		
		//停止倒计时任务
		EndCountDownTime();		

		if(MyService.contentPlayer != null){//停止掉图文播放器,包含图，文，语音的播放的播放，不要以为，用户结束掉fragment就不会去播放语音。
			MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
		}

		MainActivity.readWord(_wordName, 1);
		
		// The runnable clears its own field before firing, so onStart will not post again a result
		// that was already delivered.
		chooseResultRunnable = new Runnable() {
				@Override
				public void run() {
					chooseResultRunnable = null;
					//触发选择结果事件
					triggerChooseAnswerEvent();
				}
			};
		// Leaves the marked options on screen for 2500 ms before listeners learn the choice.
		app.viewHandler.postDelayed(chooseResultRunnable, 2500);	
	}	
	
	private void triggerChooseAnswerEvent(){
		if(caEvent != null){
			// Listeners get the chosen answer text and this fragment.
			caEvent.notifyListeners(_chooseAnswer, this);
		}
	}
	
	private void triggerContentChangeEvent(){
		if(contentChangeEvent != null){
			contentChangeEvent.notifyListeners(this);
		}
	}
	
	private void triggerClickEvent(){
		if(clickEvent != null){
			clickEvent.notifyListeners(this);
		}
	}
	
	private void ClearPicBitmap(){
		// Recycled only when Tools judges the bitmap valid; the field is then cleared so it is not
		// recycled twice.
		if(Tools.IsBitmapValid(_wordImg)){
			_wordImg.recycle();
			_wordImg = null;
		}
	}
	
	/**
	 * The old bitmap is recycled only when a different one comes in, so passing the current bitmap
	 * again does not destroy it. An invalid bitmap shows the app's default picture and stores
	 * null, so the default is never recycled here. With no image view, nothing is shown or stored.
	 */
	private void SetIcon(Bitmap img){
		if(_wordImg != img){
			ClearPicBitmap();
		}
				
		if(wordImageView != null){
			if(Tools.IsBitmapValid(img)){
				wordImageView.setImageBitmap(img);
				_wordImg = img;
			}
			else{
				wordImageView.setImageBitmap(app.GetDefaultPicImg());
				_wordImg = null;
			}
		}		
	}
	
	/**
	 * Loads asynchronously. The callback rejects a result whose param differs from the requested
	 * name, so a late reply for an earlier word does not replace the current image; it returns
	 * true only when an image was applied.
	 */
	private void LoadIconFromWeb(String picName){
		if(Tools.IsNullOrEmpty(picName)){
			return ;
		}
		
		MainActivity.app.asynNetImageLoader.loadData(
				picName, 
				MainActivity.app.GetContentPicLoadParam(picName), 
				new DataLoadCallback(){
				  	@Override
				    public boolean loadFinish(Object data, String param) {
				  		DefaultImage img = (DefaultImage)data;
				    	if(img == null || !param.equals(picName)){
				    		return false;
				    	}else{
				    		SetIcon((Bitmap)(img.GetImage(800, 
				      	 								  800,
				        								  true)));
				    		return true;
				    	}				    							    	
				  	}						  			      
				});
	}
	
	/**
	 * The local picture is used when found; otherwise it is fetched from the network.
	 */
	private void LoadPic(String wordName){
		String picName = MainActivity.app.GetDynamicWordPicName(wordName);
		Bitmap img = MainActivity.app.GetLocalWordPic(picName);
		
		if(img != null){
			SetIcon(img);
		}else{
			LoadIconFromWeb(picName);
		}
	}
	
	/**
	 * Starts fetching the word's audio ahead of use, with no callback; an empty name is skipped.
	 */
	private void downloadAudio(String wordName){
		if(Tools.IsNullOrEmpty(wordName)){
			return ;
		}
		
		MainActivity.app.NetAudioLoad(wordName, null);
	}	
	
	
	/**
	 * Hides all four marks, then shows a green tick on the first option equal to _rightAnswer and,
	 * when the choice differs, a red cross on the first option equal to _chooseAnswer. Example:
	 * answers "a", "e", "i", "o", right "e", chosen "i": tick on option 2, cross on option 3. A
	 * choice matching no option gives only the tick. Nothing changes when any mark view is
	 * missing.
	 */
	private void updateAnswerImage(){
		if(answerImageView1 != null && answerImageView2 != null &&
				answerImageView3 != null && answerImageView4 != null){
			answerImageView1.setVisibility(View.GONE);
			answerImageView2.setVisibility(View.GONE);
			answerImageView3.setVisibility(View.GONE);
			answerImageView4.setVisibility(View.GONE);
			
			if(!Tools.IsNullOrEmpty(_rightAnswer)){			
				if(_rightAnswer.equals(_answer1)){
					answerImageView1.setVisibility(View.VISIBLE);
					answerImageView1.setImageResource(R.mipmap.tick_green);
				}else if(_rightAnswer.equals(_answer2)){
					answerImageView2.setVisibility(View.VISIBLE);
					answerImageView2.setImageResource(R.mipmap.tick_green);
				}else if(_rightAnswer.equals(_answer3)){
					answerImageView3.setVisibility(View.VISIBLE);
					answerImageView3.setImageResource(R.mipmap.tick_green);
				}else if(_rightAnswer.equals(_answer4)){
					answerImageView4.setVisibility(View.VISIBLE);
					answerImageView4.setImageResource(R.mipmap.tick_green);
				}
				
				if(!_rightAnswer.equals(_chooseAnswer)){				
					if(_chooseAnswer.equals(_answer1)){
						answerImageView1.setVisibility(View.VISIBLE);
						answerImageView1.setImageResource(R.mipmap.wrong_dark_red);
					}else if(_chooseAnswer.equals(_answer2)){
						answerImageView2.setVisibility(View.VISIBLE);
						answerImageView2.setImageResource(R.mipmap.wrong_dark_red);
					}else if(_chooseAnswer.equals(_answer3)){
						answerImageView3.setVisibility(View.VISIBLE);
						answerImageView3.setImageResource(R.mipmap.wrong_dark_red);
					}else if(_chooseAnswer.equals(_answer4)){
						answerImageView4.setVisibility(View.VISIBLE);
						answerImageView4.setImageResource(R.mipmap.wrong_dark_red);
					}
				}
			}
		}
	}
	
	/**
	 * Finds the first position, within their common length, where _content and _wordName differ,
	 * then shows the full word with a coloured span that starts there and is as long as
	 * _rightAnswer. Example: word "apple", content "ap__e", right answer "pl": the first
	 * difference is at 2, so the span covers 2 to 4 and "pl" is highlighted. If no difference is
	 * found, index stays 0.
	 */
	private void showFullWord(){
		int len = Math.min(_content.length(), _wordName.length());
		int index = 0;
		int i = 0;
		for(i = 0; i < len; i++){
			if(_wordName.charAt(i) != _content.charAt(i)){
				index = i;
				break;
			}
		}
		
		//显示正确的答案全部内容,并高亮。
		SpannableString ss = new SpannableString(_wordName);
        int color = app.getResources().getColor(R.color.dark_yellow_color);
        if(index >= 0){
        	ss.setSpan(new ForegroundColorSpan(color), index, index + _rightAnswer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        if(contentView != null){
        	contentView.setText(ss);
        }
	}
	
	private void setTitle(String s){
		if(titleView != null){
			titleView.setText(s);			
		}
	}
	
	/**
	 * Size is read as a dimension resource and set in pixels; ids of zero or less are skipped.
	 */
	private void setParam(int contentSizeId, int contentColorId){
		if(contentView != null){
			
			if(contentSizeId > 0){
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.getResources().getDimension(contentSizeId));
			}
			
			if(contentColorId > 0){
				contentView.setTextColor(app.getResources().getColor(contentColorId));
			}
		}
	}
	
	/**
	 * Resets the screen for a new question: hides the marks, fills the texts, sets all backgrounds
	 * to blue, clears the image and then loads the word's picture and audio, notifies
	 * content-change listeners and calls the countdown start. Button texts come from the
	 * arguments, but scoring reads the static fields, so callers pass the stored values.
	 */
	private void setData(String wordName, String learnStatusStr, String content, String explana,String rightAnswer,
			String answer1, String answer2, String answer3, String answer4){
		//重置可选项图片
		if(answerImageView1 != null){
			answerImageView1.setVisibility(View.GONE);
		}
		
		if(answerImageView2 != null){
			answerImageView2.setVisibility(View.GONE);
		}
		
		if(answerImageView3 != null){
			answerImageView3.setVisibility(View.GONE);
		}
		
		if(answerImageView4 != null){
			answerImageView4.setVisibility(View.GONE);
		}		
		
		if(contentView != null){
			contentView.setText(content);
		}
		
		if(learnStatusTextview != null){
			learnStatusTextview.setText(learnStatusStr);
		}
		
		if(explanaView != null){
			explanaView.setText(explana);
		}		

		if(answerTextView1 != null){
			answerTextView1.setText(new StringBuilder()	.append(_prefix1)
								.append(answer1).toString());
		}
		
		if(answerTextView2 != null){
			answerTextView2.setText(new StringBuilder()	.append(_prefix2)
								.append(answer2).toString());
		}
		
		if(answerTextView3 != null){
			answerTextView3.setText(new StringBuilder()	.append(_prefix3)
								.append(answer3).toString());
		}
		
		if(answerTextView4 != null){
			answerTextView4.setText(new StringBuilder()	.append(_prefix4)
								.append(answer4).toString());
		}
		
		// Unlike the steps above, updateBg does not check for null views, so setData must run only
		// after onCreateView.
		updateBg(false, false, false, false);
		// Recycles the previous word's bitmap and shows the default picture until the new one
		// loads.
		SetIcon(null);
		LoadPic(wordName);
		MainActivity.app.NetAudioLoad(wordName);
		triggerContentChangeEvent();
		InitCountDownTime();
	}
	
	/**
	 * Each call sets all four buttons: orange for true, blue for false.
	 */
	private void updateBg(boolean flag1, boolean flag2, boolean flag3, boolean flag4){
		if(flag1){
			answerTextView1.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);	
		}else{
			answerTextView1.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);	
		}
		
		if(flag2){
			answerTextView2.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);	
		}else{
			answerTextView2.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);	
		}
		
		if(flag3){
			answerTextView3.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);	
		}else{
			answerTextView3.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);	
		}

		if(flag4){
			answerTextView4.setBackgroundResource(R.drawable.a_btn_round_cornor_orange_bg_style);	
		}else{
			answerTextView4.setBackgroundResource(R.drawable.a_btn_round_cornor_blue_bg_style);	
		}
	}
	
	/**
	 * Exact, case-sensitive string comparison.
	 */
	public  boolean IsChooseRight(){
		return _chooseAnswer.equals(_rightAnswer);
	}
	
	/**
	 * Null prefixes become "" because StringBuilder.append would otherwise show the text "null" on
	 * the button.
	 */
	public void initChooseItemPrefix(String ip1, String ip2, String ip3, String ip4){
		_prefix1 = ip1;
		_prefix2 = ip2;
		_prefix3 = ip3;
		_prefix4 = ip4;
		
		if(_prefix1 == null){
			_prefix1 = "";
		}
		
		if(_prefix2 == null){
			_prefix2 = "";
		}
		
		if(_prefix3 == null){
			_prefix3 = "";
		}
		
		if(_prefix4 == null){
			_prefix4 = "";
		}
	}
	
	/**
	 * Stored statically so a view created later shows it too; the visible view is updated now if
	 * present.
	 */
	public void updateTitle(String s){
		_title = s;
		setTitle(_title);
	}
	
	public void updateCountTime(int seconds){
		_coutdownTimeSecond = seconds;
	}
	
	/**
	 * Stored for a later onCreateView and applied to the current view at once.
	 */
	public void updateParam(int contentSizeId, int contentColorId){
		_contentSizeId = contentSizeId;
		_contentColorId = contentColorId;
		setParam(_contentSizeId, _contentColorId);
	}
	
	/**
	 * Clears every listener of each event and adds the given one; passing null for one of them
	 * leaves that event with no listener.
	 */
	public void updateEvent(OnChooseAnswerListener chooseAnswerListener,
			  				OnCommonListener contentChangeListener ,
			  				OnClickListener	clickListener){
		//重置所有监听器
		caEvent.removeAllListener();
		if(chooseAnswerListener != null){
			caEvent.add("listener", chooseAnswerListener);		
		}
		
		contentChangeEvent.removeAllListener();
		if(contentChangeListener != null){
			contentChangeEvent.add("contentChangeListener", contentChangeListener);
		}
		
		clickEvent.removeAllListener();
		if(clickListener != null){
			clickEvent.add("clickListener", clickListener);
		}
	}
	
	/**
	 * Stores the question in static fields and resets _chooseAnswer so a new answer can be taken.
	 * It does not touch views, so it may run before the view exists, and onStart displays it
	 * later. Also begins fetching the word's audio.
	 */
	public void initData(String wordName, String learnStatusStr, String content, String explana,String rightAnswer,
							String answer1, String answer2, String answer3, String answer4){
		ATMChooseSpellFragment._wordName = wordName;
		ATMChooseSpellFragment._learnStatusStr = learnStatusStr;
		ATMChooseSpellFragment._content = content;
		ATMChooseSpellFragment._wordExplana = explana;
		ATMChooseSpellFragment._rightAnswer = rightAnswer;
		ATMChooseSpellFragment._chooseAnswer = "";
		ATMChooseSpellFragment._answer1 = answer1;
		ATMChooseSpellFragment._answer2 = answer2;
		ATMChooseSpellFragment._answer3 = answer3;
		ATMChooseSpellFragment._answer4 = answer4;
	
		downloadAudio(wordName);
	}
	
	/**
	 * Maps ShowContent to the shown partial word and Tip to the explanation; a null param is
	 * ignored.
	 */
	public void initData(ChooseAnswerParams param){
		if(param != null){
			initData(param.WordName, param.LearnStatusStr, param.ShowContent, param.Tip,
					param.RightAnswer,
					param.Answer1, param.Answer2, param.Answer3, param.Answer4);
		}
	}
	
	/**
	 * Stores the new question and redraws at once, for use while the fragment is already shown.
	 */
	public void updateData(ChooseAnswerParams param){
		if(param != null){
			initData(param);
			setData(_wordName, _learnStatusStr, _content, _wordExplana, _rightAnswer, 
					_answer1, _answer2, _answer3, _answer4);
		}
	}
	
	public void initBackRunnable(Runnable br){
		backRunnable = br;
	}
	
	
	
	/**
	 * The fraction is multiplied by 100 and truncated, so 0.357 sets the bar to 35.
	 */
	public void setProgress(double progress){
		timeProgressBar.setProgress((int)(progress * 100));
	}
	
	/**
	 * Ignores taps until a question with a non-empty right answer is loaded, and after an answer
	 * has been taken; otherwise maps the tapped view to its answer text and scores it at once.
	 */
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			if(Tools.IsNullOrEmpty(_rightAnswer)){//主要是保证渲染前不会触发下面的事件,因为后面的评判标准都是跟这个变量相关的。
				;
			}else{
			
				if(Tools.IsNullOrEmpty(_chooseAnswer)){
					if(view == answerTextView1){
						_chooseAnswer = _answer1;
					}else if(view == answerTextView2){
						_chooseAnswer = _answer2;
					}if(view == answerTextView3){
						_chooseAnswer = _answer3;
					}if(view == answerTextView4){
						_chooseAnswer = _answer4;
					}
					
					//处理答案
					procChoose();				
				}
			}
		}
	};

	private class CountDownlRunnable implements Runnable{
		
		public CountDownlRunnable(int duration){
		}

		@Override
		public void run() {
		}
	}

	public void EndCountDownTime(){		
	}
	
	public void InitCountDownTime(){		
	}

	@Override
	public void hightlightChoice(String s) {
		if("A".equals(s) || "a".equals(s)){
			updateBg(true, false, false, false);
		}else if("B".equals(s) || "b".equals(s)){
			updateBg(false, true, false, false);
		}else if("C".equals(s) || "c".equals(s)){
			updateBg(false, false, true, false);
		}else if("D".equals(s) || "d".equals(s)){
			updateBg(false, false, false, true);
		}
	}

	@Override
	public void chooseAnswer(String s) {
		if(!Tools.IsNullOrEmpty(_chooseAnswer)){
			return;
		}
		
		if("A".equals(s) || "a".equals(s)){
			_chooseAnswer = _answer1;
		}else if("B".equals(s) || "b".equals(s)){
			_chooseAnswer = _answer2;
		}else if("C".equals(s) || "c".equals(s)){
			_chooseAnswer = _answer3;
		}else if("D".equals(s) || "d".equals(s)){
			_chooseAnswer = _answer4;
		}else{
			return;
		}
		
		//处理答案
		if(answerTextView1 != null)
		{
			answerTextView1.post(new Runnable()
			{
	
				@Override
				public void run() {
					procChoose();
				}
				
			});
		}
	}
}
