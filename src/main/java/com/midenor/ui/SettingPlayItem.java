/*
 * Binds the play-settings panel to the current user's config. The constructors inflate the layout,
 * look up the four loop-mode radio buttons and three reading checkboxes, copy the stored values
 * into them and apply day-theme styling. After that, each click writes the new state straight back
 * into MainActivity.app.UserInfo.CurrentUserData.Config, so that config object is state read on
 * setup and changed on every click. The lookups must run after inflation and before InitSetting
 * and ChangeDayNightMode, because both of those dereference the control fields.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.midenor.config.PlayLoopModeEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;

/**
 * 学习 置项目 播放 Tab<br>
 * 
 */
public class SettingPlayItem extends LinearLayout implements
		View.OnClickListener {

	public RadioButton one_group_once_btn = null;
	public RadioButton one_group_loop_btn = null;
	public RadioButton all_group_once_btn = null;
	public RadioButton all_group_loop_btn = null;
	public CheckBox read_word_button = null;
	public CheckBox read_orical_button = null;
	public CheckBox read_when_word_change_button = null;

	/**
	 * Set only when the panel is built with a MainActivity context; otherwise it stays null and
	 * onClick skips its toasts.
	 */
	MainActivity _activity = null;

	public SettingPlayItem(Context context) {
		super(context);
		Init(context);
	}

	public SettingPlayItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public SettingPlayItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	/**
	 * All three constructors funnel here, so inflation, binding and styling happen once per
	 * instance whichever constructor the layout system picks.
	 */
	private void Init(Context context) {
		if (context instanceof MainActivity) {
			_activity = (MainActivity) context;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_setting_play, this);

		// Must follow inflate, because the ids it looks up exist only after item_setting_play has
		// been added as this view's children.
		findMenuRadioButton(this);

		InitSetting();

		BackUpContentBeforeEdit();

		ChangeDayNightMode(this);
	}

	/**
	 * Looks up each control by id in the inflated tree and registers this panel as its click
	 * listener, so every control routes through onClick below.
	 */
	private void findMenuRadioButton(View menuView) {
		one_group_once_btn = (RadioButton) menuView
				.findViewById(R.id.one_group_once);
		one_group_loop_btn = (RadioButton) menuView
				.findViewById(R.id.one_group_loop);
		all_group_once_btn = (RadioButton) menuView
				.findViewById(R.id.all_group_once);
		all_group_loop_btn = (RadioButton) menuView
				.findViewById(R.id.all_group_loop);

		one_group_once_btn.setOnClickListener(this);
		one_group_loop_btn.setOnClickListener(this);
		all_group_once_btn.setOnClickListener(this);
		all_group_loop_btn.setOnClickListener(this);

		read_word_button = (CheckBox) menuView
				.findViewById(R.id.read_word_button);
		read_orical_button = (CheckBox) menuView
				.findViewById(R.id.read_orical_button);
		read_word_button.setOnClickListener(this);
		read_orical_button.setOnClickListener(this);

		read_when_word_change_button = (CheckBox) menuView
				.findViewById(R.id.read_when_change_button);
		read_when_word_change_button.setOnClickListener(this);
	}

	/**
	 * The loop mode is matched against three values. Anything else, such as null or an unlisted
	 * mode, checks the all-groups-once button and writes AllGroupOnce back, so config and UI agree
	 * from the start.
	 */
	private void InitSetting() {
		if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.OneGroupOnce) {
			one_group_once_btn.setChecked(true);
		} else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.OneGroupLoop) {
			one_group_loop_btn.setChecked(true);
		} else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.AllGroupLoop) {
			all_group_loop_btn.setChecked(true);
		} else {
			all_group_once_btn.setChecked(true);
			MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.AllGroupOnce;
		}

		// The checkboxes mirror the boolean flags one to one with no cross-check, so the rule in
		// onClick that word and sentence reading are never both off only takes effect once the
		// user clicks.
		read_word_button
				.setChecked(MainActivity.app.UserInfo.CurrentUserData.Config.ReadWord);
		read_orical_button
				.setChecked(MainActivity.app.UserInfo.CurrentUserData.Config.ReadEnglishSentence);
		read_when_word_change_button
				.setChecked(MainActivity.app.UserInfo.CurrentUserData.Config.ReadWhenWordChange);
	}

	/**
	 * 更新昼夜主题
	 * 
	 * @param activity
	 */
	public void ChangeDayNightMode(View activity) {
		// The styling below runs only in day mode; in night mode the views keep the appearance
		// they were inflated with.
		if (MainActivity.app.SysConfig.IsNightMode) {

		} else {
			findViewById(R.id.play_mode_radiogroup).setBackgroundResource(
					R.color.setting_group_panel_bg_color);
			findViewById(R.id.setting_play_content_panel).setBackgroundResource(
					R.color.setting_group_panel_bg_color);
			findViewById(R.id.speprate_line_1).setBackgroundResource(
					R.color.setting_seperator_line_color);
			findViewById(R.id.speprate_line_2).setBackgroundResource(
					R.color.setting_seperator_line_color);
			findViewById(R.id.speprate_line_3).setBackgroundResource(
					R.color.setting_seperator_line_color);
			findViewById(R.id.speprate_line_4).setBackgroundResource(
					R.color.setting_seperator_line_color);
			findViewById(R.id.speprate_line_5).setBackgroundResource(
					R.color.setting_seperator_line_color);

			// Each compound button gets an icon, a state drawable and a text color: radio buttons
			// use the radio icon and checkboxes use the check icon.
			UITools.SetCompounedBtnUI(one_group_once_btn,
					R.mipmap.setting_radiobutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(one_group_loop_btn,
					R.mipmap.setting_radiobutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(all_group_once_btn,
					R.mipmap.setting_radiobutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(all_group_loop_btn,
					R.mipmap.setting_radiobutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(read_word_button,
					R.mipmap.setting_checkbutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(read_orical_button,
					R.mipmap.setting_checkbutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(read_when_word_change_button,
					R.mipmap.setting_checkbutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
		}
	}

	@Override
	public void onClick(View v) {
		// The four loop-mode ids map one to one to PlayLoopModeEnum values, and the chosen value
		// is stored immediately with no confirm step.
		if (v.getId() == R.id.one_group_once
				|| v.getId() == R.id.one_group_loop
				|| v.getId() == R.id.all_group_once
				|| v.getId() == R.id.all_group_loop) {
			if (v.getId() == R.id.one_group_once) {
				MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.OneGroupOnce;
			} else if (v.getId() == R.id.one_group_loop) {
				MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.OneGroupLoop;
			} else if (v.getId() == R.id.all_group_once) {
				MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.AllGroupOnce;
			} else if (v.getId() == R.id.all_group_loop) {
				MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.AllGroupLoop;
			}
		}

		// Rule: word and sentence reading can never both be off. A CheckBox has already toggled
		// when its click listener runs, so if both now read unchecked, the clicked one is
		// rechecked and, with a MainActivity context, a toast explains why. The config then stores true for it.
		if (v.getId() == R.id.read_word_button
				|| v.getId() == R.id.read_orical_button) {
			if (v.getId() == R.id.read_word_button) {
				if (!read_word_button.isChecked()
						&& !read_orical_button.isChecked()) {
					read_word_button.setChecked(true);
					if (_activity != null)
					_activity
							.ShowToast(_activity
									.getResources()
									.getString(
											R.string.error_word_sentence_all_not_read_text));
				}
				MainActivity.app.UserInfo.CurrentUserData.Config.ReadWord = read_word_button.isChecked();
			} else if (v.getId() == R.id.read_orical_button) {
				if (!read_word_button.isChecked()
						&& !read_orical_button.isChecked()) {
					read_orical_button.setChecked(true);
					if (_activity != null)
					_activity
							.ShowToast(_activity
									.getResources()
									.getString(
											R.string.error_word_sentence_all_not_read_text));
				}
				MainActivity.app.UserInfo.CurrentUserData.Config.ReadEnglishSentence = read_orical_button.isChecked();
			}
		}

		// Stores the state after the toggle, since the click listener already sees the changed
		// value.
		if (v.getId() == R.id.read_when_change_button) {
			MainActivity.app.UserInfo.CurrentUserData.Config.ReadWhenWordChange = read_when_word_change_button
					.isChecked();
		}
	}

	private void BackUpContentBeforeEdit() {

	}
}
