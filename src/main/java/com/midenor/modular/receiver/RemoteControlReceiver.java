/*
 * Handles media-button broadcasts from headsets and remote controls. Play/pause toggles the
 * content player through SysMessage commands and restarts the sleep countdown when it has run out.
 * Previous and next look up the current word among the StudyIndexDic keys and ask
 * WordSentenceContentSource for the target index. They clamp that index, store the new word name
 * in the user config, and start MyService with operation 5. If audio was playing, they then send
 * Play so the new word is heard.
 */
package com.midenor.modular.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.midenor.main.MainActivity;
import com.midenor.modular.AudioModular.WordSentenceContentSource;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.modular.message.MessageType;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // Broadcasts with no key event are ignored.
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent != null) {
                if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ==keyEvent.getKeyCode()) {
                    // With no content player, the toggle does nothing, so no timer or pause flag
                    // changes.
                    if (MyService.contentPlayer != null) {
                        if(!MyService.mIsPlaying)//非播放状态
                        {
                            // The sleep countdown restarts only when it has run out. For example,
                            // with 0 ms left it resets to SleepUseTimeLength starting from now;
                            // with time remaining, the existing countdown continues.
                            if(MainActivity.app.TempVar.mAutoStopAppLeftTime<= 0)
                            {
                                MainActivity.app.TempVar.mAutoStopAppInitMillionTime =System.currentTimeMillis();
                                MainActivity.app.TempVar.mAutoStopAppLeftTime = MainActivity.app.SysConfig.SleepUseTimeLength;
                            }
                            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Play, null);
                            MyService.contentPlayer.SendCommand(msg);
                        }
                        else {
                            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
                            MyService.contentPlayer.SendCommand(msg);
                            // Marking the pause lets ScreenAndPlayReceiver still treat the session
                            // as active when the screen turns off after a button pause.
                            if (MainActivity.app != null && MainActivity.app.TempVar != null)
                            {
                                MainActivity.app.TempVar.IsScreenPauseState= true;
                            }
                        }
                    }

                }
                else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS ==keyEvent.getKeyCode()) {//前一词
                    // Runs only when there is at least one study key. Otherwise get(windex) below
                    // would have no element to return.
                    if(MainActivity.app.StudyIndexDic!=null && MainActivity.app.StudyIndexDic.GetKeys()!=null && MainActivity.app.StudyIndexDic.GetKeys().size()>0) {
                        // Unlike the next branch, the current index is passed without +1;
                        // ProcLoopPlayForeword works out the previous position. If the current
                        // word is not among the keys, indexOf gives -1.
                        int nextindex = MainActivity.app.StudyIndexDic.GetKeys().indexOf(MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName);
                        WordSentenceContentSource.LoopResult result = WordSentenceContentSource.ProcLoopPlayForeword(nextindex);
                        // When the loop reports playback finished, the current word is left
                        // unchanged.
                        if (!result.IsFinishedPlay) {
                            int windex = result.WordIndex;
                            // Clamping keeps the index inside the key list. With 10 keys, a result
                            // of 12 becomes 9 and a result of -1 becomes 0.
                            if (windex > MainActivity.app.StudyIndexDic.GetKeys().size() - 1) {
                                windex = MainActivity.app.StudyIndexDic.GetKeys().size() - 1;
                            }
                            if (windex < 0) {
                                windex = 0;
                            }
                            MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName = MainActivity.app.StudyIndexDic.GetKeys().get(windex);
                            // Operation code 5 is passed to MyService through opIntKey; the tag
                            // string identifies this caller to startServiceEx.
                            Intent playintent = new Intent(MainActivity.app.getBaseContext(), MyService.class);
                            playintent.putExtra(MyService.opIntKey, 5);
                            MainActivity.app.startServiceEx(playintent,"remoteController1");
                        }
                        // Reissuing Play while already playing makes the player pick up the newly
                        // selected word.
                        if(MyService.mIsPlaying) {
                            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Play, null);
                            MyService.contentPlayer.SendCommand(msg);
                        }
                    }
                }
                else if (KeyEvent.KEYCODE_MEDIA_NEXT ==keyEvent.getKeyCode()) {
                    //播放下一词
                    if(MainActivity.app.StudyIndexDic!=null && MainActivity.app.StudyIndexDic.GetKeys()!=null && MainActivity.app.StudyIndexDic.GetKeys().size()>0) {
                        // Adding 1 turns the current position into the next one. A current word
                        // missing from the keys gives -1 + 1 = 0, so playback starts at the first
                        // key.
                        int nextindex = MainActivity.app.StudyIndexDic.GetKeys().indexOf(MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName) + 1;
                        // ProcLoopPlay decides whether the sequence continues, and may return an
                        // index outside the list, which is clamped below.
                        WordSentenceContentSource.LoopResult result = WordSentenceContentSource.ProcLoopPlay(nextindex);
                        if (!result.IsFinishedPlay) {
                            int windex = result.WordIndex;
                            if (windex > MainActivity.app.StudyIndexDic.GetKeys().size() - 1) {
                                windex = MainActivity.app.StudyIndexDic.GetKeys().size() - 1;
                            }
                            if (windex < 0) {
                                windex = 0;
                            }
                            MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName = MainActivity.app.StudyIndexDic.GetKeys().get(windex);
                            Intent playintent = new Intent(MainActivity.app.getBaseContext(), MyService.class);
                            playintent.putExtra(MyService.opIntKey, 5);
                            MainActivity.app.startServiceEx(playintent,"remoteController2");
                        }

                        if(MyService.mIsPlaying) {
                            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Play, null);
                            MyService.contentPlayer.SendCommand(msg);
                        }
                    }
                }
            }
        }
    }
}
