/*
 * Shows six on/off system options, each as a selected or unselected icon with a label. Init copies
 * the saved values from app.SysConfig into the six m-prefixed fields and paints the icons to
 * match. Each tap on an icon or its label flips one field and its icon, and nothing else.
 * SysConfig changes only when the confirm button writes all six fields back, saves the config and
 * starts a background reload of the recognition module. Leaving through the back button drops any
 * unconfirmed toggles, because goBack writes nothing.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;

public class HideFuncFragment extends Fragment implements INamedFragment, IGoBackFragment {
	
	public static String Name="HideFuncFragment";
	
	public static String BackFragment = MainActivity.DeviceCodeFragment.Name;
	
	private RelativeLayout navigationLayout = null;
	private MyImageView backBtn = null;
	private ImageView hideWithdrawChangeAccountBtn;
	private ImageView hideChangeCampBtn;
	private ImageView stopTickSoundBtn;
	private ImageView showATMBtn;
	private ImageView whtidrawToOrgManagerBtn;
	private ImageView useVoskBtn;
	private TextView hideWithdrawChangeAccountText;
	private TextView hideChangeCampText;
	private TextView stopTickSoundText;
	private TextView showATMText;
	private TextView whtidrawToOrgManagerText;
	private TextView useVoskText;
	private TextView confirmText;
	private MideNorApplication app=null;
	
	/**
	 * These are working copies of the options. The toggle methods edit them, and they reach
	 * SysConfig only on confirm; Init replaces the false defaults before the view is returned.
	 */
	boolean mHideWithdrawAccountChangFunc =false;
	boolean mHideChangeCampFunc =false;
	boolean mStopTickSoundFunc =false;	
	boolean mWithdrawToOrgManager =false;	
	boolean mShowATMFunc =false;
	boolean mUseVosk =false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		app=MainActivity.app;
		View view = inflater.inflate(R.layout.a_b_fragment_hide_function, container, false);
		// setOnClickListener marks the root view clickable even with a null listener, so taps on
		// empty areas are consumed here instead of reaching views beneath this fragment.
		view.setOnClickListener(null);
		navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
		backBtn = (MyImageView) view.findViewById(R.id.btn_back);
		hideWithdrawChangeAccountBtn=view.findViewById(R.id.btn_hide_withdraw_change_account);
		hideChangeCampBtn=view.findViewById(R.id.btn_hide_change_camp);
		stopTickSoundBtn =view.findViewById(R.id.btn_stop_tick_sound);
		showATMBtn =view.findViewById(R.id.btn_show_atm_func);
		whtidrawToOrgManagerBtn =view.findViewById(R.id.btn_use_whtidraw_to_org_manager);
		useVoskBtn =view.findViewById(R.id.btn_use_vosk);
		hideWithdrawChangeAccountText=view.findViewById(R.id.text_hide_withdraw_change_account);
		hideChangeCampText=view.findViewById(R.id.text_hide_change_camp);
		stopTickSoundText=view.findViewById(R.id.text_stop_tick_sound);
		showATMText=view.findViewById(R.id.text_show_atm_func);
		whtidrawToOrgManagerText=view.findViewById(R.id.text_use_whtidraw_to_org_manager);
		useVoskText=view.findViewById(R.id.text_use_vosk);
		confirmText = view.findViewById(R.id.btn_confirm);


		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Each option gets the same handler on its icon and on its label, so tapping either one
		// flips the same flag.
		hideWithdrawChangeAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideWithdrawChangeAccount();
			}
		});
		hideWithdrawChangeAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideWithdrawChangeAccount();
			}
		});
		hideChangeCampBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideChangeCamp();
			}
		});
		hideChangeCampText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideChangeCamp();
			}
		});
		stopTickSoundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopTickSound();
			}
		});
		stopTickSoundText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopTickSound();
			}
		});
		showATMBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showATM();
			}
		});
		showATMText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showATM();
			}
		});
		whtidrawToOrgManagerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whtidrawToOrgManager();
			}
		});
		whtidrawToOrgManagerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whtidrawToOrgManager();
			}
		});
		useVoskBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setUseVosk();
			}
		});
		useVoskText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setUseVosk();
			}
		});
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All six flags are copied in one pass, so unchanged options are rewritten with
				// the values Init loaded, and mUseVosk is stored as SysConfig.UseAsr. The reload
				// thread then starts on every confirm, whether or not any option changed, and the
				// screen stays open afterwards.
				app.SysConfig.HideWithdrawAccountChangFunc=mHideWithdrawAccountChangFunc;
				app.SysConfig.HideChangeCampFunc=mHideChangeCampFunc;
				app.SysConfig.StopTickSoundFunc=mStopTickSoundFunc;
				app.SysConfig.WithdrawToOrgManager=mWithdrawToOrgManager;
				app.SysConfig.ShowATMFunc=mShowATMFunc;
				app.SysConfig.UseAsr=mUseVosk;
				app.SaveSysConfig();

				//重新加载识别库
				new Thread(new MainActivity.ReLoadAsrModuleRunnble()).start();
			}
		});

		app.SetTitleHeight(navigationLayout);
		// Init runs after the listeners are attached but before the view is returned, so the icons
		// already match the saved config when the screen first shows.
		Init();

		return view;
	}

	@Override
	public boolean goBack() {
		// Closes this screen by passing a new EmptyFragment to SetOuterFunctionFragment with the
		// slide-in-left and slide-out-right animations. It returns true unconditionally so the
		// back action counts as handled.
		MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
		return true;
	}

	@Override
	public String GetFragmentName() {
		return Name;
	}

	/**
	 * Must run after the views are looked up in onCreateView, since it sets their images. Each
	 * icon shows selected_small when its SysConfig flag is true and unselected_small otherwise.
	 */
	private void Init()
	{
		if(app.SysConfig.HideWithdrawAccountChangFunc)
			hideWithdrawChangeAccountBtn.setImageResource(R.mipmap.selected_small);
		else
			hideWithdrawChangeAccountBtn.setImageResource(R.mipmap.unselected_small);
		if(app.SysConfig.HideChangeCampFunc)
			hideChangeCampBtn.setImageResource(R.mipmap.selected_small);
		else
			hideChangeCampBtn.setImageResource(R.mipmap.unselected_small);
        if(app.SysConfig.StopTickSoundFunc)
            stopTickSoundBtn.setImageResource(R.mipmap.selected_small);
        else
			stopTickSoundBtn.setImageResource(R.mipmap.unselected_small);
        if(app.SysConfig.ShowATMFunc)
            showATMBtn.setImageResource(R.mipmap.selected_small);
        else
			showATMBtn.setImageResource(R.mipmap.unselected_small);
        if(app.SysConfig.WithdrawToOrgManager)
            whtidrawToOrgManagerBtn.setImageResource(R.mipmap.selected_small);
        else
			whtidrawToOrgManagerBtn.setImageResource(R.mipmap.unselected_small);
		if(app.SysConfig.UseAsr)
			useVoskBtn.setImageResource(R.mipmap.selected_small);
		else
			useVoskBtn.setImageResource(R.mipmap.unselected_small);

		// The working flags start from the saved values, so the first tap on an option shows the
		// opposite of what is stored. For example, with UseAsr true, setUseVosk sets mUseVosk
		// false and shows the unselected icon.
		mHideWithdrawAccountChangFunc=app.SysConfig.HideWithdrawAccountChangFunc;
		mHideChangeCampFunc=app.SysConfig.HideChangeCampFunc;
		mStopTickSoundFunc=app.SysConfig.StopTickSoundFunc;
		mWithdrawToOrgManager=app.SysConfig.WithdrawToOrgManager;
		mShowATMFunc=app.SysConfig.ShowATMFunc;
		mUseVosk=app.SysConfig.UseAsr;
	}

	/**
	 * Flips the flag and swaps the icon in the same step, keeping the picture matched to the
	 * pending value. The five methods below follow the same pattern, each for its own flag and
	 * icon.
	 */
	private void hideWithdrawChangeAccount()
	{
		if(mHideWithdrawAccountChangFunc)
		{
			mHideWithdrawAccountChangFunc =false;
			hideWithdrawChangeAccountBtn.setImageResource(R.mipmap.unselected_small);
		}
		else
		{
			mHideWithdrawAccountChangFunc =true;
			hideWithdrawChangeAccountBtn.setImageResource(R.mipmap.selected_small);
		}
	}

	private void hideChangeCamp()
	{
		if(mHideChangeCampFunc)
		{
			mHideChangeCampFunc =false;
			hideChangeCampBtn.setImageResource(R.mipmap.unselected_small);
		}
		else
		{
			mHideChangeCampFunc =true;
			hideChangeCampBtn.setImageResource(R.mipmap.selected_small);
		}
	}

	private void stopTickSound()
	{
		if(mStopTickSoundFunc)
		{
			mStopTickSoundFunc =false;
			stopTickSoundBtn.setImageResource(R.mipmap.unselected_small);
		}
		else
		{
			mStopTickSoundFunc =true;
			stopTickSoundBtn.setImageResource(R.mipmap.selected_small);
		}
	}

	private void showATM()
	{
		if(mShowATMFunc)
		{
			mShowATMFunc =false;
			showATMBtn.setImageResource(R.mipmap.unselected_small);
		}
		else
		{
			mShowATMFunc =true;
			showATMBtn.setImageResource(R.mipmap.selected_small);
		}
	}
	private void whtidrawToOrgManager()
	{
		if(mWithdrawToOrgManager)
		{
			mWithdrawToOrgManager =false;
			whtidrawToOrgManagerBtn.setImageResource(R.mipmap.unselected_small);
		}
		else
		{
			mWithdrawToOrgManager =true;
			whtidrawToOrgManagerBtn.setImageResource(R.mipmap.selected_small);
		}
	}

	/**
	 * The flag edited here is saved as SysConfig.UseAsr, not under a field named after Vosk.
	 */
	private void setUseVosk()
	{
		if(mUseVosk)
		{
			mUseVosk =false;
			useVoskBtn.setImageResource(R.mipmap.unselected_small);
		}
		else
		{
			mUseVosk =true;
			useVoskBtn.setImageResource(R.mipmap.selected_small);
		}
	}


}
