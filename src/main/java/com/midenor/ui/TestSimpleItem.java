/*
 * Displays one test word as a pager page and records the user's answer for that word. Init
 * inflates the layout, applies day colours and orientation, clears every view, then loads the word
 * named by contentWordName if the book index has entries. Text comes from the book index at once
 * and from asynchronous loaders later; each callback is dropped if the page has since been given
 * another word. The answer buttons write the result through MainActivity's shared state and
 * dictionaries, then either reveal the detail frame or move the pager on. setWordName reloads a
 * reused page and resets it to the question frame.
 */
package com.midenor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.UIConfiguration;
import com.midenor.config.WordTestTypeEnum;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.Word;
import com.midenor.words.WordInfo;

/**
 * The page has two frames inside contentPanel: frame1 asks the question and frame2 shows the
 * word's details, and after a load only one of them is visible.
 */
public class TestSimpleItem extends RelativeLayout implements IListenOrientation, ITestTag {
    /**
     * Set only when the context is a MainActivity; it supplies the inflater in Init and the test
     * adapter and pager used after an answer.
     */
    MainActivity _activity = null;

    View mLoadingPanel = null;
    ImageView loadingImage = null;
    TextView loadingTextView = null;

    /**
     * ChangeLandscapeorPortrait casts this view to LinearLayout, so the layout must declare
     * content_panel as one.
     */
    View contentPanel = null;
    //Frame1参数，包括Icon图标以及测试单词
    TextView wordName = null;
    MyImageView wordIcon = null;
    TextView explanation = null;

    /**
     * Init and setWordName show frame1 and hide frame2; ShowContentFrame2 swaps them after a
     * "don't recognise" answer.
     */
    View frame1 = null;
    CheckBox recognizeBtn = null;
    CheckBox donnotRecognizeBtn = null;
    CheckBox masteredBtn = null;

    //Frame2参数，包括词汇标题、课文原句及翻译、语法要点等等
    View frame2 = null;
    CheckBox nextWordBtn=null;
    TextView _explanationtext = null;
    TextView _englishSentence = null;
    TextView _chineseSentence = null;
    TextView _joke = null;
    TextView _memorizeWayTextView = null;
    TextView _memorizeWayTitleTextView = null;
    TextView _sentenceTitleTextView = null;

    /**
     * private 变量区
     */
    private String contentWordName = "";
    /**
     * Chooses the question: TestExplanation shows the English word to be explained, and any other
     * type shows the explanation to be spelled.
     */
    private WordTestTypeEnum testType = WordTestTypeEnum.TestExplanation;
    /**
     * Stored by setPos and returned by getPos; nothing else in this class reads it.
     */
    private int position = 0;

    /**
     * The three constructors do the same work and differ only in the superclass constructor they
     * call. The word and test type must be stored before Init, because Init loads the content for
     * contentWordName.
     */
    public TestSimpleItem(Context context, AttributeSet attrs, int defStyleAttr,String contentWordName,WordTestTypeEnum testType) {
        super(context, attrs, defStyleAttr);
        if (context instanceof MainActivity) _activity = (MainActivity)context;
        this.contentWordName = contentWordName;
        this.testType = testType;
        Init();
    }

    public TestSimpleItem(Context context, AttributeSet attrs,String contentWordName,WordTestTypeEnum testType) {
        super(context, attrs);
        if (context instanceof MainActivity) _activity = (MainActivity)context;
        this.contentWordName = contentWordName;
        this.testType = testType;
        Init();
    }

    public TestSimpleItem(Context context,String contentWordName,WordTestTypeEnum testType) {
        super(context);
        if (context instanceof MainActivity) _activity = (MainActivity)context;
        this.contentWordName = contentWordName;
        this.testType = testType;
        Init();
    }

    /**
     * Order matters: views must be found before listeners, colours and content are applied to
     * them. Content is cleared with SetContent(null,0,0) before any load starts.
     */
    private void Init(){
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_test_simple_mode,this);

        //*************Frame1布局初始化*************/
        mLoadingPanel = this.findViewById(R.id.use_mic_panel);
        loadingImage = (ImageView)this.findViewById(R.id.loading_view);
        loadingTextView = (TextView)this.findViewById(R.id.status_textview);

