/*
 * A list row for one study word. It shows the spelling, a bracketed pronunciation and a brief
 * explanation, with remember and mastered toggle buttons beside them. Depending on the user's
 * ReviewMode, either the word or the explanation can be masked: its text is painted transparent
 * over a gray background, and tapping it flips _isContentHidden to reveal or hide it again.
 * SetWordText fills the texts, turns the learn-status bit flags into the two button images, and
 * tags both buttons with the word so that click listeners supplied by the owner can tell which
 * word was pressed. Init(Context) looks up every child view, and the other methods rely on that
 * having run.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.ReviewModeEnum;
import com.midenor.config.UIConfiguration;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.words.LearnStatusAttributeEnum;

import java.util.ArrayList;
import java.util.List;

public class SmallIconItem extends RelativeLayout implements IUpdateUI{
	/**单词描述图标*/
	ImageView _iconImageView = null;
	/**记住按钮*/
	ImageView _btnRemember = null;
	/**掌握按钮*/
	ImageView _btnMastered = null;
	/**单词拼写文本框*/
	TextView _wordtext = null;
	/**单词发音文本框*/
	TextView _pronunciation = null;
	/**单词释义文本框*/
	TextView _explanation = null;
	/**
	 * Set to GONE at the end of Init(Context) and not shown again anywhere in this class.
	 */
	View _btnPanel = null;
	/**内容是否被隐藏*/
	private boolean _isContentHidden = true;
	/**是否能够操作及显示内容（如记忆、掌握等）*/
	private boolean _isCanOperate = true;
	/**是否处于已经记忆的状态*/
	private boolean _isRemembered = false;
	/**是否处于已经掌握的状态*/
	private boolean _isMasted = false;
	/**Activity上下文控件*/
	MainActivity _activity = null;
	/**
	 * Never null. SetWordText stores "" for a null or empty word, and the click handlers and
	 * UpdateText read this value.
	 */
	private String _wordName = "";
	
	/**
	 * All three constructors end in Init(Context), so a row built in code gets the same views and
	 * listeners as one built from XML.
	 */
	public SmallIconItem(Context context) {
		super(context);
		Init(context);
	}
	public SmallIconItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}
	public SmallIconItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}
	/** 初始化 
	 * @param context 上下文控件
	 * @return void
	 */
	private void Init(Context context)
	{
		// Stays null when the context is not a MainActivity. SmallIconViewAdapter passes the
		// application object, for example. The handlers below reach the activity only through
		// MainActivity's static members.
		if (context instanceof MainActivity) {
			_activity = (MainActivity)context;
		}
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_word_small_icon, this);
		_iconImageView = (ImageView)findViewById(R.id.word_icon);
		_btnRemember = (ImageView)findViewById(R.id.set_remember_button);
		_btnMastered = (ImageView)findViewById(R.id.set_masted_button);
		_wordtext = (TextView)findViewById(R.id.word_textview);
		_pronunciation = (TextView)findViewById(R.id.pronunciation_textview);
		_explanation = (TextView)findViewById(R.id.explanation_textview);
		_btnPanel = findViewById(R.id.btn_panel);	
		_wordtext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity.ReadWord(_wordName, _wordName, SoundDataEnum.Word);	
				MainActivity.app.NetAudioLoad(_wordName);
			}
		});
		// Tapping the arrow makes this word the user's current word and opens a
		// RelatedWordsFragment whose list holds only this word. With an empty word the tap does
		// nothing.
		View rightArrow = findViewById(R.id.right_arrow);	
		rightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String wordName = _wordName;
				if (Tools.IsNullOrEmpty(wordName)) {
					return;
				}
				MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName = wordName;
				List<String> relatedWordsList = new ArrayList<String>();
				relatedWordsList.add(wordName);
				MainActivity.RelatedWordsFragment fragment = new MainActivity.RelatedWordsFragment();
				fragment.RelatedWordsList = relatedWordsList;
				MainActivity.SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);			
			}
		});
		
		// 监听器 - 释义
		_explanation.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tap toggles only when the row is operable and the mode is
				// SeeWordGuessExplana, the mode in which Init masks the explanation. Each accepted
				// tap switches between transparent-on-gray and normal text.
				if (_isCanOperate == false) {	
					return;
				}
				
				if (MainActivity.app.UserInfo.CurrentUserData.Config.ReviewMode != ReviewModeEnum.SeeWordGuessExplana) {
					return;
				}
				_isContentHidden = !_isContentHidden;
				// The press sound plays only when the user's ReadWhenWordChange option is on.
				if (MainActivity.app.UserInfo.CurrentUserData.Config.ReadWhenWordChange) {
					MainActivity.app.smallAudioManager.PlayPressSound();
				}
				if (_isContentHidden) {				
					_explanation.setTextColor(MainActivity.app.getResources().getColor(R.color.transparent));
					_explanation.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.gray_bg));
				}
				else {
					_explanation.setTextColor(MainActivity.app.getResources().getColor(R.color.common_text_color));
					_explanation.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.transparent));
				}
			}
		});
		
		// 监听器 - 词条
		_wordtext.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The word is spoken and its audio requested on every tap, even on an inoperable
				// row. The mask is toggled only in SeeExplanaGuessWord mode.
				MainActivity.ReadWord(_wordName, _wordName, SoundDataEnum.Word);
				MainActivity.app.NetAudioLoad(_wordName);
				if (_isCanOperate == false) {	
					return;
				}
				if (MainActivity.app.UserInfo.CurrentUserData.Config.ReviewMode != ReviewModeEnum.SeeExplanaGuessWord) {
					return;
				}
				_isContentHidden = !_isContentHidden;
				if (MainActivity.app.UserInfo.CurrentUserData.Config.ReadWhenWordChange) {
					MainActivity.app.smallAudioManager.PlayPressSound();
				}
				if (_isContentHidden) {				
					_wordtext.setTextColor(MainActivity.app.getResources().getColor(R.color.transparent));
					_wordtext.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.gray_bg));
				}
				else {
					_wordtext.setTextColor(MainActivity.app.getResources().getColor(R.color.voice_word_style));
					_wordtext.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.transparent));
				}
			}
		});
		// Order matters here: Init(false, false) runs after the day/night colours are applied, so
		// the masking colours override them. The row starts hidden and inoperable until the owner
		// calls Init again.
		ChangeDayNightMode(this);
		_btnPanel.setVisibility(View.GONE);
		Init(false, false);
	}
	/** 初始化数据
	 * @param isShowContent 是否显示内容
	 * @param isCanOperate 是否能够操作（如记忆、掌握等）
	 * @return void
	 */
	public void Init(boolean isShowContent, boolean isCanOperate)
	{
		// _isCanOperate gates both click handlers that toggle the mask.
		_isCanOperate = isCanOperate;
		// Only one of the two texts is ever maskable. Outside SeeWordGuessExplana, the explanation
		// is always visible and the word follows isShowContent. In SeeWordGuessExplana, the word
		// is visible and the explanation follows it. _isContentHidden records the result so that
		// the click handlers toggle from the right state.
		if (MainActivity.app.UserInfo.CurrentUserData.Config.ReviewMode != ReviewModeEnum.SeeWordGuessExplana) {
			_explanation.setTextColor(MainActivity.app.getResources().getColor(R.color.common_text_color));
			_explanation.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.transparent));
			if (isShowContent) {
				_wordtext.setTextColor(MainActivity.app.getResources().getColor(R.color.voice_word_style));
				_wordtext.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.transparent));
				_isContentHidden = false;
			}
			else {
				_wordtext.setTextColor(MainActivity.app.getResources().getColor(R.color.transparent));
				_wordtext.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.gray_bg));
				_isContentHidden = true;
			}
		}
		else {
			_wordtext.setTextColor(MainActivity.app.getResources().getColor(R.color.voice_word_style));
			_wordtext.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.transparent));
			if (isShowContent) {
				_explanation.setTextColor(MainActivity.app.getResources().getColor(R.color.common_text_color));
				_explanation.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.transparent));
				_isContentHidden = false;				
			}
			else {
				_explanation.setTextColor(MainActivity.app.getResources().getColor(R.color.transparent));
				_explanation.setBackgroundColor(MainActivity.app.getResources().getColor(R.color.gray_bg));
				_isContentHidden = true;
			}
		}
	}

	/** 改变昼间和夜间模式
	 * @param view 控件
	 * @return void
	 */
	public void ChangeDayNightMode(View view) {
		// Icon opacity and word and pronunciation colours come from separate day and night
		// resources.
		if (MainActivity.app.SysConfig.IsNightMode == false) {
			//	Get the icon opacity from the XML file // res/values/dimens.xml
			TypedValue typedValue = new TypedValue();
			// The dimen resource is read through TypedValue.getFloat, so it has to be stored as a
			// float value rather than a dimension with units.
			MainActivity.app.getResources().getValue(R.dimen.picture_alpha_value, typedValue, true);
			float iconAlpha = typedValue.getFloat(); 	
			_iconImageView.setAlpha(iconAlpha);
			
			_wordtext.setTextColor(MainActivity.app.getResources().getColorStateList(R.color.voice_word_style));
			_pronunciation.setTextColor(MainActivity.app.getResources().getColor(R.color.pronunciation_color));
		}
		else {
			//	Get the icon opacity from the XML file // res/values/dimens.xml
			TypedValue typedValue = new TypedValue();
			MainActivity.app.getResources().getValue(R.dimen.picture_alpha_value_night, typedValue, true);
			float iconAlpha = typedValue.getFloat(); 	
			_iconImageView.setAlpha(iconAlpha);
			
			_wordtext.setTextColor(MainActivity.app.getResources().getColorStateList(R.color.voice_word_style_night));
			_pronunciation.setTextColor(MainActivity.app.getResources().getColor(R.color.pronunciation_color_night));
		}
	}
	/**获取单词
	 * @return 单词
	 */
	public String GetWordName() {
		return _wordName;
	}
	/**设置单词文本内容
	 * @param wordName 单词拼写
	 * @param pronunciation 单词发音
	 * @param explanation 单词释义
	 * @param learnStatus 学习状态
	 * @return this(SmallIconItem)
	 */
	public SmallIconItem SetWordText(String wordName, String pronunciation, String explanation, int learnStatus) {
		// Null and empty names both become "", which keeps _wordName non-null.
		if (Tools.IsNullOrEmpty(wordName) == false) {
			_wordName = wordName;
		}
		else {
			_wordName = "";
		}
		_wordtext.setText(_wordName);

		StringBuilder others = new StringBuilder();			
		// The builder is still empty at this point, so pronunStart is always 0 when a
		// pronunciation exists.
		int pronunStart = -1;// 发音文本在SpannableString中的索引
		int pronunLength = 0;// 单词发音文本的长度
		if (pronunciation != null && pronunciation.isEmpty() == false) {
			pronunStart = others.length();				
			others.append("[");
			others.append(pronunciation);
			others.append("]\n");

			// The +2 covers the two brackets but not the newline. For example, pronunciation "ab"
			// gives "[ab]\n", pronunStart 0 and pronunLength 4, so the spans cover "[ab]".
			pronunLength = pronunciation.length() + 2;					
		}

		// With no pronunciation this is an empty string and no spans are set, so a recycled row's
		// old pronunciation is cleared.
		SpannableString ss = new SpannableString(others.toString());
		// add pronunciation format style
		if (pronunLength > 0) {
			// The span objects are static fields of UIConfiguration, so the same instances are
			// attached to the text of every row.
			ss.setSpan(UIConfiguration.pronunSizeSpan, pronunStart, pronunStart + pronunLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			ss.setSpan(UIConfiguration.pronunCustomTypefaceSpan, pronunStart, pronunStart + pronunLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		_pronunciation.setText(ss);
		
		if (explanation != null && explanation.isEmpty() == false) {
			_explanation.setText(explanation);
		}
		else {
			_explanation.setText("");
		}
		
		// A flag counts only when all of its bits are set in learnStatus. For example, if the
		// flag's value were 2, learnStatus 6 gives 6 & 2 = 2 and the row shows as remembered,
		// while learnStatus 0 clears both buttons.
		if ((LearnStatusAttributeEnum.IsRemembered.GetValue() & learnStatus) == LearnStatusAttributeEnum.IsRemembered.GetValue()) {
			SetIsRemembered(true);
		}
		else {
			SetIsRemembered(false);
		}
		
		if ((LearnStatusAttributeEnum.IsMasted.GetValue() & learnStatus) == LearnStatusAttributeEnum.IsMasted.GetValue()) {
			SetIsMastered(true);
		}
		else {
			SetIsMastered(false);
		}
		String tag =wordName == null ? "" : wordName;
		// Both buttons carry the word as their tag. A click listener shared by many rows reads the
		// word from the clicked button instead of capturing a position.
		SetBtnTag(tag);
        return this;
	}

	/**设置图标
	 * @param image 图标Bitmap对象
	 * @return this(SmallIconItem)
	 */
	public SmallIconItem SetIcon(Bitmap image) {
		UITools.CoreSetImage(_iconImageView, image, false);
        return this;
	}
	/**设置图标控件的固定大小
	 * @param width 宽度
	 * @param height 高度
	 * @return void
	 */
	public void SetIconViewFixSize(int width, int height)
	{
		// Setting the minimum and the maximum to the same values pins the icon to width by height.
		// The adapter passes screenWidth*72/480 for both.
		if (_iconImageView != null) {
			_iconImageView.setMaxWidth(width);
			_iconImageView.setMinimumWidth(width);
			
			_iconImageView.setMaxHeight(height);
			_iconImageView.setMinimumHeight(height);
		}
	}
	
	private void SetBtnTag(String tag) {		
		if (_btnRemember != null) {
			_btnRemember.setTag(tag);
		}
		if (_btnMastered != null) {
			_btnMastered.setTag(tag);
		}
	}
	
	public void SetIsRemembered(boolean val) {
		if (val == true) {
			if (MainActivity.app.SysConfig.IsNightMode == false) {
				_btnRemember.setImageResource(R.mipmap.remember);
			}
			else {
				_btnRemember.setImageResource(R.mipmap.remember);
			}
		}
		else {
			if (MainActivity.app.SysConfig.IsNightMode == false) {
				_btnRemember.setImageResource(R.mipmap.unremember);
			}
			else {
				_btnRemember.setImageResource(R.mipmap.unremember);
			}
		}		
		// The stored flag is what IsRemembered returns. The adapter's listener reads it to compute
		// the opposite state.
		_isRemembered = val;
	}
	
	public void SetRememberBtnClickListener(View.OnClickListener listener) {
		if (_btnRemember != null) {
			_btnRemember.setOnClickListener(listener);
		}		
	}
	
	public boolean IsRemembered() {
		return _isRemembered;
	}
	
	public void SetRememberButtonVisibility(boolean val) {
		if (val == true) {
			_btnRemember.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE, not GONE, so the button keeps its space and the row layout does not
			// shift.
			_btnRemember.setVisibility(View.INVISIBLE);
		}
	}
	
	public void SetIsMastered(boolean val) {
		if (val == true) {
			if (MainActivity.app.SysConfig.IsNightMode == false) {
				_btnMastered.setImageResource(R.mipmap.trash_full);
			}
			else {
				_btnMastered.setImageResource(R.mipmap.trash_full);
			}
		}
		else {
			if (MainActivity.app.SysConfig.IsNightMode == false) {
				_btnMastered.setImageResource(R.mipmap.trash_empty);
			}
			else {
				_btnMastered.setImageResource(R.mipmap.trash_empty);
			}
		}	
		// Read back by IsMastered, which the adapter's listener uses to flip the state.
		_isMasted = val;
	}
	
	public void SetMasteredBtnClickListener(View.OnClickListener listener) {
		if (_btnMastered != null) {
			_btnMastered.setOnClickListener(listener);
		}		
	}
	
	public boolean IsMastered() {
		return _isMasted;
	}
	
	public void SetMasterButtonVisibility(boolean val) {
		if (val == true) {
			_btnMastered.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the button's space, as for the remember button.
			_btnMastered.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void UpdateText(String key) {
		// A non-empty key that is not this row's word is ignored. A null or empty key passes this
		// check and is looked up in StudyIndexDic as it is.
		if (Tools.IsNullOrEmpty(key) == false && key.equals(_wordName) == false) {
			return;
		}
		OneIndexNode node = (OneIndexNode) MainActivity.app.StudyIndexDic.GetValue(key);
		if (node == null) {
			return;
		}
		
		// A non-empty user-edited explanation overwrites node.BriefExplanation before display.
		// Unlike the adapter, this method keeps the node's own LearnStatus rather than copying the
		// user record's.
		LearnInfoWordItem wordItem = MainActivity.app.FindLearnInfoFromUserData(node.Word);
		if (wordItem != null) {
			if (Tools.IsNullOrEmpty(wordItem.ModifiedBriefExplanation) == false) {
				node.BriefExplanation = wordItem.ModifiedBriefExplanation;
			}
		}
		SetWordText(node.Word, node.Pronunciation, node.BriefExplanation, node.LearnStatus);
	}
	/**
	 * Does nothing; icons are set only through SetIcon.
	 */
	@Override
	public void UpdateIcon(String key) {
		
	}
}
