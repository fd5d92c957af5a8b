/*
 * Shows one page of a four-option word quiz. The page has a question frame with the choices and a
 * ten-second countdown, and an answer frame with the word, its explanation, one example sentence,
 * a memorizing hint and next/redo buttons. Construction inflates the layout and binds the views.
 * LoadRes then picks three random distractors from app.BookIndexDic, mixes in the right answer and
 * starts loading the word's text and icon, possibly through async callbacks. A choice tap, the
 * don't-recognize button or the countdown running out all go through ShowContentFrame2, which
 * stops the timer, records the result and swaps the frames. Several handlers first check that
 * _dataIndex is still the adapter's current word, because neighbouring pager pages stay built and
 * must not react.
 */
package com.midenor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.Word;
import com.midenor.words.WordInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Random;

import static com.midenor.main.MainActivity.app;
import com.midenor.modular.message.MessageType;

/**
 * Implements IListenOrientation through ChangeLandscapeorPortrait, and ITestTag through the
 * position, word and test type accessors at the end.
 */
public class TestChooseItem extends RelativeLayout implements IListenOrientation, ITestTag {
    MainActivity _activity = null;

    /**
     * Scratch holder for the dimension lookups in SetChoiceWordText, reused for each choice;
     * ChangeDayNightMode declares its own local instead.
     */
    TypedValue outValue = new TypedValue();
    /**
     * Source of the random distractor indices and of the right answer's slot in LoadRes.
     */
    Random rand = new Random();
    View mLoadingPanel = null;
    ImageView loadingImage = null;
    TextView loadingTextView = null;
    View contentPanel=null;
    TextView wordName=null;
    MyImageView wordIcon = null;
    TextView explanation = null;


    View frame1=null;
    CheckBox donnotRecognizeBtn = null;
    CheckBox masteredBtn = null;
    TextView wordName1_frame1=null;
    TextView wordName2_frame1=null;
    TextView wordName3_frame1=null;
    TextView wordName4_frame1=null;
    ImageView seperatorLine1_freme1 = null;
    ImageView seperatorLine2_freme1 = null;
    ImageView seperatorLine3_freme1 = null;
    ImageView seperatorLine4_freme1 = null;
    ImageView seperatorLine5_freme1 = null;

    View frame2=null;
    CheckBox nextWordBtn = null;
    CheckBox reDoBtn = null;
    View operateBtnPanel=null;
    TextView _englishSentence=null;
    TextView _chineseSentence=null;
    TextView _memorizeWayTextView = null;
    TextView _memorizeWayTitleTextView = null;
    TextView _sentenceTitleTextView = null;

    /**
     * Bitmap currently shown in wordIcon. This view owns it, and ClearRes recycles it before a new
     * one replaces it; a valid value also stops the icon tap from downloading again.
     */
    private Bitmap testWordIcon = null;

    /**
     * Key of the tested word. Choice tags, async load callbacks and the countdown compare against
     * it, so setWordName changes what they accept.
     */
    private String _dataIndex = "";
    private WordTestTypeEnum testType = WordTestTypeEnum.TestExplanation;
    private int position = 0;
    /**
     * Set by the redo button and never cleared in this class, so once a redo happens
     * SetIsRemembered records nothing more for this page.
     */
    private boolean _isReDo=false;

    /**
     * Each constructor only stores the word and test type and calls Init. Init dereferences
     * _activity, so the context must be a MainActivity, otherwise _activity stays null.
     */
    public TestChooseItem(Context context, AttributeSet attrs, int defStyleAttr, String name, WordTestTypeEnum pType)
    {
        super(context, attrs, defStyleAttr);
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        _dataIndex = name;
        testType=pType;
        Init();
    }

    public TestChooseItem(Context context, AttributeSet attrs, String name, WordTestTypeEnum pType)
    {
        super(context, attrs);
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        _dataIndex = name;
        testType=pType;
        Init();
    }

    public TestChooseItem(Context context, String name, WordTestTypeEnum pType)
    {
        super(context);
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        _dataIndex = name;
        testType=pType;
        Init();
    }


    /**
     * Binds the views and handlers, then shows the question frame. It does not start the
     * countdown; that needs a later InitCountDownTime call, which ShowContentFrame1 makes on redo.
     */
    public void Init()
    {
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_test_choose_mode, this);
        mLoadingPanel = this.findViewById(R.id.use_mic_panel);
        loadingImage = (ImageView) this.findViewById(R.id.loading_view);
        loadingTextView = (TextView) this.findViewById(R.id.status_textview);

        contentPanel=this.findViewById(R.id.content_panel);
        wordIcon = (MyImageView) this.findViewById(R.id.word_icon);
        wordName = (TextView) this.findViewById(R.id.test_word);
        explanation = (TextView) this.findViewById(R.id.explanation);


