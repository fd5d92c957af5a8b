/*
 * Shows one picture-choice quiz question: a word with its pronunciation, four answer pictures and
 * an optional countdown, and marks the tapped answer. Callers load a question with initData or
 * updateData and register callbacks with updateEvent, initReportBtn and initBackRunnable. The
 * question, title, text style and three of the events live in static fields, so onCreateView
 * rebuilds the screen from them each time the view is created. setData pushes that state into the
 * views, loads each picture from a local source or asynchronously from the network, and restarts
 * the countdown. A tap or a time-out goes through procChoose, which plays a sound, shows tick and
 * cross marks, stops the timer and audio, and reports the choice to the choose-answer listener 1.5
 * seconds later.
 */
package com.midenor.ui.fragment;

import android.graphics.Bitmap;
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
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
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

/**
 * 二级页面--选择图片
 */
public class ChoosePicFragment extends Fragment implements INamedFragment, IGoBackFragment {

    /**
     * Returned by GetFragmentName.
     */
    public static String Name = "ChoosePicFragment";
    //************************** 初始数据 ******************************
    private static String _title = "";
    /**
     * Resource ids for the word's text size and colour; setParam skips an id of 0 or less, and
     * updateParam replaces both.
     */
    private static int _contentSizeId = R.dimen.font_size_42;
    private static int _contentColorId =R.color.voice_word_style;
    
    public static String _wordName = "";
    public static String _wordPronunciation = "";
    private static String _content = "";//单词内容
    private static String _learnStatusStr = "";//记忆情况
    private static Bitmap _wordImg1 = null;//图像1
    private static Bitmap _wordImg2 = null;//图像2
    private static Bitmap _wordImg3 = null;//图像3
    private static Bitmap _wordImg4 = null;//图像4
    /**
     * Answer words for slots 1 to 4; a tapped slot copies its word into _chooseAnswer, and the
     * marks are placed by comparing these words with _rightAnswer and _chooseAnswer.
     */
    private static String _answer1 = "";
    private static String _answer2 = "";
    private static String _answer3 = "";
    private static String _answer4 = "";
	/**
	 * An empty _rightAnswer makes taps do nothing and shows no tick. An empty _chooseAnswer means
	 * the question is still open; initData empties it, and a single space records a time-out.
	 */
	public static String _rightAnswer = "";
	public static String _chooseAnswer = "";
    /**
     * Read only when InitCountDownTime runs, so updateCountTime takes effect at the next setData
     * or restart; 0 or less hides the bar and starts no timer.
     */
    public static int _coutdownTimeSecond = 0;//默认0秒，不测试
    
    /**
     * Static, so listeners registered through updateEvent stay attached across fragment instances
     * and view re-creations; each event holds at most one listener under a fixed key.
     */
    private static ChooseAnswerEvent caEvent = new ChooseAnswerEvent();
    private static CommonEvent contentChangeEvent = new CommonEvent();
    private static ClickEvent clickEvent = new ClickEvent();    
    
    /**
     * Set through initBackRunnable and posted on app.viewHandler by goBack.
     */
    private static Runnable backRunnable = null;
    ///////////////////////////
    
    private RelativeLayout navigationLayout = null;//导航栏
    private MyImageView backBtn = null;///返回按钮
    private TextView titleView = null;//标题
    private MyImageView reportBtn = null;//报告按钮
    private ProgressBar timeProgressBar = null;//测试时间进度条
    private TextView contentView = null;//中心单词文本
    private TextView learnStatusTextview=null;        
    private TextView pronunciationView = null;//音标
    private MyImageView answerIconView1 = null;
    private MyImageView answerIconView2 = null;
    private MyImageView answerIconView3 = null;
    private MyImageView answerIconView4 = null;
    private MyImageView answerImageView1 = null;
    private MyImageView answerImageView2 = null;
    private MyImageView answerImageView3 = null;
    private MyImageView answerImageView4 = null;
    
