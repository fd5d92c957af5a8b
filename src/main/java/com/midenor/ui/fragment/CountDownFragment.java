/*
 * Runs a short on-screen countdown before a test and reports its end or a close request to whoever
 * registered listeners. onResume stamps a new countdown id and starts a chain of one-second
 * delayed runnables on the app view handler. Each runnable shows the next number and plays a tick,
 * or fires the finish event once the counter reaches zero. onPause, onStop and goBack clear the
 * shared id so any pending runnable quits. updateParam sets the length and updateEvent sets the
 * listeners, and both should be called before the fragment resumes.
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
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.listener.CommonEvent;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.modular.message.MessageType;

public class CountDownFragment extends Fragment implements INamedFragment, IGoBackFragment
{
	private RelativeLayout navigationLayout = null;
	public static String Name = "CountDownFragment";
	public static String BackFragmentName = MainActivity.HomeFragment.Name;
	
	/**
	 * Token of the live countdown chain: a chain keeps ticking only while its own id equals this
	 * value, and 0 matches no chain started by onResume.
	 */
	public static long CurrentCountDownId = 0;
	
	private MideNorApplication app = null;
	
	/**
	 * Shared remaining count. Each tick displays it and then decrements it, and onResume and
	 * updateParam reset it.
	 */
	public static int CountDown = 3;//倒数的时间秒
	private int countDownStart = 3;
	public static int InitTestGroup = -1;
	
	public ImageView mCloseBtn = null;
	public static TextView mCountdownText =null;
	
	/**
	 * Both events are static, so every instance shares one listener set, and each updateEvent call
	 * replaces what an earlier instance registered.
	 */
	private static CommonEvent countdownFinishEvent = new CommonEvent();
	private static CommonEvent closeEvent = new CommonEvent();
	
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	app = MainActivity.app;
        View layoutView = inflater.inflate(R.layout.a_b_fragment_count_down, container, false);
        navigationLayout = (RelativeLayout)layoutView.findViewById(R.id.navigation_layout);
        mCloseBtn = (ImageView)layoutView.findViewById(R.id.close_btn);
        mCountdownText = (TextView)layoutView.findViewById(R.id.test_countdown_textview);

        //事件处理
        mCloseBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				goBack();
				
			}
        });
        
        app.SetTitleHeight(navigationLayout);
        
        ChangeDayNightMode(layoutView);
        
        return layoutView;
    }
    
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Every resume restarts from the length set through updateParam (3 seconds by default)
		// and blanks the text, so nothing shows until the first tick one second later.
		CountDown = countDownStart;
		mCountdownText.setText(" ");
		
		// A fresh millisecond stamp makes any chain left over from an earlier resume see a
		// mismatched id and stop at its next tick.
		CurrentCountDownId = System.currentTimeMillis();
    	new MyCountDown(CurrentCountDownId).CountDown();
	}
	
	@Override
	public void onPause()
	{
		// Clearing the id makes the pending runnable return without ticking or firing the finish
		// event.
		CurrentCountDownId = 0l;
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		CurrentCountDownId = 0l;
		super.onStop();
	}
	
	/**昼夜模式变化**/
	public void ChangeDayNightMode(View rootView)
	{
		final boolean nightMode = app.SysConfig.IsNightMode;
		
		

	}

	@Override
	public String GetFragmentName()
	{
		return Name;
	}

	@Override
	public boolean goBack()
	{
		// Stops word audio through the service player when one exists, cancels the countdown, and
		// hands the close to the listener. It always returns true, so the back press counts as
		// handled here.
		if(MyService.contentPlayer != null)
		{
			SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
			MyService.contentPlayer.SendCommand(msg);
		}
		
		CurrentCountDownId = 0;
		
		triggerCloseEvent();
		
		return true;
	}
	
	/**
	 * One countdown chain bound to the id it was started with. CountDown reposts itself until the
	 * id changes, no user is logged in, or the counter runs out.
	 */
	private class MyCountDown
	{
		private long  id = 0;
		
		public MyCountDown(long countDownId)
		{
			id = countDownId;
		}
		
		public void CountDown()
		{
			app.viewHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// A stale id or a logged-out user ends the chain silently, with no tick and no
					// finish event.
					if(id != CurrentCountDownId 
							|| MainActivity.app.SysConfig.LastLoginUserID <= 0)
					{
						return;
					}
					else if(CountDown > 0)
			    	{
						// The post-decrement shows the value before lowering it. With 3, the text
						// reads 3, 2 and 1 at seconds one to three, and the finish fires at second
						// four.
						mCountdownText.setText(String.valueOf(CountDown--));
			    		app.smallAudioManager.PlayTickSound();
			        	CountDown();
			    	}
			    	else
			    	{
			    		triggerCountdownFinishEvent();
			    	}
					
				}
			}, 1000);
		}
	}
	
	/**触发完成事件**/
	private void triggerCountdownFinishEvent()
	{
		if(countdownFinishEvent != null)
    	{
    		this.countdownFinishEvent.notifyListeners(this);
    	}
	}
	
	/**关闭事件事件**/
	private void triggerCloseEvent()
	{
		if(closeEvent != null)
    	{
    		this.closeEvent.notifyListeners(this);
    	}
	}
	
	/**
	 * Sets both the value onResume restores and the live counter, so a call made before resume
	 * decides the countdown length.
	 */
	public void updateParam(int countdown)
	{
		countDownStart = countdown;
		CountDown = countdown;
	}
	
	/**完成监听**/
	public void updateEvent(OnCommonListener countdownFinishListener
			    , OnCommonListener closeListener)
	{
		// Clears the old listeners first, so passing null leaves that event with no listener at
		// all.
		this.countdownFinishEvent.removeAllListener();
		if(countdownFinishListener != null)
		{
			this.countdownFinishEvent.add("countdownFinishListener", countdownFinishListener);
		}
		
		this.closeEvent.removeAllListener();
		if(closeListener != null)
		{
			this.closeEvent.add("closeListener", closeListener);
		}
	}
}