        contentPanel = this.findViewById(R.id.content_panel);
        wordIcon = (MyImageView)this.findViewById(R.id.word_icon);
        wordName = (TextView)this.findViewById(R.id.test_word);
        explanation = (TextView)this.findViewById(R.id.explanation);
        frame1 = this.findViewById(R.id.test_frame1);
        recognizeBtn = (CheckBox)this.findViewById(R.id.recognize_btn);
        donnotRecognizeBtn = (CheckBox)this.findViewById(R.id.donnot_recognize_btn);
        masteredBtn = (CheckBox)this.findViewById(R.id.trash_btn);


        //*************Frame2布局初始化*************/
        frame2 = this.findViewById(R.id.test_frame2);
        nextWordBtn =  (CheckBox)this.findViewById(R.id.btn_word_next);
        _explanationtext = (TextView)this.findViewById(R.id.explanation_textview);
        _englishSentence = (TextView)this.findViewById(R.id.english_sentence_textview);
        _chineseSentence = (TextView)this.findViewById(R.id.english_sentence_explanation_textview);
        _joke = (TextView)this.findViewById(R.id.joke_textview);
        _memorizeWayTextView = (TextView) this.findViewById(R.id.memorize_way_textview);
        _memorizeWayTitleTextView = (TextView) this.findViewById(R.id.memorize_way_title_textview);
        _sentenceTitleTextView = (TextView) this.findViewById(R.id.sentence_title_textview);