    /**
     * Current countdown worker; EndCountDownTime stops it by setting its exist flag, and the
     * worker clears this field itself when time runs out.
     */
    private CountDownlRunnable countDownRunnable = null;
    /**
     * Set in onStop when a countdown was still running, so onStart can start a fresh one.
     */
    private boolean countDownStopped = false;
    private MideNorApplication app = null;
    /**
     * Per instance, unlike the static events; the listener saved in _clickReportListener decides
     * in onCreateView whether the report button is visible.
     */
    private ClickEvent clickReportEvent = new ClickEvent();
    private com.midenor.ui.listener.OnClickListener _clickReportListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // app comes from MainActivity's static field; most methods below dereference it, so the
        // activity must have set it before this view is built.
        app = MainActivity.app;
        View view = inflater.inflate(R.layout.a_b_fragment_choose_pic, container, false);
        // setOnClickListener makes the root clickable even with a null listener, so taps on empty
        // areas stop here instead of reaching views beneath.
        view.setOnClickListener(null);
        this.navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) view.findViewById(R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.menu_title);
        reportBtn = (MyImageView) view.findViewById(R.id.btn_report);
        timeProgressBar  = (ProgressBar) view.findViewById(R.id.time_progressbar);
        contentView = (TextView)view.findViewById(R.id.content_text);   
        learnStatusTextview=(TextView)view.findViewById(R.id.learn_status_textview);
        pronunciationView = (TextView)view.findViewById(R.id.pronun_text);    
        this.answerIconView1 = (MyImageView)view.findViewById(R.id.word_icon1);
        this.answerIconView2 = (MyImageView)view.findViewById(R.id.word_icon2);
        this.answerIconView3 = (MyImageView)view.findViewById(R.id.word_icon3);
        this.answerIconView4 = (MyImageView)view.findViewById(R.id.word_icon4);
        this.answerImageView1 =(MyImageView)view.findViewById(R.id.answer_image1);
        this.answerImageView2 =(MyImageView)view.findViewById(R.id.answer_image2);
        this.answerImageView3 =(MyImageView)view.findViewById(R.id.answer_image3);
        this.answerImageView4 =(MyImageView)view.findViewById(R.id.answer_image4);

        // All four picture slots share clickListener, which tells them apart by comparing the view
        // reference.
        answerIconView1.setOnClickListener(clickListener);
        answerIconView2.setOnClickListener(clickListener);
        answerIconView3.setOnClickListener(clickListener);
        answerIconView4.setOnClickListener(clickListener);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {                
                goBack();
            }
        });

        contentView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {                
                    triggerClickEvent();
                    // Fires the click event, then asks the app to load network audio for whatever
                    // word text the view shows at that moment.
                    MainActivity.app.NetAudioLoad(contentView.getText().toString());
                }               
            }
        );
        reportBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {                
                    triggerClickReportEvent();
                }
            }
        );

        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(view);
        // Title, style and data come from the static fields saved by updateTitle, updateParam and
        // initData, so a re-created view shows the same question.
        setTitle(_title);
        this.setParam(_contentSizeId, _contentColorId);
        // setData also fires the content-change event and starts a new countdown, so every view
        // creation restarts the timer from zero.
        this.setData(_wordName, _learnStatusStr,_content,_wordPronunciation, _rightAnswer, _answer1, _answer2, _answer3, _answer4);
        // Visibility is decided only here, so initReportBtn must have run with a listener before
        // the view was created for the button to appear.
        if(_clickReportListener!=null)
            reportBtn.setVisibility(View.VISIBLE);
        else
            reportBtn.setVisibility(View.INVISIBLE);
        return view;
    }

    //清除资源占用
    @Override
    public void onStop() {
        super.onStop();
        // Records whether a worker existed and had not been told to stop, before EndCountDownTime
        // below flags it; onStart reads this.
        countDownStopped = countDownRunnable!=null && !countDownRunnable.exist;

        //计时取消
        EndCountDownTime();        
        //内容停止播放//这里不保存内容
        if(MyService.contentPlayer!=null)
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));        
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the countdown from zero, not from where it paused, and only if it was cut off
        // by the stop and no answer was chosen since; the flag is cleared either way.
        if(countDownStopped && Tools.IsNullOrEmpty(_chooseAnswer))
            InitCountDownTime();
        countDownStopped = false;
    }

    private void ChangeDayNightMode(View view) {
        boolean daymode = !app.SysConfig.IsNightMode;
    }

    /**
     * Stops the countdown and word audio before leaving, then posts the back callback on the view
     * handler instead of running it inline; nothing is posted if the callback, app or handler is
     * null, and the result is true in every case.
     */
    public boolean goBack() {
        //计时取消
        EndCountDownTime();        
        //内容停止播放//这里不保存内容
        if(MyService.contentPlayer!=null)
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));        
        
        //回调
        if(backRunnable!=null&& app!=null && app.viewHandler!=null)
            app.viewHandler.post(backRunnable);
        return true;
    }

    public String GetFragmentName() {
        return Name;
    }

    //****************************  响应事件  ***************************************
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while there is no right answer, and after any choice or time-out,
            // so each question takes one answer until initData empties _chooseAnswer.
            if(Tools.IsNullOrEmpty(_rightAnswer)){
                return;
            }
            if(!Tools.IsNullOrEmpty(_chooseAnswer))
                return;
            if(v==answerIconView1)
                _chooseAnswer = _answer1;
            else if(v==answerIconView2)
                _chooseAnswer = _answer2;
            else if(v==answerIconView3)
                _chooseAnswer = _answer3;
            else if(v==answerIconView4)
                _chooseAnswer = _answer4;
            procChoose();
        }
    };


    /**
     * Runs on the view handler after the worker's time-out and does nothing if an answer was
     * picked first. Otherwise it stores a single space, which matches no slot unless an answer is
     * itself a single space, so procChoose treats it as wrong.
     */
    private void onTimeOut(){
        //模拟点击
        if(!Tools.IsNullOrEmpty(_chooseAnswer))
            return;
        _chooseAnswer = " ";//无效选项
        procChoose();
    }

    private void procChoose(){
        // Correct sound when the choice equals the right answer; otherwise the wrong sound, except
        // while the UI is paused or for the time-out space.
        if(this.IsChooseRight( )) {
            if(!MainActivity.mIsUIPaused)
                app.smallAudioManager.PlayCorrectSound();
        } else {
            if(!MainActivity.mIsUIPaused && !" ".equals(_chooseAnswer))
                app.smallAudioManager.PlayWrongSound();
        }
        updateAnswerImage();
            
        //计时取消
        EndCountDownTime();  

        //内容停止播放//这里不保存内容
        if(MyService.contentPlayer!=null)
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));    
        // The listener hears about the choice 1500 ms later, which leaves the tick and cross on
        // screen for that long first.
        app.viewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerChooseAnswerEvent();                
                }
            }, 1500);
    }

    /**
     * Passes the chosen answer, which is the time-out space when time ran out, together with this
     * fragment.
     */
    private void triggerChooseAnswerEvent(){
        if(caEvent!=null)
            caEvent.notifyListeners(_chooseAnswer, this);
    }

    private void triggerContentChangeEvent(){
        if(contentChangeEvent!=null)
            contentChangeEvent.notifyListeners(this);
    }

    private void triggerClickEvent(){
        if(clickEvent!=null){
            clickEvent.notifyListeners(this);
        }
    }

    private void triggerClickReportEvent(){
        if(clickReportEvent!=null)
        {
            EndCountDownTime();//报告查询时，测试暂停
            clickReportEvent.notifyListeners(this);
        }            
    }

    //****************************  选择答案倒计时 ***************************************
    //初始化测试倒计时进度条
    public void InitCountDownTime(){
        // Flags any earlier worker first, so the old thread stops at its next wake-up instead of
        // also driving the bar.
        EndCountDownTime();
        if(_coutdownTimeSecond>0)//单词测试
            {
                timeProgressBar .setVisibility(View.VISIBLE);
                timeProgressBar.setProgress(0);
                // The worker runs on a plain new Thread; it sleeps between units and sets the
                // bar's progress from that thread.
                countDownRunnable = new CountDownlRunnable(_coutdownTimeSecond);
                Thread t = new Thread(countDownRunnable);
                t.start();
                return;
            }
        else
            timeProgressBar .setVisibility(View.GONE);
        EndCountDownTime();
    }

    //关闭当前测试
    public void EndCountDownTime(){
        // Only raises the flag; the worker sees it after its current sleep, so a stop lands within
        // one unit, e.g. 100 ms for a 10 s countdown. The field stays set, which onStop relies on.
        if(countDownRunnable!=null)
            countDownRunnable.exist = true;        
    }


    //检查是否选择正确
    public boolean IsChooseRight( ){
        // Plain string equality; before any choice _chooseAnswer is empty, so this is false unless
        // the right answer is empty as well.
        return  (_chooseAnswer.equals(_rightAnswer));
    }


    private void updateAnswerImage(){

        // Does nothing until the view has been created.
        if(this.answerImageView1==null||
           this.answerImageView2==null||
           this.answerImageView3==null||
           this.answerImageView4==null)
            return;

        // All marks are hidden first so marks from an earlier call do not remain.
        this.answerImageView1.setVisibility(View.GONE);
        this.answerImageView2.setVisibility(View.GONE);
        this.answerImageView3.setVisibility(View.GONE);
        this.answerImageView4.setVisibility(View.GONE);
        
        if(Tools.IsNullOrEmpty(_rightAnswer)){
            return;
        }
        
        //显示正确答案
        if(_rightAnswer.equals(this._answer1)){
            this.answerImageView1.setVisibility(View.VISIBLE);
            this.answerImageView1.setImageResource(R.mipmap.tick_green);
        }else if(_rightAnswer.equals(this._answer2)){
            this.answerImageView2.setVisibility(View.VISIBLE);
            this.answerImageView2.setImageResource(R.mipmap.tick_green);
        }else if(_rightAnswer.equals(this._answer3)){
            this.answerImageView3.setVisibility(View.VISIBLE);
            this.answerImageView3.setImageResource(R.mipmap.tick_green);
        }else if(_rightAnswer.equals(this._answer4)){
            this.answerImageView4.setVisibility(View.VISIBLE);
            this.answerImageView4.setImageResource(R.mipmap.tick_green);
        }

        //选择错误，显示所选答案
        if(!_rightAnswer.equals(_chooseAnswer)){
            if(_chooseAnswer.equals(this._answer1)){
                this.answerImageView1.setVisibility(View.VISIBLE);                
                this.answerImageView1.setImageResource(R.mipmap.wrong_dark_red);
            }else if(_chooseAnswer.equals(this._answer2)){
                this.answerImageView2.setVisibility(View.VISIBLE);
                this.answerImageView2.setImageResource(R.mipmap.wrong_dark_red);
            }else if(_chooseAnswer.equals(this._answer3)){
                this.answerImageView3.setVisibility(View.VISIBLE);
                this.answerImageView3.setImageResource(R.mipmap.wrong_dark_red);
            }else if(_chooseAnswer.equals(this._answer4)){
                this.answerImageView4.setVisibility(View.VISIBLE);
                this.answerImageView4.setImageResource(R.mipmap.wrong_dark_red);
            }
        }
    }
    //****************************  Layout  ***************************************
    //设置标题
    private void setTitle(String title){
        if(titleView!=null)
            titleView.setText(title);        
    }

    //设置大小、颜色
    private void setParam(int sizeId, int colorId){
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a
        // second time; an id of 0 or less keeps the current size or colour.
        if(contentView!=null)
        {
            if(sizeId>0)
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.getResources().getDimension(sizeId));   
            if(colorId>0)
                contentView.setTextColor(app.getResources().getColor(colorId));
        }
    }

    //设置显示数据
    private void setData(String wordName, String learnStatusStr, String content, String wordPronunciation, String rightAnswer, String answer1, String answer2, String answer3, String answer4){

        // All marks are hidden because the new question starts unanswered.
        if(this.answerImageView1!=null)
            this.answerImageView1.setVisibility(View.GONE);
        if(this.answerImageView2!=null)
            this.answerImageView2.setVisibility(View.GONE);
        if(this.answerImageView3!=null)
            this.answerImageView3.setVisibility(View.GONE);
        if(this.answerImageView4!=null)
            this.answerImageView4.setVisibility(View.GONE);
            
        if(contentView!=null)
            contentView.setText(wordName);
        if(this.learnStatusTextview!=null)
            this.learnStatusTextview.setText(learnStatusStr);

        if(pronunciationView!=null){
            SpannableString ss = null;
            StringBuilder sb = new StringBuilder(); 
            int begin = 0;
            int pronunChars = 0;
            // Builds "[pron] " with the spans over the brackets and text but not the trailing
            // space. Example: "ab" gives "[ab] ", pronunChars 4, spans from 0 to 4. An empty
            // pronunciation leaves an empty text with no spans.
            if(!Tools.IsNullOrEmpty(wordPronunciation)){
                // begin is 0 here because the builder is still empty.
                begin = sb.length();
                sb.append("[");
                sb.append(wordPronunciation);
                sb.append("] ");
                pronunChars = wordPronunciation.length();
                pronunChars+=2;
            }            
            ss = new SpannableString(sb.toString());
                
            if(pronunChars>0)
                {
                    ss.setSpan(UIConfiguration.pronunSizeSpan, begin, begin + pronunChars, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(UIConfiguration.pronunCustomTypefaceSpan, begin, begin + pronunChars, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
                }            
            
            pronunciationView.setText(ss);
        }  
        
        // Answers are stored before the pictures load, since each slot's picture is looked up from
        // its answer word.
        this._answer1 = answer1;
        this._answer2 = answer2;
        this._answer3 = answer3;
        this._answer4 = answer4;
        LoadPic(0, this._answer1);
        LoadPic(1, this._answer2);
        LoadPic(2, this._answer3);
        LoadPic(3, this._answer4);

        // The content-change event and the countdown start only after the views hold the new
        // question, so the timer runs with the question on screen.
        triggerContentChangeEvent();
        InitCountDownTime();  
    }


    //****************************  LoadImages  ***************************************
    private MyImageView getImageView(int index){
        // Maps slots 0 to 3 to the picture views; any other index gives null, which SetIcon skips.
        switch(index){
            case 0:
                return this.answerIconView1;
            case 1:
                return this.answerIconView2;
            case 2:
                return this.answerIconView3;
            case 3:
                return this.answerIconView4;
            default:
                return null;
        }
    }
    
    /**
     * Same slot numbering as getImageView, for the stored bitmaps.
     */
    private Bitmap getIcon(int index){
        switch(index){
            case 0:
                return this._wordImg1;
            case 1:
                return this._wordImg2;
            case 2:
                return this._wordImg3;
            case 3:
                return this._wordImg4;
            default:
                return null;
        }
    }
    
    /**
     * Recycles the slot's stored bitmap only when Tools reports it valid; recycling frees its
     * pixels, so it must no longer be drawn anywhere.
     */
    private void ClearPicBitmap(int index){
        Bitmap img = getIcon(index);
        if(Tools.IsBitmapValid(img))
        {
            img.recycle();
            img = null;
        }
    }

    /**
     * When a different bitmap arrives for the slot, the stored one is recycled first; an invalid
     * bitmap shows the app's default picture instead.
     */
    private void SetIcon(int index, Bitmap img){
        MyImageView view = this.getImageView(index);        
        if(getIcon(index)!=img)
            ClearPicBitmap( index);
        if(view!=null)
        {
            if(Tools.IsBitmapValid(img))
                view.setImageBitmap(img);
            else
                view.setImageBitmap(app.GetDefaultPicImg());
        }
    }

    /**
     * An empty name starts no request. The result may arrive after the question has changed, so
     * the callback returns false for a null result or one whose referer differs from the requested
     * name, and only a match reaches SetIcon.
     */
    private void LoadIconFromWeb(final int index, String picName){
        if(Tools.IsNullOrEmpty(picName))
            return;
        final String picName_ = picName;
        MainActivity.app.asynNetImageLoader.loadData(picName,  MainActivity.app.GetContentPicLoadParam(picName), new DataLoadCallback(){

                @Override
                public boolean loadFinish(Object loadedData, String referer) {                    
                    DefaultImage defaultImage = (DefaultImage) loadedData;
                    if(defaultImage == null)
                        return false;
                    if(!referer.equals(picName_))
                        return false;

                    Bitmap bitmap = (Bitmap) defaultImage.GetImage(800,800,true);                    
                    SetIcon(index, bitmap);
                    return true;
                }
            }
        );
        
    }
    
    /**
     * The picture name is derived from the answer word; a local picture is shown at once and skips
     * the network, otherwise it is fetched asynchronously and the slot keeps its current image
     * until then.
     */
    private void LoadPic(int index, String word){

        String defPic = MainActivity.app.GetDynamicWordPicName(word);//动态    

        //此处采用，默认pic加载（非网络拉取）
        Bitmap defaultBitmap = MainActivity.app.GetLocalWordPic(defPic);
        if(defaultBitmap!=null){
            SetIcon(index, defaultBitmap);
            return;
        }
        //网络拉取
        LoadIconFromWeb(index, defPic);
    }

    //****************************  UI 更新  ***************************************
    //初始化标题[延用之前]
    public void updateTitle(String title){
        // Also saved statically, so a re-created view shows the same title.
        this._title = title;
        setTitle(title);
    }

    //初始化测试倒计时设置
    public void updateCountTime(int TestTimeSecond){
        // Only stored; the next InitCountDownTime uses it.
        this._coutdownTimeSecond = TestTimeSecond;
    }

    //初始化字体大小颜色等
    public void updateParam(int contentSizeId, int contentColorId){
        // Saved for re-created views and applied now if the view exists.
        this._contentSizeId = contentSizeId;
        this._contentColorId = contentColorId;
        this.setParam(contentSizeId, contentColorId);
    }

    //初始化测试回调
    public void updateEvent(OnChooseAnswerListener listener, OnCommonListener contentChangeListener, OnClickListener clickEventListener){
        // Each event is emptied before adding, so a call replaces the previous listener and a null
        // argument just removes it.
        caEvent.removeAllListener();
        if(listener!=null)
            caEvent.add("listener", listener);
        contentChangeEvent.removeAllListener();
        if(contentChangeListener!=null)
            contentChangeEvent.add("contentChangeListener", contentChangeListener);
        clickEvent.removeAllListener();
        if(clickEventListener!=null)
            clickEvent.add("clickListener", clickEventListener);
    } 
    
    /**
     * The report button's visibility is read from _clickReportListener only in onCreateView, so
     * call this before the view is created.
     */
    public void initReportBtn(OnClickListener clickEventListener){
        this.clickReportEvent.removeAllListener();
        if(clickEventListener!=null)
            this.clickReportEvent.add("clickReportListener", clickEventListener);
        _clickReportListener = clickEventListener;
    }

    //初始化数据
    public void initData(String wordName, String learnStatusStr, String content, String wordPronunciation, String rightAnswer, String answer1, String answer2, String answer3, String answer4){

            // Only stores the question in static fields and reopens it by emptying _chooseAnswer;
            // nothing is shown until onCreateView or updateData calls setData.
            _wordName = wordName;
            _learnStatusStr = learnStatusStr;
            _content     = content;
            _wordPronunciation = wordPronunciation;
            _rightAnswer = rightAnswer;
            _chooseAnswer = "";
            _answer1 = answer1;
            _answer2 = answer2;
            _answer3 = answer3;
            _answer4 = answer4;
    }

    public void initData(ChooseAnswerParams params){
        // A null params leaves the previous question in place. Tip fills the pronunciation and
        // ShowContent the content field.
        if(params!=null){
            _wordName = params.WordName;
            _learnStatusStr = params.LearnStatusStr;
            _content     = params.ShowContent;
            _wordPronunciation = params.Tip;
            _rightAnswer = params.RightAnswer;
            _chooseAnswer = "";
            _answer1 = params.Answer1;
            _answer2 = params.Answer2;
            _answer3 = params.Answer3;
            _answer4 = params.Answer4;
        }
    }

    //更新数据
    public void updateData(ChooseAnswerParams params){
        // Stores and shows the new question at once, restarting the countdown; InitCountDownTime
        // uses the progress bar without a null check when a countdown is set, so the view must
        // already exist.
        if(params!=null){
            initData(params);
            setData(_wordName,_learnStatusStr, _content,_wordPronunciation, _rightAnswer, _answer1, _answer2, _answer3, _answer4);
        }
    }

    //记录返回地址的回调
    public void initBackRunnable(Runnable runnable){
        // Static, so the callback outlives this instance and is used by whichever instance's
        // goBack runs.
        backRunnable = runnable;
    }


    //****************************  线程  ***************************************
    //测试倒计时 线程
    private class CountDownlRunnable implements Runnable {
        //状态
        public int myProgress = 100;
        /**
         * Volatile because the UI thread sets it while the worker thread reads it between sleeps.
         */
        public volatile boolean exist = false;

        //参数
        int step = 0;
        int oneSleepTime = 0;
        int totalSeconds = 0;
        //输入参数
        public CountDownlRunnable(int totalSeconds){
            // totalSeconds must be positive, since the constructor divides by it;
            // InitCountDownTime only creates a worker when the seconds are above 0.
            this.totalSeconds = totalSeconds;
            // Splits the run into 100 units and sounds a tick every step units; e.g. 10 s gives
            // 100 ms per unit and step 10, so the bar advances and ticks once per second. step is
            // at least 1, so above 100 seconds it ticks on every unit.
            this.oneSleepTime = (totalSeconds*1000)/100;//总时间分成100份，每份的毫秒数
            step = Math.max(1, 100/totalSeconds);
        }
        @Override
        public void run() {        
            try
            {
                // myProgress falls from 100 to 0, one per oneSleepTime. Example for 30 s: 300 ms
                // units and step 3, so the bar moves and ticks at 99, 96, 93 and so on, about
                // every 0.9 s, showing 1, 4, 7 percent.
                while(!exist) {
                    Thread.sleep(oneSleepTime);

                    // Checked again after waking, so a stop requested during the sleep skips the
                    // update.
                    if(exist)
                        return;
                    if(--myProgress<=0){
                        timeProgressBar.setProgress(100);
                        // The time-out's wrong sound is played here from the countdown thread; procChoose does not repeat it.
                        if(!MainActivity.mIsUIPaused)
                            app.smallAudioManager.PlayWrongSound();
                        // onTimeOut is posted to the view handler, so the answer logic runs on the
                        // handler's thread rather than on this worker.
                        app.viewHandler.post(new Runnable() {
                                public void run() {
                                    onTimeOut();
                                }
                            });
                        exist = true;
                        // Clearing the field means onStop will not treat this finished countdown
                        // as interrupted.
                        countDownRunnable = null;
                        break;
                    }
                    if(myProgress%step==0)
                    {
                        timeProgressBar.setProgress(100-myProgress);
                        if(!MainActivity.mIsUIPaused)
                            app.smallAudioManager.PlayTickSound();
                    }
                }
            }
            catch(Exception ex) {
            }
        }
    };

}
