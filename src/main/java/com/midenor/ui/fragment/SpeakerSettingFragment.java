/*
 * Lets the user pick one of four text-to-speech voices using radio-style images and labels. When
 * the view is built, the current SysConfiguration.MySpeakerName is copied into chooseSpeakerName.
 * Each tap on an image or label replaces that local choice and redraws the four radio images. Only
 * the confirm button writes the choice back into SysConfiguration, saves the configuration and
 * reinitialises the app's sound manager with it. Back always returns to a new settings fragment.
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

import com.midenor.config.SysConfiguration;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;

	public class SpeakerSettingFragment extends Fragment implements INamedFragment,IGoBackFragment
	{
		private MideNorApplication app = null;
		private RelativeLayout navigationLayout = null;//背景颜色
		
		private MyImageView backBtn = null;//返回事件
		
		private ImageView btnAria = null;
		private ImageView btnGuy = null;
		private ImageView btnLibby = null;
		private ImageView btnConnor = null;
		
		private TextView textAria = null;
		private TextView textGuy = null;
		private TextView textLibby = null;
		private TextView textConnor = null;
		
		private TextView confirmText = null;
		
		/**
		 * Holds the selection shown on screen; it can differ from SysConfiguration.MySpeakerName
		 * until confirm is pressed.
		 */
		private String chooseSpeakerName = "";//选中的值
		
		public static String Name ="SpeakerSettingFragment";
 
		public static String BackFragment = MainActivity.SettingFragment.Name;
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {  
	        View rootView = inflater.inflate(R.layout.a_b_fragment_speaker_settting, container, false);
	        // Setting a listener, even a null one, makes the root view clickable, so taps on empty
	        // areas are consumed here and do not reach views underneath.
	        rootView.setOnClickListener(null);
	    	app = MainActivity.app;
	    	
	         
	    	navigationLayout = (RelativeLayout) rootView.findViewById(R.id.navigation_layout);
	    	backBtn = (MyImageView)rootView.findViewById(R.id.btn_back);
	    	
	    	btnAria = (ImageView)rootView.findViewById(R.id.btn_aria);
	    	btnGuy = (ImageView)rootView.findViewById(R.id.btn_guy);
	    	btnLibby = (ImageView)rootView.findViewById(R.id.btn_libby);
	    	btnConnor = (ImageView)rootView.findViewById(R.id.btn_connor);
	    	
	    	textAria = (TextView)rootView.findViewById(R.id.text_aria);
	    	textGuy = (TextView)rootView.findViewById(R.id.text_guy);
	    	textLibby = (TextView)rootView.findViewById(R.id.text_libby);
	    	textConnor = (TextView)rootView.findViewById(R.id.text_connor);
	    	
	    	confirmText = (TextView)rootView.findViewById(R.id.btn_confirm);
	    	
	    	backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
	    	
	    	// The image and the label of each voice share one handler, so tapping either selects
	    	// the voice.
	    	btnAria.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseAria();
				}
			});
	    	
	    	textAria.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseAria();
				}
			});
	    	
	    	btnGuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseGuy();
				}
			});
	    	
	    	textGuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseGuy();
				}
			});
	    	
	    	btnLibby.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseLibby();
				}
			});
	    	
	    	textLibby.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseLibby();
				}
			});
	    	
	    	btnConnor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseConnor();
				}
			});
	    	
	    	textConnor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChooseConnor();
				}
			});
	    	
	    	confirmText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//保存
					app.mainActivity.ShowToast(app.getString(R.string.op_success_toast));
					
					// MySpeakerName is a static field of SysConfiguration, so the new voice is
					// visible app-wide as soon as it is assigned, before it is saved.
					SysConfiguration.MySpeakerName = chooseSpeakerName;//变化
					app.SaveSysConfig();
					
					//重新初始化声音
					if(app.smallAudioManager != null)
					{
						// Skipped when the app has no sound manager; the new name is still stored
						// in the configuration.
						app.smallAudioManager.InitAZSound(SysConfiguration.MySpeakerName);
					}
				}
			});
	        //适应不同的手机显示位置问题
	    	app.SetTitleHeight(navigationLayout);
			
	    	//默认首先显示的
	    	chooseSpeakerName = SysConfiguration.MySpeakerName;
	        // Draws the radios for the stored speaker before any tap.
	        Init(chooseSpeakerName);
	        
	        return rootView;    
	    }
	    //返回键处理事件
	    @Override
		public boolean goBack() 
	    {
	    	// Always builds a fresh settings fragment and returns true, so the caller takes no
	    	// further back action.
	    	MainActivity.SetOuterFragment(new MainActivity.SettingFragment(),R.anim.slide_in_left,R.anim.slide_out_right);
	        return true;
		}
	    @Override
		public String GetFragmentName() {
			return Name;
		}
	    
	   /**
	    * Each radio shows selected exactly when speakerName equals its constant, so a name that
	    * matches none leaves all four unselected.
	    */
	   private void Init(String speakerName)
	   {
	       if(speakerName.equals(SysConfiguration.SpeakerAria))
	       {
	    	   //选中
	    	   btnAria.setImageResource(R.mipmap.radio_box_selected_small);
	       }
	       else
	       {
	    	   btnAria.setImageResource(R.mipmap.radio_box_unselected_small);
	       }
	       
	       if(speakerName.equals(SysConfiguration.SpeakerGuy))
	       {
	    	   //选中
	    	   btnGuy.setImageResource(R.mipmap.radio_box_selected_small);
	       }
	       else
	       {
	    	   btnGuy.setImageResource(R.mipmap.radio_box_unselected_small);
	       }
	       
	       if(speakerName.equals(SysConfiguration.SpeakerLibby))
	       {
	    	   //选中
	    	   btnLibby.setImageResource(R.mipmap.radio_box_selected_small);
	       }
	       else
	       {
	    	   btnLibby.setImageResource(R.mipmap.radio_box_unselected_small);
	       }
	       
	       if(speakerName.equals(SysConfiguration.SpeakerConnor))
	       {
	    	   //选中
	    	   btnConnor.setImageResource(R.mipmap.radio_box_selected_small);
	       }
	       else
	       {
	    	   btnConnor.setImageResource(R.mipmap.radio_box_unselected_small);
	       }
	   }
	   /**
	    * Changes only the local choice and the radio images; setting
	    * SysConfiguration.MySpeakerName is left to the confirm button.
	    */
	   private void ChooseAria()
	   {
		   chooseSpeakerName = SysConfiguration.SpeakerAria;
		   Init(chooseSpeakerName);
		   
		   app.SaveSysConfig();
	   }
	   /**
	    * Same steps as ChooseAria, using the SpeakerGuy constant.
	    */
	   private void ChooseGuy()
	   {
		   chooseSpeakerName = SysConfiguration.SpeakerGuy;
		   Init(chooseSpeakerName);
		   
		   app.SaveSysConfig();
	   }
	   /**
	    * Same steps as ChooseAria, using the SpeakerLibby constant.
	    */
	   private void ChooseLibby()
	   {
		   chooseSpeakerName = SysConfiguration.SpeakerLibby;
		   Init(chooseSpeakerName);
		   
		   app.SaveSysConfig();
	   }
	   /**
	    * Same steps as ChooseAria, using the SpeakerConnor constant.
	    */
	   private void ChooseConnor()
	   {
		   chooseSpeakerName = SysConfiguration.SpeakerConnor;
		   Init(chooseSpeakerName);
		   
		   app.SaveSysConfig();
	   }
	}
