/*
 * Shows one vocabulary word as a card: a picture, the spelling with pronunciation and a short
 * explanation, one example sentence, a memorizing method, a user note, learn status, an uploader
 * avatar, remember and mastered buttons, and a purchase link. Init inflates the layout, wires the
 * click handlers and ends with LoadRes, which asks the app's asynchronous loaders for the word
 * text, its picture and its audio; ReUse, UpdateIcon and UpdateText run the same loading again for
 * a new or the current word. Loaded data goes through SetAllContent or SetAllTextContent into the
 * individual Set methods, and each of those sets the text and visibility of one section.
 * contentWordName is the shared key: every loader callback checks against it and drops results for
 * a word the view no longer shows. The picture and avatar bitmaps are held in fields and recycled
 * when a different bitmap replaces them.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.UIConfiguration;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.share.third.ShareEntryFragment;
import com.midenor.words.LearnStatusAttributeEnum;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.Word;
import com.midenor.words.WordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The inflated layout is attached straight to this LinearLayout, so this object is its own root
 * view.
 */
public class ContentItem extends LinearLayout implements IListenOrientation,IUpdateUI{
	LinearLayout _outerPannel=null;
    MyImageView _iconImageView=null;

	TextView _btnRemember=null;
    TextView _btnMastered=null;

	TextView _wordtext=null;
	TextView _explanation=null;
	TextView _englishSentence=null;
	TextView  _chineseSentence=null;
	TextView _joke=null;
	TextView _memorizeWayTextView=null;
	TextView _memorizeWayTitleTextView=null;
	TextView _sentenceTitleTextView=null;
	TextView _jokeTitleTextView=null;
    TextView _usernoteTextView=null;
	LinearLayout _wordInfoPannel=null;
	ImageView purchaseImageView=null;
	MyImageView searchWordInMemoryBtn=null;
    MyImageView searchSordInSentenceBtn=null;
	View memoryStateBtnPanel=null;
	View shareBtn=null;
	
	View _memoryWayPanel=null;
	View _sentencePanel=null;
	
    TextView _topTipForJoke=null;
    TextView _topTipForPic=null;
    TextView _topTipForMemory=null;
    TextView _topTipForLookup=null;

    View _topTipBtn=null;

	View _wordReadPanel=null;

	TextView _learnStatusTextview=null;
	/**
	 * These two flags hold the last value passed to SetIsRemembered and SetIsMasted; IsRemembered
	 * and IsMasted return them.
	 */
	private boolean _isRemembered=false;
	private boolean _isMasted=false;
	private boolean _showImageButton=true;  //是否显示熟知与掌握按钮
    MainActivity _activity=null;

    /**
     * The word currently shown. Loader callbacks compare against it so that a late result for a
     * previous word is ignored. The share, mirror and picture handlers also read it, and they
     * treat an empty value as no word selected.
     */
    private String contentWordName="";
    /**
     * Stored even when the purchase icon is hidden. The icon's click handler opens it only when it
     * is non-empty.
     */
    private String _linkUrl="";
    /**
     * The picture bitmap currently shown, or null while the default image is displayed. SetIcon
     * recycles it before a different bitmap takes its place.
     */
    private Bitmap wordPic=null;
    RoundImageView _userIcon=null;
    private Bitmap userIconBitmap=null;
    /**
     * Uploader ids copied from the Word for each section. A value of zero or less means that
     * section has no uploader, and both the avatar click handler and GetUserId rely on this.
     */
    private long userJokeIconId=0;
    private long userPicIconId=0;
    private long userMemoryWayIconId=0;
    private long userSentenceIconId=0;
    private long userExplanationIconId=0;
    /**
     * Static, so one full-size picture is shared by all instances. Each icon tap recycles the
     * previous bitmap before it loads a new one.
     */
    static private Bitmap mBigBitmap=null;
    /**
     * These tip flags are read only by SetIcon, and only isTopTipForJoke changes what it does.
     */
    private boolean isTopTipForJoke=false;
    private boolean isTopTipForPic=false;
    private boolean isTopTipForMemory=false;
    private boolean isTopTipForLookup=false;

