/*
 * Binds the display-settings panel to three boolean config flags. Construction inflates the
 * layout, finds the checkboxes, loads their states from the current user's config and applies
 * day-theme styling. A click on any of them rewrites all three flags from the checkbox states and,
 * when a view handler is registered, posts a message asking the study screen to refresh its
 * content.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.midenor.main.MainActivity;
import com.midenor.main.R;

/**
 * 学习 置项目 显示 Tab<br>
 * 
 */
public class SettingShowItem extends LinearLayout implements
		View.OnClickListener {

	public CheckBox show_memorize_way_btn = null;
	public CheckBox show_sentence_btn = null;
	public CheckBox show_user_note_btn = null;

	MainActivity _activity = null;

	public SettingShowItem(Context context) {
		super(context);
		Init(context);
	}

	public SettingShowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public SettingShowItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	private void Init(Context context) {
		if (context instanceof MainActivity) {
			_activity = (MainActivity) context;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_setting_show, this);

		// Must come after inflation so the checkbox ids resolve, and before InitSetting and
		// ChangeDayNightMode, which read the fields it sets.
		findMenuRadioButton(this);

		InitSetting();

		ChangeDayNightMode(this);
	}

	private void findMenuRadioButton(View menuView) {
		show_memorize_way_btn = (CheckBox) menuView
				.findViewById(R.id.show_remember_way_button);
		show_sentence_btn = (CheckBox) menuView
				.findViewById(R.id.show_sentence_button);
		show_user_note_btn = (CheckBox) menuView
				.findViewById(R.id.show_user_note_button);

		show_memorize_way_btn.setOnClickListener(this);
		show_sentence_btn.setOnClickListener(this);
		show_user_note_btn.setOnClickListener(this);

	}

	/**
	 * A straight copy of the three stored flags; unlike the loop mode in the play panel, no
	 * default is written back.
	 */
	private void InitSetting() {
		show_memorize_way_btn
				.setChecked(MainActivity.app.UserInfo.CurrentUserData.Config.ShowMemorizeWay);
		show_sentence_btn
				.setChecked(MainActivity.app.UserInfo.CurrentUserData.Config.ShowSentence);
		show_user_note_btn
				.setChecked(MainActivity.app.UserInfo.CurrentUserData.Config.ShowUserNote);
	}

	/**
	 * 更新昼夜主题
	 * 
	 * @param activity
	 */
	public void ChangeDayNightMode(View activity) {
		// Only day mode applies colors; in night mode the views keep their inflated appearance.
		if (MainActivity.app.SysConfig.IsNightMode) {

		} else {
			findViewById(R.id.show_content_filt_radiogroup)
					.setBackgroundResource(
							R.color.setting_group_panel_bg_color);
			findViewById(R.id.speprate_line_4).setBackgroundResource(
					R.color.setting_seperator_line_color);
			findViewById(R.id.speprate_line_5).setBackgroundResource(
					R.color.setting_seperator_line_color);

			UITools.SetCompounedBtnUI(show_memorize_way_btn,
					R.mipmap.setting_checkbutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(show_sentence_btn,
					R.mipmap.setting_checkbutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
			UITools.SetCompounedBtnUI(show_user_note_btn,
					R.mipmap.setting_checkbutton_icon,
					R.drawable.radio_button_state_style,
					R.color.common_text_color);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.show_remember_way_button
				|| v.getId() == R.id.show_sentence_button
				|| v.getId() == R.id.show_user_note_button) {
			// All three flags are copied together rather than just the clicked one, so after any
			// click the config matches the full set of checkboxes.
			MainActivity.app.UserInfo.CurrentUserData.Config.ShowMemorizeWay = show_memorize_way_btn
					.isChecked();
			MainActivity.app.UserInfo.CurrentUserData.Config.ShowSentence = show_sentence_btn
					.isChecked();
			MainActivity.app.UserInfo.CurrentUserData.Config.ShowUserNote = show_user_note_btn
					.isChecked();

			// Without a registered handler the flags still change, but no refresh message is sent.
			if (MainActivity.app.viewHandler != null) {
				// 通知界面刷新显示内容
				MainActivity.app.viewHandler.obtainMessage(UIMessageType.UpdateStudyContentUI, null)
						.sendToTarget();
			}
		}
	}
}
