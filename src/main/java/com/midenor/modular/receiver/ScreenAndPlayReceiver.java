/*
 * Reacts to screen on and off events and to playback actions sent by the app's notification. On
 * screen off while playing, or while paused by a media button, it sets ForeReFreshUI if the study
 * fragment is showing. Screen on and the content-request action both ask the linked MyService to
 * broadcast the play content again. The play/pause action toggles the content player. The dismiss
 * action stops playback and hides the notification.
 */
package com.midenor.modular.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.midenor.main.MainActivity;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.modular.message.MessageType;

/**
 * 监听屏幕的开关事件
 */
public class ScreenAndPlayReceiver extends BroadcastReceiver {

    /**
     * Stays null when the no-argument constructor is used; then screen-on, the content-request
     * action and hiding the notification do nothing.
     */
    private MyService _myService=null;
    public ScreenAndPlayReceiver(MyService myService) {
        _myService = myService;
    }

    public  ScreenAndPlayReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // Defaults to false when the application or its TempVar is not available yet.
            boolean IsScreenPauseState =false;
            if (MyService.app != null && MyService.app.TempVar != null)
            {
                IsScreenPauseState= MyService.app.TempVar.IsScreenPauseState;
            }
            if(MyService.mIsPlaying || IsScreenPauseState)
            {
                //通知 前台刷新
                if(MainActivity.currentFragment!=null) {
                    // The current fragment is looked up again by name, and only a StudyFragment
                    // result sets the refresh flag.
                    Fragment f = MainActivity.GetFragmentbyName(MainActivity.currentFragment.GetFragmentName());
                    if(f!=null && f instanceof MainActivity.StudyFragment)
                    {
                        if (MyService.app != null && MyService.app.TempVar != null)
                        {
                            MyService.app.TempVar.ForeReFreshUI =true;
                        }
                    }
                }
            }


        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
        {
            if(_myService!=null) {
                _myService.SendPlayContentBroadcast();//(播放主控件)
            }
        }
        else if ("com.midenor.main.Action_Play_Pause".equals(intent.getAction()))
        {
            if(MyService.contentPlayer!=null) {
                if (MyService.mIsPlaying)//播放中
                {
                    SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
                    MyService.contentPlayer.SendCommand(msg);
                }
                else //停止中
                {
                    // The sleep countdown restarts from now only once it has reached zero or
                    // below, the same way RemoteControlReceiver handles the play/pause button.
                    if(MainActivity.app.TempVar.mAutoStopAppLeftTime<= 0)
                    {
                            MyService.app.TempVar.mAutoStopAppInitMillionTime =System.currentTimeMillis();
                            MainActivity.app.TempVar.mAutoStopAppLeftTime = MainActivity.app.SysConfig.SleepUseTimeLength;
                    }
                    SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Play, null);
                    MyService.contentPlayer.SendCommand(msg);

                }
            }
        }else if ("com.midenor.main.Action_PlayPause_Noticlear".equals(intent.getAction()))
        {
            //播放状态
            if (MyService.contentPlayer != null) {
                // Stops playback before hiding the notification, so audio does not continue with
                // no visible control.
                SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
                MyService.contentPlayer.SendCommand(msg);
            }
            //关闭
            if(_myService!=null) {
                _myService.hideNotification();
            }
        }
        else if ("com.midenor.main.Action_REQUEST_Play_Content".equals(intent.getAction()))
        {
            if(_myService!=null) {
                _myService.SendPlayContentBroadcast();
            }
        }
    }
}