        //*************Frame1 监听器初始化*************/
        wordIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        wordName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the TestExplanation mode shows the word, so tapping reads it aloud only in
                // that mode.
                if (WordTestTypeEnum.TestExplanation != testType) return;
                MainActivity.ReadWord(contentWordName,contentWordName, SoundDataEnum.Word);
            }
        });
        _englishSentence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.ReadWord(contentWordName,_englishSentence.getText().toString(), SoundDataEnum.EnglishSentence);
            }
        });
        // "Don't recognise" records a not-remembered answer and keeps the user on this page with
        // frame2 shown; the pager only moves on through nextWordBtn.
        donnotRecognizeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.app.smallAudioManager.PlayPressSound();
                ShowContentFrame2(false);
            }
        });
        // "Recognise" records a remembered answer and advances at once, without showing frame2.
        recognizeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.app.smallAudioManager.PlayCorrectSound();
                SetIsRemembered(true);
                ShowNestTestWord();
            }
        });
        // "Mastered" records the word as mastered and then advances in the same way as the
        // recognise button.
        masteredBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.app.smallAudioManager.PlayRecycleSound();
                SetIsMasted(true);
                ShowNestTestWord();
            }
        });

        //*************Frame2 监听器初始化*************/
        nextWordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.app.smallAudioManager.PlayPressSound();
                ShowNestTestWord();
            }
        });

        //*************初始化参数设置*************/
        ChangeDayNightMode();
        ChangeLandscapeorPortrait();
        // Clears all text and the icon, so nothing from the layout's defaults stays visible before
        // the load.
        SetContent(null,0,0);

        // With an empty book index no load starts, and both the loading panel and the content
        // panel are hidden.
        if (MainActivity.app.BookIndexDic.GetItemSum() > 0) {
            InitRes();
            mLoadingPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);
            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.GONE);
        } else {
            mLoadingPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.GONE);
        }
    }

    //***************************************
    //界面控制区
    //***************************************
    public void ChangeDayNightMode(){
        // Colours and images are set only in day mode; in night mode the views keep the colours
        // from the layout.
        if ( !MainActivity.app.SysConfig.IsNightMode ){
            loadingTextView.setTextColor(getResources().getColor(R.color.common_text_color));
            loadingImage.setImageResource(R.mipmap.loading);

            // The alpha is kept as a float resource; getValue with resolveRefs set to true
            // resolves it into typedValue before getFloat reads it.
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.picture_alpha_value, typedValue, true);
            float alpha = typedValue.getFloat();

            wordName.setTextColor(getResources().getColorStateList(R.color.voice_word_style));
            explanation.setTextColor(getResources().getColor(R.color.chinese_color));
            wordIcon.setAlpha(alpha);

            UITools.SetControlBtnUI(recognizeBtn,R.mipmap.test_remember,R.drawable.test_round_border_style,R.color.test_font_color);
            UITools.SetControlBtnUI(donnotRecognizeBtn,R.mipmap.test_no_remember,R.drawable.test_round_border_style,R.color.test_font_color);
            UITools.SetControlBtnUI(masteredBtn,R.mipmap.test_trash,R.drawable.test_round_border_style,R.color.test_font_color);
            UITools.SetControlBtnUI(nextWordBtn,R.mipmap.test_next,R.drawable.test_round_border_style,R.color.test_font_color);

            _explanationtext.setTextColor(getResources().getColor(R.color.pronunciation_color));
            _englishSentence.setTextColor(getResources().getColorStateList(R.color.voice_sentenct_style));
            _chineseSentence.setTextColor(getResources().getColor(R.color.chinese_color));
            _joke.setTextColor(getResources().getColor(R.color.joke_color));
            _memorizeWayTextView.setTextColor(getResources().getColor(R.color.memroize_way_color));
            _memorizeWayTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
            _sentenceTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
        }
    }

    @Override
    public void ChangeLandscapeorPortrait() {
        // In portrait the two parts of contentPanel stack vertically, and in landscape they sit
        // side by side.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((LinearLayout)contentPanel).setOrientation(LinearLayout.VERTICAL);
        } else {
            ((LinearLayout)contentPanel).setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    //***************************************
    //界面更新区
    //***************************************
    /**
     * 设置测试单词
     * @param word
     * @param pronunciation
     * @param explain
     */
    public void SetTestWordText(String word,String pronunciation,String explain) {
        // Shows exactly one of wordName and explanation. The pronunciation argument is not
        // displayed in either mode.
        if (WordTestTypeEnum.TestExplanation == this.testType) {
            explanation.setVisibility(GONE);
            wordName.setText(word);
            wordName.setVisibility(VISIBLE);
        } else {
            wordName.setVisibility(GONE);
            explanation.setText(explain);
            explanation.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置单词基本信息
     * @param word
     * @param pronunciationStr
     * @param explanationStr
     */
    public void SetWordBaseInfo(String word, String pronunciationStr,String explanationStr) {
        // Builds one string "word [pronunciation] explanation" and styles each part by its range;
        // a part that is null or empty is skipped and gets no span. The word part is included only
        // in TestSpelling mode. For example, in TestSpelling with "cat", "kæt" and "猫" the text is
        // "cat [kæt] 猫": the word span covers 0–3, the pronunciation span covers 4–10, and the
        // explanation span covers 10–11.
        StringBuilder m_Output = new StringBuilder();

        int startWordPos = 0;
        int startPronunciationPos = 0;
        int startExplanationPos = 0;

        int spanWordLen = 0;
        int spanPronunciationLen = 0;
        int spanExplanationLen = 0;

        m_Output.setLength(0);

        if (this.testType == WordTestTypeEnum.TestSpelling && word != null && !word.isEmpty()) {
            startWordPos = m_Output.length();
            m_Output.append(word + " ");
            spanWordLen = word.length();
        }

        if (pronunciationStr!= null && !pronunciationStr.isEmpty()) {
            startPronunciationPos = m_Output.length();
            m_Output.append("[");
            m_Output.append(pronunciationStr);
            m_Output.append("] ");
            // The extra 3 covers "[", "]" and the trailing space, so the pronunciation span
            // includes its brackets.
            spanPronunciationLen = pronunciationStr.length() + 3;
        }

        if (explanationStr!= null && !explanationStr.isEmpty()) {
            startExplanationPos = m_Output.length();
            m_Output.append(explanationStr);
            spanExplanationLen = explanationStr.length();
        }

        SpannableString ss = new SpannableString(m_Output.toString());

        if (spanWordLen > 0)
            ss.setSpan(UIConfiguration.explanationSizeSpan, startWordPos, startWordPos + spanWordLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (spanPronunciationLen > 0) {
            ss.setSpan(UIConfiguration.pronunSizeSpan, startPronunciationPos, startPronunciationPos + spanPronunciationLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(UIConfiguration.pronunCustomTypefaceSpan, startPronunciationPos, startPronunciationPos + spanPronunciationLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A span object can be attached to one range only, and setting it again moves it. Wrapping
        // gives the explanation a separate object, so the same size span stays on the word range
        // as well.
        if (spanExplanationLen > 0)
            ss.setSpan(CharacterStyle.wrap(UIConfiguration.explanationSizeSpan), startExplanationPos, startExplanationPos + spanExplanationLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        _explanationtext.setText(ss);
    }

    private void SetSentence(String title,String english,String chinese){
        UITools.CoreSetText(_sentenceTitleTextView,title,true);
        UITools.CoreSetText(_englishSentence,english,true);
        UITools.CoreSetText(_chineseSentence,chinese,true);
    }

    private void SetMemorizeWay(String title,String way){
        UITools.CoreSetText(_memorizeWayTitleTextView,title,true);
        UITools.CoreSetText(_memorizeWayTextView,way,true);
    }

    private void SetJoke(String joke){
        UITools.CoreSetText(_joke,joke,true);
    }

    /**
     * A null word blanks the detail texts, but the test text keeps whatever it showed before. For
     * a real word, only the first example sentence is shown, taken in this order of priority:
     * original sentence, useful sentence, grammar sentence. Only the first memorising method is
     * shown. The network audio load for the word then starts.
     */
    private void SetAllTextContent(Word word){
        if (word == null) {
            SetWordBaseInfo("","","");
            SetSentence("","","");
            SetMemorizeWay("","");
            SetJoke("");
        } else {
            SetTestWordText(word.GetWord(),word.GetPronunciation(),word.GetBriefExplanation());
            SetWordBaseInfo(word.GetWord(),word.GetPronunciation(),word.GetBriefExplanation());

            if( word.GetOricalSentenceSum() > 0 ){
                SetSentence(WordInfo.GetSentenceTypeName(SentenceTypeEnum.OricalSentence,true),word.GetOricalSentence(0),word.GetOricalSentenceExplanation(0));
            }else if( word.GetUsefulSentenceSum() > 0 ) {
                SetSentence(WordInfo.GetSentenceTypeName(SentenceTypeEnum.UsefulSentence,true),word.GetUsefulSentence(0),word.GetUsefulSentenceExplanation(0));
            }else if( word.GetGrammarPointSum() > 0 ){
                SetSentence(WordInfo.GetSentenceTypeName(SentenceTypeEnum.GrammarSentence,true),word.GetGrammarSentence(0),word.GetGrammarSentenceExplanation(0));
            }else{
                SetSentence("","","");
            }

            if( word.GetMemorizeMetholdSum() > 0 ){
                SetMemorizeWay(WordInfo.GetMemorizeWayName(word.GetMemorizeMetholdEnum(0),true),word.GetMemorizeMetholdDescription(0));
            }else{
                SetMemorizeWay("","");
            }
            MainActivity.app.NetAudioLoad( word.GetWord());
        }
    }

    private void SetIcon(Bitmap bitmap) {
        UITools.CoreSetImage(wordIcon,bitmap,true);
    }

    /**
     * Sets the text first, then the icon. A null word clears the icon. A word without an icon
     * picture leaves the icon unchanged; on the load path LoadRes_Word has already cleared it.
     */
    private void SetContent(Word word,int imageWidth,int imageHeight){
        SetAllTextContent(word);
        if( word == null ){
            UITools.CoreSetImage(wordIcon,null,true);
            return ;
        }
        DefaultImage img = (DefaultImage)word.GetIconPicture();
        if (null != img) UITools.CoreSetImage(wordIcon,(Bitmap)(img.GetImage(imageWidth,imageHeight)),true);
    }

    /**
     * If the index has no node for the word, a blank node holding only the word is used, so the
     * question can still be filled before the asynchronous part runs.
     */
    private void LoadRes(String x) {
        OneIndexNode info = (OneIndexNode) MainActivity.app.BookIndexDic.GetValue(x);
        if (info == null) {
            info = new OneIndexNode();
            info.Word = x;
        }
        SetTestWordText(info.Word,info.Pronunciation,info.BriefExplanation);

        //下面数据动态部分
        LoadRes_Word();
    }

    private void LoadRes_SetAllTextContent(final String x){
        // A non-null return is shown at once. Otherwise the callback shows the result when loading
        // finishes, unless the page has been given another word.
        final Word info = (Word) MainActivity.app.asyncWordLoader.loadData(x, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word result, String tag) {
                if(!x.equals(contentWordName)) return false;
                SetAllTextContent(result);
                return true;
            }
        });

        if (info != null) SetAllTextContent(info);
    }

    /**
     * Used when a local picture exists: it loads text and icon together at screen size, with the
     * same rule that a stale result is ignored if the page's word changed.
     */
    private void LoadRes_SetContent(final String x) {
        final Word info = (Word) MainActivity.app.asyncWordLoader.loadData(x, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word result, String tag) {
                if(!x.equals(contentWordName)) return false;
                SetContent(result,MainActivity.screenWidth,MainActivity.screenHeight);
                return true;
            }
        });
        if (info != null ) SetContent(info,MainActivity.screenWidth,MainActivity.screenHeight);
    }

    /**
     * The icon is fetched separately from the text. A null image, or a tag that no longer matches
     * contentWordName, leaves the icon as it is.
     */
    private void LoadRes_SetIcon(String x){
        MainActivity.app.asynNetImageLoader.loadData(x, MainActivity.app.GetContentPicLoadParam(x), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object data, String tag) {
                DefaultImage result = (DefaultImage) data;
                if (result == null || !tag.equals(contentWordName)) return false;
                SetIcon((Bitmap)result.GetImage(MainActivity.screenWidth,MainActivity.screenHeight));
                return true;
            }
        });
    }

    /**
     * Clears the page first, so nothing from a previous word stays while loading. Without a local
     * picture, text comes from the word loader and the icon from the network, but only if
     * downloading icons is allowed. With a local picture, LoadRes_SetContent loads both together.
     */
    private void LoadRes_Word(){
        SetContent(null,0,0);
        String pictureName = MainActivity.app.GetDynamicWordPicName(contentWordName);
        if( true != MainActivity.app.IsLocalWordPicExist(pictureName) ){
            LoadRes_SetAllTextContent(contentWordName);
            if (MainActivity.app.CanDownloadIcon()) LoadRes_SetIcon(contentWordName);
            return ;
        }
        LoadRes_SetContent(contentWordName);
    }

    /**
     * Stores the answer on the word first. If that answer lets the word leave the study list, the
     * next current word is computed while the word is still in StudyIndexDic; only then is the
     * word removed and the list notified. The result is logged and the review title is refreshed
     * in every case.
     */
    private void SetIsRemembered(boolean bRemember){
        MainActivity.SetMemorizeInfoToWord(contentWordName,bRemember);

        if (MainActivity.CanRemoveWordByRememberStatus (bRemember) && MainActivity.app.StudyIndexDic != null){
            //把当前学的单词记录下来
            MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName = MainActivity.GetCurrentAfterRemove(contentWordName);
            MainActivity.app.StudyIndexDic.Remove(contentWordName);
            MainActivity.NotifyDataSetChanged();
        }
        _activity.testContentViewAdapter.LogTestResult(contentWordName,bRemember);
        MainActivity.TestFragment.SetReviewTitle();
    }

    /**
     * Follows the same steps as SetIsRemembered, but uses the mastered status. The flag is logged
     * as the test result.
     */
    private void SetIsMasted(boolean bMasted) {
        MainActivity.SetIsMastedInfoToWord(contentWordName,bMasted);

        if( MainActivity.CanRemoveWordByMasteredStatus (bMasted) && MainActivity.app.StudyIndexDic != null){
            //把当前学的单词记录下来
            MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName = MainActivity.GetCurrentAfterRemove(contentWordName);
            MainActivity.app.StudyIndexDic.Remove(contentWordName);
            MainActivity.NotifyDataSetChanged();
        }
        _activity.testContentViewAdapter.LogTestResult(contentWordName,bMasted);
        MainActivity.TestFragment.SetReviewTitle();
    }

    private void InitRes() {
        LoadRes(contentWordName);
    }

    /**
     * When the adapter reports the test finished, the review ends; otherwise the pager moves one
     * page forward without animation.
     */
    private void ShowNestTestWord() {
        if( _activity.testContentViewAdapter.IsFinished() ){
            _activity.testContentViewAdapter.ReviewFinised();
        } else{
            _activity.testContentViewPager.setCurrentItem(_activity.testContentViewPager.getCurrentItem() + 1,false);
        }
    }

    /**
     * The answer is recorded before the frames swap, so frame2 appears only after the word's
     * status has been saved.
     */
    private void ShowContentFrame2(boolean bRemember ){
        SetIsRemembered(bRemember);
        frame1.setVisibility(View.GONE);
        frame2.setVisibility(View.VISIBLE);
    }

    @Override
    public WordTestTypeEnum getTestType() {
        return testType;
    }

    @Override
    public String getWordName() {
        return contentWordName;
    }

    @Override
    public int getPos() {
        return position;
    }

    /**
     * A repeated non-null name is a no-op, which keeps the current frame and loaded content. For a
     * new name the name is stored before InitRes, so callbacks still pending for the old name fail
     * their name check and are dropped.
     */
    @Override
    public void setWordName(String _wordName) {
        if (_wordName != null && _wordName.equals(this.contentWordName)) return;
        this.contentWordName = _wordName;
        if (MainActivity.app.BookIndexDic.GetItemSum() > 0) {
            InitRes();
            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTestType(WordTestTypeEnum _testType) {
    }

    /**
     * Only stores the index for getPos; it has no effect on what the page displays.
     */
    @Override
    public void setPos(int _position) {
        this.position = _position;
    }
}