        frame1=this.findViewById(R.id.test_frame1);
        donnotRecognizeBtn = (CheckBox) this.findViewById(R.id.donnot_recognize_btn);
        masteredBtn = (CheckBox) this.findViewById(R.id.trash_btn);
        wordName1_frame1 = (TextView) this.findViewById(R.id.word_name1_frame1);
        wordName2_frame1 = (TextView) this.findViewById(R.id.word_name2_frame1);
        wordName3_frame1 = (TextView) this.findViewById(R.id.word_name3_frame1);
        wordName4_frame1 = (TextView) this.findViewById(R.id.word_name4_frame1);
        seperatorLine1_freme1 = (ImageView) this.findViewById(R.id.seperator_line1_frame1);
        seperatorLine2_freme1 = (ImageView) this.findViewById(R.id.seperator_line2_frame1);
        seperatorLine3_freme1 = (ImageView) this.findViewById(R.id.seperator_line3_frame1);
        seperatorLine4_freme1 = (ImageView) this.findViewById(R.id.seperator_line4_frame1);
        seperatorLine5_freme1 = (ImageView) this.findViewById(R.id.seperator_line5_frame1);


        frame2=this.findViewById(R.id.test_frame2);
        nextWordBtn = (CheckBox) this.findViewById(R.id.btn_word_next);
        reDoBtn = (CheckBox) this.findViewById(R.id.btn_redo);
        operateBtnPanel=this.findViewById(R.id.operate_btn_panel);
        _englishSentence = (TextView) this.findViewById(R.id.english_sentence_textview);
        _chineseSentence = (TextView) this.findViewById(R.id.english_sentence_explanation_textview);
        _memorizeWayTextView = (TextView) this.findViewById(R.id.memorize_way_textview);
        _memorizeWayTitleTextView = (TextView) this.findViewById(R.id.memorize_way_title_textview);
        _sentenceTitleTextView = (TextView) this.findViewById(R.id.sentence_title_textview);

        wordIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon retries the network load only while no valid bitmap is shown
                // and downloads are allowed.
                if(false==Tools.IsBitmapValid(testWordIcon))
                {
                    if(app.CanDownloadIcon())
                    {
                        LoadRes_SetIcon(_dataIndex);
                    }
                }
            }
        });
        wordName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ReadWord(_dataIndex, _dataIndex, SoundDataEnum.Word);

                app.NetAudioLoad(_dataIndex);
            }
        });
        _englishSentence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads whichever sentence text is currently displayed rather than looking the
                // sentence up again.
                MainActivity.ReadWord(_dataIndex, _englishSentence.getText().toString(),SoundDataEnum.EnglishSentence);
            }
        });

        // All four choice views share one listener; the answer is told apart by each view's tag,
        // not by its text.
        wordName1_frame1.setOnClickListener(userChooseLister);
        wordName2_frame1.setOnClickListener(userChooseLister);
        wordName3_frame1.setOnClickListener(userChooseLister);
        wordName4_frame1.setOnClickListener(userChooseLister);


        donnotRecognizeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps from a page the adapter is not currently testing, since adjacent
                // pages of the view pager stay built.
                if(false ==_dataIndex.equals(_activity.testContentViewAdapter.GetWordName()))
                {
                    return;
                }
                // Every feedback sound and automatic reading in this class is skipped when
                // UseMuteTest is set; only the reads started by tapping the word or sentence are
                // not.
                if(false ==app.SysConfig.UseMuteTest)
                {
                    app.smallAudioManager.PlayPressSound();

                }

                // Counts as not remembered and reveals everything: memorizing hint, sentence and
                // the button panel.
                ShowContentFrame2(false,true,true,true);
                if(false ==app.SysConfig.UseMuteTest)
                {
                    String word=_dataIndex;
                    MainActivity.ReadWord(word, app.GetEnglishSentence(word), 1000);
                }
            }
        });

        masteredBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(false ==app.SysConfig.UseMuteTest)
                {
                    app.smallAudioManager.PlayRecycleSound();
                }
                // Stops the countdown before leaving, so its thread exits instead of timing this
                // page out later.
                EndCountDownTime();

                // Marking as mastered bypasses SetIsRemembered and the answer frame, moving
                // straight to the next page.
                SetIsMasted(true);
                ShowNestTestWord();
            }
        });

        reDoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before ShowContentFrame1 so the retried answer is not recorded a second
                // time.
                _isReDo=true;
                if(false ==app.SysConfig.UseMuteTest)
                {
                    app.smallAudioManager.PlayPressSound();
                }
                if(MyService.contentPlayer!=null)
                {
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                }
                ShowContentFrame1();
            }
        });

        nextWordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v1) {
                if(false ==_dataIndex.equals(_activity.testContentViewAdapter.GetWordName()))
                {
                    return;
                }
                if(false ==app.SysConfig.UseMuteTest)
                {
                    app.smallAudioManager.PlayPressSound();
                }
                if(MyService.contentPlayer!=null)
                {
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                }

                // While wrong answers are queued, the next button leaves the test through
                // StaticGoBack, posted to the UI handler, instead of paging forward.
                if(_activity.TestFragment.AnswerWrongWords!=null&&_activity.TestFragment.AnswerWrongWords.size()>0)
                {
                    app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.TestFragment.StaticGoBack();
                        }
                    });
                    return;

                }
                ShowNestTestWord();
            }
        });

        // Styles and orientation are applied before any content. SetContent(null,0,0) then empties
        // the sentence and hint and puts the default image in the icon.
        ChangeDayNightMode();
        ChangeLandscapeorPortrait();
        SetContent(null,0,0);
        if (app.BookIndexDic.GetItemSum() > 0)//如果没有盒子，就不要加载了
        {
            // Builds the choices and starts loading the word; the loading panel is hidden because
            // the question frame is shown at once.
            InitRes();


            mLoadingPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);

            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.GONE);

        } else {
            // With no index entries neither the loading panel nor the content is shown, so the
            // page stays empty.
            mLoadingPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.GONE);

        }
    }


    /**
     * Only the day palette is set here. When IsNightMode is true the method leaves every view as
     * it is. The icon alpha comes from a float dimen resolved with resolveRefs true.
     */
    public void ChangeDayNightMode()
    {


        if (false == app.SysConfig.IsNightMode) {

            loadingTextView.setTextColor(getResources().getColor(R.color.common_text_color));
            loadingImage.setImageResource(R.mipmap.loading);
            TypedValue outValue = new TypedValue();
            this.getResources().getValue(R.dimen.picture_alpha_value, outValue, true);
            float alpha_value = outValue.getFloat();

            // A color state list, unlike the fixed colors below, lets the tappable word and
            // sentence change color with their view state.
            wordName.setTextColor(getResources().getColorStateList(R.color.voice_word_style));
            explanation.setTextColor(getResources().getColor(R.color.word_name_color));
            wordIcon.setAlpha(alpha_value);
            UITools.SetControlBtnUI(donnotRecognizeBtn,R.mipmap.test_no_remember,R.drawable.test_round_border_style,R.color.test_font_color);
            UITools.SetControlBtnUI(masteredBtn,R.mipmap.test_trash,R.drawable.test_round_border_style,R.color.test_font_color);
            wordName1_frame1.setTextColor(getResources().getColor(R.color.common_text_color));
            wordName1_frame1.setBackgroundResource(R.drawable.transparent_selector);
            wordName2_frame1.setTextColor(getResources().getColor(R.color.common_text_color));
            wordName2_frame1.setBackgroundResource(R.drawable.transparent_selector);
            wordName3_frame1.setTextColor(getResources().getColor(R.color.common_text_color));
            wordName3_frame1.setBackgroundResource(R.drawable.transparent_selector);
            wordName4_frame1.setTextColor(getResources().getColor(R.color.common_text_color));
            wordName4_frame1.setBackgroundResource(R.drawable.transparent_selector);

            seperatorLine1_freme1.setBackgroundResource(R.color.dividerColor);
            seperatorLine2_freme1.setBackgroundResource(R.color.dividerColor);
            seperatorLine3_freme1.setBackgroundResource(R.color.dividerColor);
            seperatorLine4_freme1.setBackgroundResource(R.color.dividerColor);
            seperatorLine5_freme1.setBackgroundResource(R.color.dividerColor);



            UITools.SetControlBtnUI(reDoBtn,R.mipmap.test_redo,R.drawable.test_round_border_style,R.color.test_font_color);
            UITools.SetControlBtnUI(nextWordBtn,R.mipmap.test_next,R.drawable.test_round_border_style,R.color.test_font_color);

            _englishSentence.setTextColor(getResources().getColorStateList(R.color.voice_sentenct_style));
            _chineseSentence.setTextColor(getResources().getColor(R.color.chinese_color));
            _memorizeWayTextView.setTextColor(getResources().getColor(R.color.memroize_way_color));

            _memorizeWayTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
            _sentenceTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));


        }

    }


    /**
     * contentPanel must be a LinearLayout for these casts. Portrait stacks the panels and shows
     * the first separator; landscape puts them side by side and hides it with INVISIBLE, which
     * keeps its space.
     */
    @Override
    public void ChangeLandscapeorPortrait()
    {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            ((LinearLayout)contentPanel).setOrientation(LinearLayout.VERTICAL);
            seperatorLine1_freme1.setVisibility(View.VISIBLE);
        } else

        {
            ((LinearLayout)contentPanel).setOrientation(LinearLayout.HORIZONTAL);
            seperatorLine1_freme1.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Builds the heading as the word followed by " [pronunciation] " and spans each part. For
     * "cat" and "kæt" the text is "cat [kæt] ": the word span covers 0 to 3, and the pronunciation
     * spans cover 3 to 3+2+3+2 = 10, brackets and spaces included. An empty part is left out and
     * gets no span.
     */
    public void SetTestWordText(String pWordName, String pronunciation, String pBriefExplanation) {

        WordTestTypeEnum type = WordTestTypeEnum.TestExplanation;

        StringBuilder tmpstr = new StringBuilder();
        tmpstr.setLength(0);


        int wordStart=-1;

        int openStart=-1;

        int wordLen=0;
        // Lengths of " [" and "] ", added to the pronunciation length so its spans take in the
        // brackets.
        int pronunPrefixLen=2;
        int pronunLen=0;
        int pronunSuffixLen=2;
        if (pWordName != null && !pWordName.isEmpty())
        {
            wordStart=tmpstr.length();
            tmpstr.append(pWordName);
            wordLen=pWordName.length();
        }

        if (pronunciation != null && !pronunciation.isEmpty())
        {
            openStart=tmpstr.length();
            tmpstr.append(" [");
            tmpstr.append(pronunciation);
            tmpstr.append("] ");
            pronunLen=pronunciation.length();
        }

        SpannableString temp = new SpannableString(tmpstr.toString());
        if (wordStart >= 0)
        {
            temp.setSpan(UIConfiguration.bigWordTestNameSizeSpan, wordStart, wordStart + wordLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (pronunLen > 0) {
            temp.setSpan(UIConfiguration.pronunSizeSpan_bigger, openStart, openStart+pronunPrefixLen+pronunLen+pronunSuffixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.setSpan(UIConfiguration.pronunCustomTypefaceSpan, openStart, openStart+pronunPrefixLen+pronunLen+pronunSuffixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        wordName.setText(temp);

        explanation.setText(pBriefExplanation);

        // Both stay INVISIBLE, keeping their layout space, until the user answers; the choice
        // listener and ShowContentFrame2 reveal them.
        wordName.setVisibility(View.INVISIBLE);
        explanation.setVisibility(View.INVISIBLE);
    }

    /**
     * Decides the answer by comparing the tapped view's tag, which SetChoiceWordText sets to the
     * option's word, with _dataIndex.
     */
    View.OnClickListener userChooseLister = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // a blank choice (no options were built) is not an answer
            if (v.getTag() == null) {
                return;
            }
            wordName.setVisibility(View.VISIBLE);
            explanation.setVisibility(View.VISIBLE);

            // Correct means remembered, with the sentence shown and the hint hidden. Wrong means
            // not remembered, with the hint shown, the sentence hidden, and the word read aloud
            // instead of the sentence.
            if (v.getTag().equals(_dataIndex)) {
                if(false ==app.SysConfig.UseMuteTest)
                {
                    app.smallAudioManager.PlayCorrectSound();
                }

                ShowContentFrame2(true,false,true,true);

                if(false ==app.SysConfig.UseMuteTest)
                {
                    MainActivity.ReadWord(_dataIndex, app.GetEnglishSentence(_dataIndex),1000);
                }
            } else {
                if(false ==app.SysConfig.UseMuteTest)
                {
                    app.smallAudioManager.PlayWrongSound();
                }


                ShowContentFrame2(false,true,false,true);

                if(false ==app.SysConfig.UseMuteTest)
                {
                    String word=_dataIndex;
                    MainActivity.ReadWord(word, _dataIndex, SoundDataEnum.Word, 1000);

                }
            }
        }
    };

    /**
     * Tags the view with the option's word so the answer check works in either mode. It then shows
     * the brief explanation, left aligned at the Chinese font size, for TestExplanation, or the
     * word itself, centered at the English font size, for any other type. Null arguments leave the
     * view untouched, tag included.
     */
    private void SetChoiceWordText(OneIndexNode pIndexNode, TextView tt) {
        if (pIndexNode == null || tt == null) {
            return;
        }
        tt.setTag(pIndexNode.Word);
        if (WordTestTypeEnum.TestExplanation == testType) {
            _activity.getResources().getValue(R.dimen.test_choice_chinese_font_size_frame1_inter, outValue, true);
            tt.setTextSize(TypedValue.COMPLEX_UNIT_SP, outValue.getFloat());
            tt.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            tt.setText(pIndexNode.BriefExplanation);
        } else {
            _activity.getResources().getValue(R.dimen.test_choice_english_font_size_frame1_inter, outValue, true);
            tt.setTextSize(TypedValue.COMPLEX_UNIT_SP, outValue.getFloat());
            tt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tt.setText(pIndexNode.Word);
        }

    }

    /**
     * SetAllTextContent passes empty strings here to blank the title, English and Chinese lines
     * together.
     */
    private void SetSentence(String sentenceClass, String english, String chinese)
    {
        UITools.CoreSetText(_sentenceTitleTextView, sentenceClass, true);

        UITools.CoreSetText(_englishSentence, english, true);
        UITools.CoreSetText(_chineseSentence, chinese,true);

    }

    private void SetMemorizeWay(String type,String text)
    {

        UITools.CoreSetText(_memorizeWayTitleTextView,type,true);
        UITools.CoreSetText(_memorizeWayTextView,text,true);
    }

    /**
     * Fills the heading, one sentence and one memorizing hint from a loaded Word. A null word
     * blanks only the sentence and hint, leaving the heading and choices as they are.
     */
    private void SetAllTextContent(Word pWord)
    {



        if(pWord==null)
        {
            SetSentence("", "","");
            SetMemorizeWay("","");
            return;
        }

        SetTestWordText(pWord.GetWord(),pWord.GetPronunciation(),pWord.GetBriefExplanation());


        //choose
        OneIndexNode indexNode=new OneIndexNode();
        // This node holds the tested word for the tag check below.
        indexNode.Word=pWord.GetWord();
        indexNode.Pronunciation=pWord.GetPronunciation();
        indexNode.BriefExplanation=pWord.GetBriefExplanation();
        // Puts the tested word into the first choice view that has no tag yet. Once LoadRes has
        // set all four tags, the loop finds none and changes nothing.
        TextView []textViews=new TextView[]{wordName1_frame1,wordName2_frame1,wordName3_frame1,wordName4_frame1};
        for(TextView tv:textViews)
        {
            if(tv.getTag()==null)
            {
                SetChoiceWordText(indexNode,tv);
                break;
            }
        }
        //sentence，只取一个例句
        if (pWord.GetOricalSentenceSum() > 0) {
            // The preference order is original sentence, then useful sentence, then grammar
            // sentence; only entry 0 of the first non-empty kind is shown.
            SetSentence(WordInfo.GetSentenceTypeName(SentenceTypeEnum.OricalSentence,true), pWord.GetOricalSentence(0), pWord.GetOricalSentenceExplanation(0));
        } else if (pWord.GetUsefulSentenceSum() > 0) {
            SetSentence(WordInfo.GetSentenceTypeName(SentenceTypeEnum.UsefulSentence,true), pWord.GetUsefulSentence(0), pWord.GetUsefulSentenceExplanation(0));
        } else if (pWord.GetGrammarPointSum() > 0) {
            SetSentence(WordInfo.GetSentenceTypeName(SentenceTypeEnum.GrammarSentence,true), pWord.GetGrammarSentence(0), pWord.GetGrammarSentenceExplanation(0));
        } else {
            SetSentence("", "","");
        }

        //memorize way
        if (pWord.GetMemorizeMetholdSum() > 0) {
            // Only the first memorizing method is shown, titled by its kind.
            SetMemorizeWay(WordInfo.GetMemorizeWayName(pWord.GetMemorizeMetholdEnum(0), true), pWord.GetMemorizeMetholdDescription(0));
        } else {
            SetMemorizeWay("", "");
        }

        app.NetAudioLoad(pWord.GetWord());
    }


    /**
     * Recycles the previous bitmap before showing the new one, so the old one must not be drawn
     * anywhere else. A null or invalid bitmap falls back to the default image and leaves
     * testWordIcon null, which keeps the icon tap's reload enabled.
     */
    private void SetIcon(Bitmap mbitmap)
    {
        ClearRes();
        if(true==Tools.IsBitmapValid(mbitmap))
        {
            UITools.CoreSetImage(wordIcon,mbitmap,false);
            testWordIcon=mbitmap;
        }
        else {
            wordIcon.setImageResource(R.mipmap.default_image);
        }
    }

    /**
     * Sets the text first, then resets the icon to the default before decoding the word's own
     * picture at the requested size. With pWord null, only the clearing steps run.
     */
    private void SetContent(Word pWord,int mbitmapWidth,int mbitmapHeight)
    {
        SetAllTextContent(pWord);

        SetIcon(null);
        if(pWord==null)
        {
            return ;
        }

        DefaultImage mIconImage = (DefaultImage) pWord.GetIconPicture();

        if(mIconImage!=null)
        {
            Bitmap mbitmap= (Bitmap) mIconImage.GetImage(mbitmapWidth, mbitmapHeight, true);
            SetIcon(mbitmap);
        }


    }

    /**
     * Clears the heading and choices, then draws three distractors at random from
     * app.BookIndexDic. A candidate is skipped when it is null, is the tested word, or repeats a
     * chosen word or brief explanation. The tried set counts the distinct indices drawn; once
     * every index has been drawn without finding three distractors, the method returns with blank
     * choices and no content loaded. A book index of four or fewer entries returns at once.
     */
    private void LoadRes(String word) {
        SetTestWordText(word,"","");
        wordName1_frame1.setText("");
        wordName2_frame1.setText("");
        wordName3_frame1.setText("");
        wordName4_frame1.setText("");

        List<OneIndexNode> choices=new ArrayList<OneIndexNode>();
        if(app.BookIndexDic.GetItemSum()<=4)
        {
            return;
        }

        Set<Integer> tried=new HashSet<Integer>();
        while (choices.size() != 3)

        {
            if(tried.size()>=app.BookIndexDic.GetItemSum())
            {
                return;
            }
            boolean CanSelect=true;

            // nextInt(n) yields indices 0 to GetItemSum()-1.
            int v=rand.nextInt(app.BookIndexDic.GetItemSum());
            tried.add(v);
            OneIndexNode indexNode = (OneIndexNode) app.BookIndexDic.GetValue(v);
            if(indexNode==null||indexNode.Word.equals(word))
            {
                continue;
            }
            else
            {
                //Check repeat
                for (int i=0;i<choices.size();i++)
                {

                    if(choices.get(i).Word.equals(indexNode.Word)||choices.get(i).BriefExplanation.equals(indexNode.BriefExplanation))
                    {
                        CanSelect=false;
                        break;
                    }
                }
            }

            if(true==CanSelect)
            {
                choices.add(indexNode);
            }
        }

        // The right answer comes from app.IndexDic, not the book index. An unknown word gets a
        // bare node holding only Word, so in explanation mode its option shows no text but still
        // answers correctly.
        OneIndexNode rightChoice=(OneIndexNode) app.IndexDic.GetValue(word);
        if(rightChoice==null)
        {
            rightChoice=new OneIndexNode();
            rightChoice.Word=word;
        }
        //get right choice is included in one of the choice;
        int inclued=rand.nextInt(4);
        // The right answer's slot is uniform over four positions. With distractors [A,B,C] and
        // inclued 1, B moves to the end and the list becomes [A,W,C,B]; with 3, W is simply
        // appended.
        if(inclued==3)
        {
            choices.add(rightChoice);
        }
        else
        {
            OneIndexNode tmps= choices.get(inclued);
            choices.set(inclued,rightChoice);
            choices.add(tmps);

        }

        SetChoiceWordText(choices.get(0), wordName1_frame1);
        SetChoiceWordText(choices.get(1), wordName2_frame1);
        SetChoiceWordText(choices.get(2), wordName3_frame1);
        SetChoiceWordText(choices.get(3), wordName4_frame1);


        // Content loading starts only after all four tags are set.
        LoadRes_Word();
    }

    /**
     * Handles both outcomes of loadData: a non-null return is applied at once, and the callback
     * applies a word delivered later.
     */
    private void LoadRes_SetAllTextContent(final String word)
    {
        Word mWord= (Word) app.asyncWordLoader.loadData(word, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word loadData, String indexKey) {
                SetAllTextContent(loadData);
                return true;
            }
        });

        if(mWord!=null)
        {
            SetAllTextContent(mWord);
        }
    }
    /**
     * Same two-way handling as LoadRes_SetAllTextContent, but it goes through SetContent so the
     * word's own picture is decoded at 800 by 800.
     */
    private void LoadRes_SetContent(final String word)
    {
        Word mWord= (Word) app.asyncWordLoader.loadData(word, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word loadData, String indexKey) {
                SetContent(loadData,800,800);
                return true;
            }
        });

        if(mWord!=null)
        {
            SetContent(mWord,800,800);
        }
    }
    /**
     * The callback ignores a null image, or one whose key is no longer _dataIndex because
     * setWordName rebound the page during the load. In that case it returns false; it returns true
     * once the icon is shown.
     */
    private void LoadRes_SetIcon(final String wordPicName)
    {
        app.asynNetImageLoader.loadData(wordPicName, app.GetContentPicLoadParam(wordPicName), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object loadData, String indexKey)
            {
                DefaultImage mIconImage=(DefaultImage) loadData;
                if(mIconImage==null||false==indexKey.equals(_dataIndex))
                {
                    return false;
                }
                Bitmap mbitmap= (Bitmap) mIconImage.GetImage(800, 800, true);
                SetIcon(mbitmap);
                return true;
            }
        });
    }
    /**
     * Clears the content, then chooses a path by whether the word's picture exists locally. If it
     * does, text and icon come together through LoadRes_SetContent. If not, the text loads alone
     * and the icon is fetched over the network only when CanDownloadIcon allows.
     */
    private void LoadRes_Word()
    {
        this.SetContent(null,0,0);

        String mWordPicName=app.GetDynamicWordPicName(_dataIndex);

        if(false ==app.IsLocalWordPicExist(mWordPicName))
        {
            LoadRes_SetAllTextContent(_dataIndex);

            if(app.CanDownloadIcon())
            {
                LoadRes_SetIcon(_dataIndex);
            }
        }
        else
        {
            LoadRes_SetContent(_dataIndex);
        }

    }

    /**
     * Records the answer unless the page is in redo. GetCurrentAfterRemove runs before Remove, so
     * the next current word is chosen while _dataIndex is still in the study index.
     */
    private void SetIsRemembered(boolean isSuccess)
    {
        if(_isReDo)
        {
            return;
        }
        MainActivity.SetMemorizeInfoToWord(_dataIndex, isSuccess);

        //更新记忆目录，如果单词都记住了
        if (MainActivity.CanRemoveWordByRememberStatus(isSuccess) && app.StudyIndexDic != null) {
            app.UserInfo.CurrentUserData.Config.CurrentWordName=MainActivity.GetCurrentAfterRemove(_dataIndex);
            app.StudyIndexDic.Remove(_dataIndex);

            MainActivity.NotifyDataSetChanged();
        }

        _activity.testContentViewAdapter.LogTestResult(_dataIndex, isSuccess);
        _activity.TestFragment.SetReviewTitle();
    }

    /**
     * Same bookkeeping as SetIsRemembered, driven by the mastered status and logged with isMasted
     * as the result. It has no redo check, so it records even after a redo.
     */
    private void SetIsMasted(boolean isMasted)
    {
        MainActivity.SetIsMastedInfoToWord(_dataIndex,isMasted);

        //更新记忆目录，如果单词都记住了
        if (MainActivity.CanRemoveWordByMasteredStatus(isMasted) && app.StudyIndexDic != null) {
            app.UserInfo.CurrentUserData.Config.CurrentWordName=MainActivity.GetCurrentAfterRemove(_dataIndex);
            app.StudyIndexDic.Remove(_dataIndex);

            MainActivity.NotifyDataSetChanged();
        }

        _activity.testContentViewAdapter.LogTestResult(_dataIndex, isMasted);
        _activity.TestFragment.SetReviewTitle();
    }

    private void InitRes() {
        this.LoadRes(_dataIndex);
    }

    /**
     * Ends the review when the adapter reports every word done; otherwise it pages forward by one
     * without the scroll animation.
     */
    private void ShowNestTestWord() {
        if (_activity.testContentViewAdapter.IsFinished()) {
            _activity.testContentViewAdapter.ReviewFinised();

        } else {
            _activity.testContentViewPager.setCurrentItem(_activity.testContentViewPager.getCurrentItem() + 1,false);
        }
    }

    /**
     * Switches to the answer frame. The progress bar is hidden and the countdown flagged first, so
     * its thread exits at its next check instead of timing out. The three flags set the hint,
     * sentence and button panel visibility, and the result is recorded before the frames swap.
     */
    private void ShowContentFrame2(boolean isRemembered, boolean IsShowMemorizeWay, boolean isShowSentence, boolean isShowOperateBtnPanel) {
        _activity.TestFragment.progressBar.setVisibility(View.INVISIBLE);
        this.EndCountDownTime();
        wordName.setVisibility(View.VISIBLE);
        explanation.setVisibility(View.VISIBLE);
        if(true==IsShowMemorizeWay)
        {
            _memorizeWayTextView.setVisibility(View.VISIBLE);
            _memorizeWayTitleTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            _memorizeWayTextView.setVisibility(View.GONE);
            _memorizeWayTitleTextView.setVisibility(View.GONE);
        }

        if(true==isShowSentence)
        {
            _englishSentence.setVisibility(View.VISIBLE);
            _chineseSentence.setVisibility(View.VISIBLE);
            _sentenceTitleTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            _englishSentence.setVisibility(View.GONE);
            _chineseSentence.setVisibility(View.GONE);
            _sentenceTitleTextView.setVisibility(View.GONE);
        }

        if(true==isShowOperateBtnPanel)
        {
            operateBtnPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            operateBtnPanel.setVisibility(View.GONE);
        }



        SetIsRemembered(isRemembered);
        frame1.setVisibility(View.GONE);
        frame2.setVisibility(View.VISIBLE);
    }


    /**
     * Returns to the question frame for a retry. It hides the revealed word again, resets the bar
     * to 0, starts a fresh countdown and stops any word audio still playing.
     */
    private void ShowContentFrame1() {
        wordName.setVisibility(View.INVISIBLE);
        explanation.setVisibility(View.INVISIBLE);
        frame2.setVisibility(View.GONE);
        frame1.setVisibility(View.VISIBLE);
        _activity.TestFragment.progressBar.setProgress(0);
        _activity.TestFragment.progressBar.setVisibility(View.VISIBLE);
        InitCountDownTime();

        if(MyService.contentPlayer!=null)
        {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
        }

    }

    /**
     * Public so the owner can release the icon bitmap; the reference is dropped even when the
     * bitmap is already invalid.
     */
    public void ClearRes()
    {
        if(testWordIcon!=null)
        {
            if(Tools.IsBitmapValid(testWordIcon))
            {
                testWordIcon.recycle();
            }

            testWordIcon=null;

        }
    }

    /**
     * Only the latest runnable is kept. InitCountDownTime and EndCountDownTime stop it by setting
     * its exist flag.
     */
    public CountDownlRunnable countDownRunnable=null;
    /**
     * Flags any running countdown before starting a new ten-second one on its own thread; the old
     * thread stops at its next wake-up instead of ticking alongside.
     */
    public void InitCountDownTime() {
        if (countDownRunnable != null) {
            countDownRunnable.exist=true;
        }

        countDownRunnable = new CountDownlRunnable(10);
        Thread thread = new Thread(countDownRunnable);
        thread.start();
    }
    public void EndCountDownTime() {
        if (countDownRunnable != null) {
            countDownRunnable.exist=true;
        }
    }

    /**
     * Counts myProgress down from 100 over 100 sleeps. For 10 seconds, oneSleepTime is 10*1000/100
     * = 100 ms and step is 100/10 = 10. Every tenth decrement, at 90, 80 and so on down to 10,
     * moves the bar to 100-myProgress, from 10 up to 90, and plays a tick.
     */
    public class CountDownlRunnable implements Runnable {
        public int myProgress = 100;
        /**
         * Volatile because the UI thread sets it while the countdown thread reads it.
         */
        public volatile boolean exist = false;
        int step = 0;
        int oneSleepTime = 0;

        int totalSeconds=0;
        public CountDownlRunnable(int pSeconds) {
            totalSeconds=pSeconds;
            oneSleepTime = pSeconds*1*1000 / 100;
            step = 100 / totalSeconds;
        }

        /**
         * After each sleep it quits if stopped or if this page is no longer the adapter's current
         * word. At 0 it fills the bar, plays the wrong sound and posts ShowContentFrame2 to the UI
         * handler, because it runs off the UI thread. It then reads the word and stops itself.
         * Sounds and reading are skipped when the test is muted or the UI is paused.
         */
        @Override
        public void run() {
            try {
                while (exist!=true)
                {
                    Thread.sleep(oneSleepTime);

                    // exist is checked again here because the UI thread may have set it during the
                    // sleep.
                    if (exist||false == _dataIndex.equals(_activity.testContentViewAdapter.GetWordName()))
                    {
                        return;
                    }

                    myProgress--;
                    if (myProgress <= 0)
                    {
                        _activity.TestFragment.progressBar.setProgress(100);

                        if(false ==app.SysConfig.UseMuteTest&&false ==MainActivity.mIsUIPaused)
                        {
                            app.smallAudioManager.PlayWrongSound();
                        }

                        // Same outcome as a wrong answer: not remembered, hint shown, sentence
                        // hidden.
                        app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                ShowContentFrame2(false,true,false,true);
                            }
                        });
                        if(false ==app.SysConfig.UseMuteTest&&false ==MainActivity.mIsUIPaused)
                        {
                            MainActivity.ReadWord(_dataIndex, _dataIndex, SoundDataEnum.Word, 1000);
                        }
                        exist=true;
                    }
                    else if(myProgress%step==0)
                    {
                        _activity.TestFragment.progressBar.setProgress(100-myProgress);
                        if(false ==app.SysConfig.UseMuteTest&&false ==MainActivity.mIsUIPaused)
                        {
                            app.smallAudioManager.PlayTickSound();
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public WordTestTypeEnum getTestType() {
        return testType;
    }

    @Override
    public void setTestType(WordTestTypeEnum pTestType) {

    }

    @Override
    public int getPos() {
        return position;
    }

    @Override
    public String getWordName() {
        return _dataIndex;
    }

    /**
     * Stores the pager position returned by getPos; nothing else in this class reads it.
     */
    @Override
    public void setPos(int pPos) {
        position = pPos;
    }

    /**
     * Rebinds the page to another word key without reloading content. From then on, handlers, load
     * callbacks and the countdown compare against the new key.
     */
    @Override
    public void setWordName(String pWordName) {
        _dataIndex = pWordName;
    }
}