	public ContentItem(Context context, AttributeSet attrs, String wordName) {
		super(context, attrs);
		Init(context,wordName);
	}
	public ContentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context,"");
	}

	public ContentItem(Context context, String wordName) {
		super(context);
		Init(context,wordName);
	}
	public ContentItem(Context context) {
		super(context);
		Init(context,"");
	}
	public ContentItem(Context context, AttributeSet attrs, int defStyle,String wordName) {
		super(context, attrs, defStyle);
		Init(context,wordName);
	}
    public ContentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context,"");
    }
	/**
	 * Order matters here. The name is stored first, the layout is inflated before any
	 * findViewById, styling and the empty state are applied, and the handlers are wired. LoadRes
	 * runs last, once every view reference exists. _activity stays null when the context is not a
	 * MainActivity.
	 */
	private void Init(Context context,String wordName) {
		this.contentWordName=wordName;
        if(context instanceof MainActivity)
        {
            _activity =(MainActivity) context;
        }
        // The layout is inflated into this view itself, and every findViewById below depends on
        // that.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_word_content, this);
		_outerPannel=(LinearLayout)findViewById(R.id.outer_panel);
        _iconImageView=(MyImageView)findViewById(R.id.word_icon);
        _btnRemember=(TextView) findViewById(R.id.set_remember_button);
        _btnMastered=(TextView) findViewById(R.id.set_masted_button);
		_wordtext=(TextView) findViewById(R.id.word_textview);
		_explanation=(TextView) findViewById(R.id.explanation_textview);
		_englishSentence=(TextView) findViewById(R.id.english_sentence_textview);
		_chineseSentence=(TextView) findViewById(R.id.english_sentence_explanation_textview);
		_joke=(TextView) findViewById(R.id.joke_textview);
		_memorizeWayTextView=(TextView) findViewById(R.id.memorize_way_textview);
        _memorizeWayTitleTextView=(TextView) findViewById(R.id.memorize_way_title_textview);
        _sentenceTitleTextView=(TextView) findViewById(R.id.sentence_title_textview);
        _jokeTitleTextView=(TextView) findViewById(R.id.joke_title_textview);
        _usernoteTextView=(TextView) findViewById(R.id.usernote_textview);
        purchaseImageView=(ImageView) findViewById(R.id.purchase_icon);
        _userIcon=(RoundImageView)findViewById(R.id.user_icon);
        _wordInfoPannel=(LinearLayout)findViewById(R.id.word_info_panel);
        searchWordInMemoryBtn=(MyImageView)findViewById(R.id.search_word_in_memory);
        searchSordInSentenceBtn=(MyImageView)findViewById(R.id.search_word_in_sentence);
        memoryStateBtnPanel=findViewById(R.id.memory_state_btn_panel);
        shareBtn=findViewById(R.id.share_btn);
        _memoryWayPanel=findViewById(R.id.memory_way_panel);
        _sentencePanel=findViewById(R.id.sentence_panel);
        _topTipForJoke=(TextView)findViewById(R.id.top_tip_for_joke);
        _topTipForPic=(TextView)findViewById(R.id.top_tip_for_pic);
        _topTipForMemory=(TextView)findViewById(R.id.top_tip_for_memory);
        _topTipForLookup=(TextView)findViewById(R.id.top_tip_for_lookup);
        _topTipBtn=findViewById(R.id.top_tip_btn);

        _learnStatusTextview=(TextView)findViewById(R.id.learn_status_textview);
        //控件显示设置
        ChangeDayNightMode(this);
        ChangeLandscapeorPortrait();
        _topTipForJoke.setVisibility(View.GONE);
        _topTipForPic.setVisibility(View.GONE);
        _topTipForMemory.setVisibility(View.GONE);
        _topTipForLookup.setVisibility(View.GONE);
        _topTipBtn.setVisibility(View.GONE);
        this.isTopTipForJoke=false;
        this.isTopTipForPic=false;
        this.isTopTipForMemory=false;
        this.isTopTipForLookup=false;
        _memoryWayPanel.setBackgroundResource(R.drawable.border_hightlight_empty);
        //控件赋值及事件设置
        SetAllContent(null,0,0);
        _userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds matching lists of distinct uploader ids and labels, in the order joke,
                // picture, memorizing method, sentence, explanation. An id already in the list is
                // skipped. For example, if the joke and picture uploader are both 7, the list
                // holds 7 once, with the joke label.
                List<Long> lstUserIds=new ArrayList<Long>();
                List<String> lstUserNames=new ArrayList<String>();
                if(userJokeIconId>0&&!lstUserIds.contains(userJokeIconId)) {
                    lstUserIds.add(userJokeIconId);
                    lstUserNames.add("笑话上传者");
                }
                if(userPicIconId>0&&!lstUserIds.contains(userPicIconId)) {
                    lstUserIds.add(userPicIconId);
                    lstUserNames.add("图片上传者");
                }
                if(userMemoryWayIconId>0&&!lstUserIds.contains(userMemoryWayIconId)) {
                    lstUserIds.add(userMemoryWayIconId);
                    lstUserNames.add("记忆方法上传者");
                }
                if(userSentenceIconId>0&&!lstUserIds.contains(userSentenceIconId)) {
                    lstUserIds.add(userSentenceIconId);
                    lstUserNames.add("句子上传者");
                }
                if(userExplanationIconId>0&&!lstUserIds.contains(userExplanationIconId)) {
                    lstUserIds.add(userExplanationIconId);
                    lstUserNames.add("单词解释上传者");
                }
                // When no section has an uploader, a single entry with id 0 and an empty label is
                // added, so the fragment never gets empty lists.
                if(lstUserIds.size()==0) {
                    lstUserIds.add(0l);
                    lstUserNames.add("");
                }
                LoadUserIconFromWeb(GetUserId());
                MainActivity.UserAccountInfoFragment userInfoFragment=new MainActivity.UserAccountInfoFragment();
                // The lists reach the fragment through static fields, so they must be assigned
                // before SetOuterFunctionFragment shows it.
                MainActivity.UserAccountInfoFragment.mUserIdList=lstUserIds;
                MainActivity.UserAccountInfoFragment.mUserDEscriptionList=lstUserNames;
                MainActivity.SetOuterFunctionFragment(userInfoFragment,R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        //分享操作
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no word selected, the handler shows a toast, hides the study function panel
                // and skips sharing.
                if(Tools.IsNullOrEmpty(contentWordName))
                {
                    MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getResources().getString(R.string.no_selected_word_share));
                    MainActivity.StudyFragment.ShowStudyFuncBtnPanel(false);
                    return;
                }
                ShareEntryFragment shareEntryFragment=new ShareEntryFragment();
                Bitmap sharePic=MainActivity.getShareBitmap(contentWordName);
                shareEntryFragment.InitSharePic(sharePic);
                MainActivity.SetOuterFunctionFragment(shareEntryFragment,0, 0);
            }
        });


		_iconImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                // If a valid picture is on screen, a tap opens the full-size local file. Otherwise
                // the tap retries the network download, but only when no local file exists and
                // downloading is currently allowed.
                if(Tools.IsBitmapValid(wordPic)==true)
                {
                    String picName=MainActivity.app.GetDynamicWordPicName(contentWordName);
                    if(MainActivity.app.IsLocalWordPicExist(picName))
                    {
                        // The previous full-size bitmap is recycled first. Because the field is
                        // static, this also releases a bitmap that another ContentItem opened.
                        if(Tools.IsBitmapValid(mBigBitmap)) {
                            mBigBitmap.recycle();
                            mBigBitmap = null;
                        }
                        mBigBitmap=MainActivity.app.GetLocalWordPic(picName);
                        // If GetLocalWordPic returns null, nothing opens and mBigBitmap stays
                        // null.
                        if(mBigBitmap!=null) {
                            MainActivity.PicShowFragment fragment = new MainActivity.PicShowFragment();
                            fragment.SetInitBitmap(mBigBitmap);
                            MainActivity.SetOuterFunctionFragment(fragment, R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }
                else {
                        String picName=MainActivity.app.GetDynamicWordPicName(contentWordName);
                        if(!MainActivity.app.IsLocalWordPicExist(picName)) {
                            if(MainActivity.app.CanDownloadIcon()) {
                                LoadWord_SetIcon(contentWordName);
                            }
                        }
                }

			}
		});
		//单词朗读
		findViewById(R.id.word_read_panel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast only warns that there is no local audio and no network. Reading and
				// the audio load still run after it. The word panel reads the word itself, while
				// the sentence handler below reads the displayed English sentence.
				if(!MainActivity.app.IsLocalAudioExist(_wordtext.getText().toString(),_englishSentence.getText().toString())&&!NetTools.isNetworkAvailable(_activity))
				{
					_activity.ShowToast(_activity.getString(R.string.no_net_service));
				}
				MainActivity.ReadWord(_wordtext.getText().toString(),_wordtext.getText().toString(), SoundDataEnum.Word);
				MainActivity.app.NetAudioLoad(_wordtext.getText().toString());
			}
		});
		//句子朗读
		_englishSentence.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MainActivity.app.IsLocalAudioExist(_wordtext.getText().toString(),_englishSentence.getText().toString())&&!NetTools.isNetworkAvailable(_activity))
				{
					_activity.ShowToast(_activity.getString(R.string.no_net_service));
				}
				MainActivity.ReadWord(_wordtext.getText().toString(), _englishSentence.getText().toString(), SoundDataEnum.EnglishSentence);
				MainActivity.app.NetAudioLoad(_wordtext.getText().toString());
			}
		});
		//解释点击
		_explanation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        //记忆方法点击
        _memorizeWayTitleTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        _memorizeWayTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

		//备注
		_usernoteTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		purchaseImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // An empty link makes the tap do nothing. Otherwise the URL is passed to the
                // browser fragment through its static InitUrl before the fragment is shown.
                if(Tools.IsNullOrEmpty(_linkUrl))
                {
                    return;
                }
                MainActivity.WebBrowserFragment.InitUrl=_linkUrl;
                MainActivity.SetOuterFunctionFragment(new MainActivity.WebBrowserFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
		});
        //图片长按
        _iconImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no word is selected leaves the long press unconsumed.
                // Otherwise the picture section is mirrored and the event is consumed.
                if(Tools.IsNullOrEmpty(contentWordName))
                {
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_mirror));
                    return false;
                }
                MainActivity.StudyFragment.attemptMirror(ShareContentItem.ShareShowPartionEnum.ShowPicture,contentWordName);
                return true;
            }
        });
        //备注长按
        _usernoteTextView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(Tools.IsNullOrEmpty(contentWordName))
                {
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_mirror));
                    return false;
                }
                MainActivity.StudyFragment.attemptMirror(ShareContentItem.ShareShowPartionEnum.ShowJoke,contentWordName);
                return true;
            }
        });

        //记忆方法标题长按
        _memorizeWayTitleTextView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The memorizing method's title and its content both mirror the same
                // ShowMemorizeWay section.
                if(Tools.IsNullOrEmpty(contentWordName))
                {
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_mirror));
                    return false;
                }
                MainActivity.StudyFragment.attemptMirror(ShareContentItem.ShareShowPartionEnum.ShowMemorizeWay,contentWordName);
                return true;
            }
        });
        //记忆方法内容长按
        _memorizeWayTextView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(Tools.IsNullOrEmpty(contentWordName))
                {
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_mirror));
                    return false;
                }
                MainActivity.StudyFragment.attemptMirror(ShareContentItem.ShareShowPartionEnum.ShowMemorizeWay,contentWordName);
                return true;
            }
        });
        //记忆方法查单词
        searchWordInMemoryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Words are taken from the memorizing method text as it is currently displayed. A
                // null or empty result shows a toast instead of opening the related words list.
                String str=_memorizeWayTextView.getText().toString();

                List<String> relatedWordList  = MainActivity.app.GetWordsFromSentence(str);
                if (relatedWordList != null && relatedWordList.size() > 0) {
                    MainActivity.RelatedWordsFragment dlg = new MainActivity.RelatedWordsFragment();
                    dlg.RelatedWordsList = relatedWordList;
                    MainActivity.SetOuterFunctionFragment(dlg,R.anim.slide_in_right, R.anim.slide_out_left);

                } else {
                    MainActivity.mainActivity.ShowToast(getResources().getString(R.string.no_word_text));
                }
            }
        });

        //例句查单词
        searchSordInSentenceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same as the memorizing method lookup, but words are taken from the displayed
                // English example sentence.
                String str=_englishSentence.getText().toString();

                List<String> relatedWordList  = MainActivity.app.GetWordsFromSentence(str);
                if (relatedWordList != null && relatedWordList.size() > 0) {
                    MainActivity.RelatedWordsFragment dlg = new MainActivity.RelatedWordsFragment();
                    dlg.RelatedWordsList = relatedWordList;
                    MainActivity.SetOuterFunctionFragment(dlg,R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    MainActivity.mainActivity.ShowToast(getResources().getString(R.string.no_word_text));
                }
            }
        });


		LoadRes();
	}

    /**
     * Points this instance at another word. It resets to the empty state first, so nothing from
     * the old word stays visible while the new data loads, and then starts loading.
     */
    public void ReUse(String wordName)
    {
        contentWordName=wordName;
        SetAllContent(null,0,0);
        LoadRes();
    }
	//设置记忆状态按钮面板的可见性
	public void SetMemoryStateBtnPanelVisibilite(int visibilite)
	{
		memoryStateBtnPanel.setVisibility(visibilite);
	}
    public void SetShareBtnVisibilite(int visibilite)
    {
        shareBtn.setVisibility(visibilite);
    }
    /**
     * INVISIBLE hides the avatar but keeps its space in the layout.
     */
    private void InitUserIcons()
    {
        _userIcon.setVisibility(View.INVISIBLE);
    }
	/**
	 * Chooses the day or night colors from SysConfig.IsNightMode. The picture alpha is read as a
	 * float from a dimension resource, and the color state lists give the clickable word and
	 * sentence their pressed colors.
	 */
	public void ChangeDayNightMode(View param)
	{
		if(MainActivity.app.SysConfig.IsNightMode==false) {
			TypedValue typedValue=new TypedValue();
			getResources().getValue(R.dimen.picture_alpha_value, typedValue, true);
			float bgAlpha = typedValue.getFloat();
			_iconImageView.setAlpha(bgAlpha);
			_wordtext.setTextColor(getResources().getColorStateList(R.color.voice_word_style));
			_explanation.setTextColor(getResources().getColor(R.color.pronunciation_color));
			_englishSentence.setTextColor(getResources().getColorStateList(R.color.voice_sentenct_style));
			_chineseSentence.setTextColor(getResources().getColor(R.color.dark_gray_color));
			_joke.setTextColor(getResources().getColor(R.color.joke_color));
			_memorizeWayTextView.setTextColor(getResources().getColor(R.color.memroize_way_color));
			_memorizeWayTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
			_sentenceTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
			_jokeTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color));
            _usernoteTextView.setTextColor(getResources().getColor(R.color.joke_color));
			purchaseImageView.setImageResource(R.mipmap.purchase);
		}
		else
		{
			TypedValue typedValue=new TypedValue();
			getResources().getValue(R.dimen.picture_alpha_value_night, typedValue, true);
			float bgAlpha = typedValue.getFloat();
			_iconImageView.setAlpha(bgAlpha);
			_wordtext.setTextColor(getResources().getColorStateList(R.color.voice_word_style_night));
			_explanation.setTextColor(getResources().getColor(R.color.pronunciation_color_night));
			_englishSentence.setTextColor(getResources().getColorStateList(R.color.voice_sentenct_style_night));
			_chineseSentence.setTextColor(getResources().getColor(R.color.chinese_color_night));
			_joke.setTextColor(getResources().getColor(R.color.joke_color_night));
			_memorizeWayTextView.setTextColor(getResources().getColor(R.color.memroize_way_color_night));
			_memorizeWayTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color_night));
			_sentenceTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color_night));
			_jokeTitleTextView.setTextColor(getResources().getColor(R.color.content_title_color_night));
            _usernoteTextView.setTextColor(getResources().getColor(R.color.common_text_color_night));

			purchaseImageView.setImageResource(R.mipmap.purchase);
		}
	}

    public String GetWordName()
    {
        return this.contentWordName;
    }
	/**
	 * The word goes straight into _wordtext, and a null or empty word clears it. Pronunciation and
	 * explanation are combined into one styled string in _explanation.
	 */
	public ContentItem SetWordText(String word,String pronunciation,String explanation)
	{
        StringBuilder sb=new StringBuilder();
        if(word!=null&&!word.isEmpty()) {
            _wordtext.setText(word);
        }
        else{
            _wordtext.setText("");
        }
        SpannableString textSpannableString=new SpannableString(sb.toString());
        sb.setLength(0);

        int pronunciationStart=-1;
        int pronunciationLength=0;
        int explanationStart=-1;
        int explanationLength=0;
        // Example: with pronunciation "ab" and explanation "x" the text is "[ab] x". The
        // pronunciation span starts at 0 with length 2+2=4, which covers "[ab]" but not the
        // trailing space. The explanation starts at 5 with length 1.
        if(pronunciation!=null&&!pronunciation.isEmpty())
        {
            pronunciationStart=sb.length();
            sb.append("[");
            sb.append(pronunciation);
            sb.append("] ");
            pronunciationLength=2+pronunciation.length();
        }
        if(explanation!=null&&!explanation.isEmpty())
        {
            explanationStart=sb.length();
            sb.append(explanation);
            explanationLength=explanation.length();
        }
        textSpannableString=new SpannableString(sb.toString());
        // A span is added only for a part that is present, so a missing pronunciation leaves the
        // explanation starting at 0. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's
        // edges unstyled.
        if(pronunciationLength>0) {
            textSpannableString.setSpan(UIConfiguration.pronunSizeSpan, pronunciationStart, pronunciationStart + pronunciationLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpannableString.setSpan(UIConfiguration.pronunCustomTypefaceSpan, pronunciationStart, pronunciationStart + pronunciationLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(explanationLength>0)
        {
            textSpannableString.setSpan(UIConfiguration.explanationSizeSpan, explanationStart, explanationStart + explanationLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        _explanation.setText(textSpannableString);
		return this;
	}


	/**
	 * With isShow false, the whole sentence panel and the lookup button are hidden. With isShow
	 * true, all three texts are set. If the English sentence is empty, the title, both sentences
	 * and the lookup button are hidden while the panel itself stays visible.
	 */
	public ContentItem SetSentence(boolean isShow,String sentenceType,String english,String chinese)
	{
		if(isShow==false)
		{
			_sentencePanel.setVisibility(View.GONE);
			_sentenceTitleTextView.setVisibility(View.GONE);
            _englishSentence.setVisibility(View.GONE);
			_chineseSentence.setVisibility(View.GONE);

            searchSordInSentenceBtn.setVisibility(View.GONE);
			return this;
		}
		_sentencePanel.setVisibility(View.VISIBLE);
        UITools.CoreSetText(_sentenceTitleTextView,  sentenceType, true);
        UITools.CoreSetText(_englishSentence, english, true);
		UITools.CoreSetText(_chineseSentence, chinese, true);
        if(Tools.IsNullOrEmpty(english))
        {
            _sentenceTitleTextView.setVisibility(View.GONE);
            _englishSentence.setVisibility(View.GONE);
            _chineseSentence.setVisibility(View.GONE);

            searchSordInSentenceBtn.setVisibility(View.GONE);
            return this;
        }
        searchSordInSentenceBtn.setVisibility(View.VISIBLE);
		return this;
	}

    public String GetEnglishSentence()
    {
        return UITools.CoreGetText(_englishSentence);
    }
    public String GetChineseSentence()
    {
        return UITools.CoreGetText(_chineseSentence);
    }

    /**
     * With isShow false, the note view is hidden. With isShow true, only the text is set and this
     * method does not change visibility itself.
     */
    public ContentItem SetUserNote(boolean isShow,String userNote)
    {

        if(isShow==false)
        {
            _usernoteTextView.setVisibility(View.GONE);
            return this;
        }
        UITools.CoreSetText(_usernoteTextView, userNote, true);
        return this;
    }
    public String GeUserNote()
    {
        return UITools.CoreGetText(_usernoteTextView);
    }
	/**
	 * With isShow false, the joke and its title are hidden and no text is set. Otherwise the title
	 * is shown only when the joke text is non-empty.
	 */
	public ContentItem SetJoke(boolean isShow,String joke)
	{
		if(isShow==false)
		{
            _jokeTitleTextView.setVisibility(View.GONE);
			_joke.setVisibility(View.GONE);
			return this;
		}
		UITools.CoreSetText(_joke, joke , true);
        if(Tools.IsNullOrEmpty(joke))
        {
            _jokeTitleTextView.setVisibility(View.GONE);
        }
        else{
            _jokeTitleTextView.setVisibility(View.VISIBLE);
        }
		return this;
	}
	public String GetJoke()
	{
		return UITools.CoreGetText(_joke);
	}
	/**
	 * Works like SetSentence. With isShow false, the panel, title, text and lookup button are all
	 * hidden. An empty method text hides everything inside the panel but leaves the panel visible.
	 */
	public ContentItem SetMemorizeWay(boolean isShow,String memorizeWayType,String memorizeWay)
	{
		if(isShow==false)
		{
			_memoryWayPanel.setVisibility(View.GONE);
			_memorizeWayTitleTextView.setVisibility(View.GONE);
			_memorizeWayTextView.setVisibility(View.GONE);

            searchWordInMemoryBtn.setVisibility(View.GONE);

			return this;
		}
		_memoryWayPanel.setVisibility(View.VISIBLE);
		UITools.CoreSetText(_memorizeWayTitleTextView, memorizeWayType , true);
		UITools.CoreSetText(_memorizeWayTextView,  memorizeWay , true);
        if(Tools.IsNullOrEmpty(memorizeWay))
        {
            _memorizeWayTitleTextView.setVisibility(View.GONE);
            _memorizeWayTextView.setVisibility(View.GONE);

            searchWordInMemoryBtn.setVisibility(View.GONE);
            return this;
        }
        searchWordInMemoryBtn.setVisibility(View.VISIBLE);

		return this;
	}
	public String GetMemorizeWay()
	{
		return UITools.CoreGetText(_memorizeWayTextView);
	}
	/**
	 * A different bitmap causes the current one to be recycled first. Passing the same bitmap
	 * again keeps it alive. Null or invalid input shows the app's default picture and clears the
	 * field.
	 */
	public ContentItem SetIcon(Bitmap wordPic)
	{
        if(this.wordPic!=wordPic) {
            ClearPicBitmap();
        }
        // The condition is true whenever isTopTipForJoke is false. For example, with only
        // isTopTipForPic set, the first part is false and the second part is true, so the picture
        // is set. Only the joke tip hides the picture view.
        if((isTopTipForJoke||isTopTipForPic||isTopTipForMemory||isTopTipForLookup)==false||isTopTipForJoke==false) {
            if (Tools.IsBitmapValid(wordPic)) {
                UITools.CoreSetImage(_iconImageView, wordPic, false);
                this.wordPic = wordPic;
            } else {
                _iconImageView.setImageBitmap(MainActivity.app.GetDefaultPicImg());
                this.wordPic = null;
            }
        }
        else
        {
            _iconImageView.setVisibility(View.GONE);
        }
		return this;
	}
	/**
	 * The link is stored before either check, so the click handler sees it even when the icon is
	 * hidden. The icon is visible only when isShow is true and the link is non-empty.
	 */
	public ContentItem SetPurchaseIcon(boolean isShow,String linkUrl)
	{
        _linkUrl=linkUrl;
		if(isShow==false)
		{
			purchaseImageView.setVisibility(View.GONE);
			return this;
		}
        if(Tools.IsNullOrEmpty(linkUrl))
        {
            purchaseImageView.setVisibility(View.GONE);
            return this;
        }
        purchaseImageView.setVisibility(View.VISIBLE);
		return this;
	}
	public Bitmap GetIcon()
	{
		return UITools.CoreGetImage(_iconImageView);
	}


	/**
	 * Fills every text section from a Word. Null resets the view to an empty state: all sections
	 * are hidden, both state buttons lose their listeners and are hidden, and the info panel,
	 * avatar and picture become invisible.
	 */
	public ContentItem SetAllTextContent(Word word)  {
		String mstatus_str="";
        if(word==null)
            {
                String explanation="";
                String pronunciation="";
                String word_name="";
                SetWordText(word_name, pronunciation, explanation);
                String sentence_english="";
                String sentence_type="";
                String sentence_explanation="";
                SetSentence(false, sentence_type, sentence_english, sentence_explanation);
                String joke="";
                SetJoke(false, joke);
                String memorize_way="";
                String memorize_way_title="";
                SetMemorizeWay(false, memorize_way_title, memorize_way);
                String usernote="";
                SetUserNote(false, usernote);
                SetRememberBtnClickListener("", null);
                SetIsRemembered(false);
                SetIsMasted(false);
                SetMastedBtnClickListener("", null);
                String purchase_url="";
                SetPurchaseIcon(false, purchase_url);

                _btnRemember.setVisibility(GONE);
                _btnMastered.setVisibility(GONE);

                _wordInfoPannel.setVisibility(GONE);
                _userIcon.setVisibility(INVISIBLE);
                _iconImageView.setVisibility(INVISIBLE);
                _learnStatusTextview.setText("");

                return this;
            }

        _wordInfoPannel.setVisibility(VISIBLE);
        _userIcon.setVisibility(VISIBLE);

        // The uploader ids are copied before LoadUserIcon, because GetUserId picks the avatar
        // owner from these fields.
        userJokeIconId=word.UserIdForJoke;
        userPicIconId=word.UserIdForPic;
        userMemoryWayIconId=word.UserIdForMemoryWay;
        userSentenceIconId=word.UserIdForSentence;
        userExplanationIconId=word.UserIdForExplanation;
        LoadUserIcon(GetUserId());

        //名字和音标释义
		String explanation=word.GetBriefExplanation();
		String pronunciation=word.GetPronunciation();
		String word_name=word.GetWord();
        SetWordText(word_name, pronunciation, explanation);
		// The learn status is a bit set, and a flag counts only if all of its bits are present.
		// For example, with a flag value of 2 and a status of 6, 6&2 is 2, so the flag is set.
		if((word.GetLearnStatusValue()&LearnStatusAttributeEnum.IsRemembered.GetValue())==LearnStatusAttributeEnum.IsRemembered.GetValue())
		{
			SetIsRemembered(true);
		}else {
			SetIsRemembered(false);
		}
		if((word.GetLearnStatusValue()&LearnStatusAttributeEnum.IsMasted.GetValue())==LearnStatusAttributeEnum.IsMasted.GetValue())
		{
			SetIsMasted(true);
		}else {
			SetIsMasted(false);
		}

		// Only one sentence is shown: the first original sentence if one exists, otherwise the
		// first useful sentence, otherwise the first grammar sentence. The user's ShowSentence
		// setting decides whether it is visible.
		if(word.GetOricalSentenceSum()>0)
		{
            SetSentence(MainActivity.app.UserInfo.CurrentUserData.Config.ShowSentence,WordInfo.GetSentenceTypeName(SentenceTypeEnum.OricalSentence, true), word.GetOricalSentence(0), word.GetOricalSentenceExplanation(0));
		}
		else if(word.GetUsefulSentenceSum()>0)
		{
            SetSentence(MainActivity.app.UserInfo.CurrentUserData.Config.ShowSentence,WordInfo.GetSentenceTypeName(SentenceTypeEnum.UsefulSentence, true), word.GetUsefulSentence(0), word.GetUsefulSentenceExplanation(0));
		}
		else if(word.GetGrammarPointSum()>0)
		{
            SetSentence(MainActivity.app.UserInfo.CurrentUserData.Config.ShowSentence,WordInfo.GetSentenceTypeName(SentenceTypeEnum.GrammarSentence, true), word.GetGrammarSentence(0), word.GetGrammarSentenceExplanation(0));
        }
		else
		{
            SetSentence(false, "", "", "");
        }
		if(word.GetMemorizeMetholdSum()>0)
		{
            SetMemorizeWay(MainActivity.app.UserInfo.CurrentUserData.Config.ShowMemorizeWay,WordInfo.GetMemorizeWayName(word.GetMemorizeMetholdEnum(0), true),word.GetMemorizeMetholdDescription(0));
		}
        else
        {
            SetMemorizeWay(false, "", "");
        }
		// SetJoke is called with isShow false in both branches, so the joke section ends up hidden
		// whatever the word holds.
		if(word.GetJokeSum()>0)
		{
            SetJoke(false, word.GetJokeSentence(0));
		}
        else
		{
            SetJoke(false,  null);
        }
        SetUserNote(MainActivity.app.UserInfo.CurrentUserData.Config.ShowUserNote, word.GetUserNotes());
        // The purchase icon appears only if the word has a non-empty link.
        SetPurchaseIcon(true,word.GetLinkUrl());
        _iconImageView.setVisibility(VISIBLE);
        //学习状态
        LearnInfoWordItem learnInfo=Tools.FindLearnInfoByWordName(MainActivity.app.UserInfo.CurrentUserData.LearnInfos,word.GetWord());
        if(learnInfo!=null)
        {
            int sum=learnInfo.TotalMemorizedTimes+learnInfo.TotalWrongTimes;
            if(sum>0)
            {
                mstatus_str="共记"+sum+"次";
            }
            if(learnInfo.NextMemorizeTime>0) {

                mstatus_str=mstatus_str+"  下次复习:"+Tools.ConvertLongToStringTime(learnInfo.NextMemorizeTime,"MM-dd");
            }
        }
        _learnStatusTextview.setText(mstatus_str);
		return this;
	}
	/**
	 * Null resets the avatar, the text and the picture to defaults. Otherwise the text is filled
	 * and, when the word has a picture, the picture is decoded at the given size and shown. When
	 * the word has no picture, SetIcon is not called, so the current picture stays.
	 */
	public ContentItem SetAllContent(Word word,int width,int height)
	{
        if(word==null)
        {
            InitUserIcons();
            SetAllTextContent(null);
            SetIcon(null);
            return this;
        }
		String explanation=word.GetBriefExplanation();

		String pronunciation=word.GetPronunciation();
		String word_name=word.GetWord();

        // SetAllTextContent calls SetWordText again with the same values, so this earlier call
        // only sets the heading text sooner.
        SetWordText(word_name, pronunciation, explanation);
		SetAllTextContent(word);
        DefaultImage wordPicInfo=(DefaultImage)word.GetIconPicture();
		if(wordPicInfo!=null)
        {
            // A size of 10 or less counts as unknown and falls back to the screen size. For
            // example, SetAllContent(word,0,0) decodes the picture at screenWidth by screenHeight.
            if(width<=10)
                width=MainActivity.screenWidth;
            if(height<=10)
                height=MainActivity.screenHeight;
            Bitmap wordpic=(Bitmap)wordPicInfo.GetImage(width,height);
            SetIcon(wordpic);
        }
        return this;
	}
    /**
     * The app chooses whose avatar to show from the five uploader ids. Both the initial load and
     * the web callback's staleness check use this result.
     */
    public long GetUserId()
    {
        return MainActivity.app.GetShowPicUserId(userJokeIconId,userPicIconId,userMemoryWayIconId,userSentenceIconId,userExplanationIconId);
    }

	/**
	 * The flag is stored, so later calls to SetIsRemembered and SetIsMasted keep the same button
	 * visibility.
	 */
	public void ShowImageButton(boolean value){
        _showImageButton=value;
		if(_showImageButton){
			_btnRemember.setVisibility(View.VISIBLE);
            _btnMastered.setVisibility(View.VISIBLE);
		}else{
			_btnRemember.setVisibility(View.GONE);
            _btnMastered.setVisibility(View.GONE);
		}
	}
	/**
	 * Both states use the same background. Only the label and the text color change: orange when
	 * remembered, gray when not.
	 */
	public void SetIsRemembered(boolean remember){
		if(_showImageButton){
			_btnRemember.setVisibility(View.VISIBLE);
		}else{
			_btnRemember.setVisibility(View.GONE);
		}
		if(remember){
			_btnRemember.setText(getResources().getText(R.string.remember_text));
			_btnRemember.setTextColor(Color.parseColor("#ff8800"));
            _btnRemember.setBackgroundResource(R.drawable.a_btn_small_round_corner_gray_style);
		}else{
			_btnRemember.setText(getResources().getText(R.string.not_remember_text));
			_btnRemember.setTextColor(Color.parseColor("#777777"));
            _btnRemember.setBackgroundResource(R.drawable.a_btn_small_round_corner_gray_style);
		}
		_isRemembered=remember;
	}
	/**
	 * The word is stored as the button's tag so a shared listener can tell which word was tapped.
	 * SetAllTextContent(null) passes an empty tag and a null listener to detach the previous one.
	 */
	public void SetRememberBtnClickListener(String word,View.OnClickListener clickListener){
		if(_btnRemember!=null)
		{
			_btnRemember.setTag(word);
			_btnRemember.setOnClickListener(clickListener);
		}
	}
	public boolean IsRemembered()
	{
		return _isRemembered;
	}

    public void SetIsMasted(boolean masted){
        if(_showImageButton){
            _btnMastered.setVisibility(View.VISIBLE);
        }else{
            _btnMastered.setVisibility(View.GONE);
        }
        if(masted){
            _btnMastered.setText(getResources().getText(R.string.master_text));
            _btnMastered.setTextColor(Color.parseColor("#ff8800"));
            _btnMastered.setBackgroundResource(R.drawable.a_btn_small_round_corner_gray_style);
        }else{
            _btnMastered.setText(getResources().getText(R.string.not_master_text));
            _btnMastered.setTextColor(Color.parseColor("#777777"));
            _btnMastered.setBackgroundResource(R.drawable.a_btn_small_round_corner_gray_style);
        }
        _isMasted=masted;
    }
    public void SetMastedBtnClickListener(String word,View.OnClickListener clickListener){
        if(_btnMastered!=null)
        {
            _btnMastered.setTag(word);
            _btnMastered.setOnClickListener(clickListener);
        }
    }
    public boolean IsMasted()
    {
        return _isMasted;
    }
    /**
     * Follows the same ownership rule as SetIcon. A different bitmap recycles the current avatar
     * first. A null or recycled bitmap shows the default user image and clears the field.
     */
    private void SetUserIcon(Bitmap value,boolean needMAnimation)
    {
        if(this.userIconBitmap!=value) {
            ClearUserIcons();
        }
            if(value!=null&&value.isRecycled()==false) {
                UITools.CoreSetImage(_userIcon, value, needMAnimation);
                this.userIconBitmap=value;
            }
            else
            {
                _userIcon.setImageBitmap(MainActivity.app.GetDefaultUserImg());
                this.userIconBitmap=null;
            }
    }
	/**
	 * Resets to the default avatar first, so an earlier word's avatar never lingers. A positive id
	 * then loads the locally cached icon, or requests it from the network if there is none.
	 */
	private void LoadUserIcon(long userId)
    {
        SetUserIcon(null,false);
        if(userId<=0)
        {
            return;
        }
        Bitmap bitmap=MainActivity.app.GetLocalUserIcon(MainActivity.app.GetUserIconName(userId));
        if(bitmap!=null) {
            SetUserIcon(bitmap,false);
        }
        else{
            LoadUserIconFromWeb(userId);
        }
    }
    /**
     * Ids of zero or less are ignored. The result arrives through the callback and is not returned
     * here.
     */
    private void LoadUserIconFromWeb(final long userId)
    {
        if(userId<=0)
        {
            return;
        }
        MainActivity.app.asynNetImageLoader.loadData(String.valueOf(userId), MainActivity.app.GetShareIconLoadParam(userId), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object data, String othInfo) {
                DefaultImage userIconDfImage=(DefaultImage)data;
                // A result is accepted only if its key matches the requested id and that id is
                // still the one GetUserId picks. This drops responses for a word the view has
                // since moved away from. The image is decoded at 100 by 100, and the app decides
                // whether to compress it based on the raw byte length.
                if(userIconDfImage!=null&&othInfo.equals(String.valueOf(userId))&&userId==GetUserId()) {
                    SetUserIcon((Bitmap) userIconDfImage.GetImage(100, 100,MainActivity.app.CanCompressUserIcon(userIconDfImage.GetRawByteLength())), false);
                    return true;
                }
                else return false;
            }
        });
    }

	//加载页面需要的数据
	public void LoadRes(){
        // Starts loading the audio, then chooses by whether the picture file exists locally. If it
        // does not, only the text is loaded and the picture is requested from the network when
        // downloading is allowed. If it does, the full content is loaded and the picture comes
        // from the word.
        MainActivity.app.NetAudioLoad(contentWordName);
        String picName=MainActivity.app.GetDynamicWordPicName(contentWordName);
        if(MainActivity.app.IsLocalWordPicExist(picName)==false)
        {
            LoadWord_SetAllTextContent(contentWordName);
            if(MainActivity.app.CanDownloadIcon()) {
                LoadWord_SetIcon(contentWordName);
            }
        }
        else {
            LoadWord_SetAllContent(contentWordName);
        }
    }

	/**
	 * The loader's return value, when non-null, is applied at once. The callback applies its word
	 * only if this view still shows the same name; otherwise it returns false.
	 */
	private void LoadWord_SetAllTextContent(final String wordName)
	{
        Word word=(Word)MainActivity.app.asyncWordLoader.loadData(wordName, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word data, String othInfo) {
                if(!wordName.equals(contentWordName)) {
                    return false;
                }
                SetAllTextContent(data);
                return true;
            }
        });
        if(word!=null) {
            SetAllTextContent(word);
        }
	}
    /**
     * Works like LoadWord_SetAllTextContent, but applies the full content, including the picture,
     * at screen size.
     */
    private void LoadWord_SetAllContent(final String wordName)
    {
        Word word=(Word)MainActivity.app.asyncWordLoader.loadData(wordName, null, new DataLoadCallback<Word>() {
            @Override
            public boolean loadFinish(Word data, String othInfo) {
                if(!wordName.equals(contentWordName)) {
                    return false;
                }
                SetAllContent(data,MainActivity.screenWidth,MainActivity.screenHeight);
                return true;
            }
        });
        if(word!=null) {
            SetAllContent(word, MainActivity.screenWidth, MainActivity.screenHeight);
        }
    }
    /**
     * The picture is requested at 800 by 800. The callback shows it only if the result's key
     * equals the word currently shown; otherwise it returns false.
     */
    private void LoadWord_SetIcon(String wordName)
    {
        MainActivity.app.asynNetImageLoader.loadData(wordName, MainActivity.app.GetContentPicLoadParam(wordName), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object data1, String othInfo) {
                DefaultImage dfImage=(DefaultImage)data1;
                if(dfImage!=null&&contentWordName.equals(othInfo)) {
                    SetIcon((Bitmap) dfImage.GetImage(800, 800, true));
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Recycles the picture only if it is still valid, and then clears the field so SetIcon and
     * this method do not recycle it twice.
     */
    private void ClearPicBitmap()
    {
        if(Tools.IsBitmapValid(wordPic)){
            wordPic.recycle();
            wordPic=null;
        }
    }
	public void ClearUserIcons()
	{
		if(Tools.IsBitmapValid(this.userIconBitmap))
		{
			this.userIconBitmap.recycle();
            this.userIconBitmap =null;
		}
	}
	/**
	 * Recycles both the picture and the avatar bitmap held in this instance's fields. The static
	 * full-size picture is not touched.
	 */
	public void ClearRes()
	{
		ClearPicBitmap();
        ClearUserIcons();
	}

    /**
     * Switches the memorizing method panel between its red highlight border and the plain border
     * that Init sets.
     */
    public void SetMemoryBgHightlight(boolean doHighlight)
    {
        if(doHighlight){
            _memoryWayPanel.setBackgroundResource(R.drawable.border_hightlight_red);
        }
        else
        {
            _memoryWayPanel.setBackgroundResource(R.drawable.border_hightlight_empty);
        }
    }
    @Override
    public void ChangeLandscapeorPortrait()
	{
        int orientation=getResources().getConfiguration().orientation;
	}
    @Override
	public void UpdateIcon(String contentWordName) {
        // An empty or null name reloads the content unconditionally. A name different from the
        // current word is ignored, and a matching name reloads.
        if(Tools.IsNullOrEmpty(contentWordName))
        {

        }
        else if(!this.contentWordName.equals(contentWordName))
        {
            return;
        }
        LoadRes();
	}

    @Override
    public void UpdateText(String contentWordName) {
        // Uses the same matching rule as UpdateIcon, and also reloads everything through LoadRes.
        if(Tools.IsNullOrEmpty(contentWordName))
        {

        }
        else if(!this.contentWordName.equals(contentWordName))
        {
            return;
        }
        LoadRes();
    }

    /**
     * Only sets the flags. The effect shows on the next SetIcon call, which then hides the picture
     * view.
     */
    public void ShowTopTipJoke(){
        isTopTipForJoke=true;
        isTopTipForPic=false;
        isTopTipForMemory=false;
        isTopTipForLookup=false;
    }
}
