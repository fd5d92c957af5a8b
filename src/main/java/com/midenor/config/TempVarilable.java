/*
 * Holds mutable runtime state as public fields with defaults: flags, counters, timestamps,
 * dialogs, and references to MainActivity's nested runnable types and an update thread. Nothing
 * here synchronizes access, so code that touches these fields from several threads must coordinate
 * itself. The reference fields start null and stay so until assigned.
 */
package com.midenor.config;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.midenor.main.MainActivity;

import java.util.Date;
import java.util.List;

public class TempVarilable {
  	public boolean HasNewVersion = false;
    public boolean ForeReFreshUI = false;
    public MainActivity.WordListLoadRunnable mWordListLoadRunnable = null;
    public MainActivity.PatternBookLoadRunnable mPatternBookLoadRunnable = null;
    public Thread mUpdateThread = null;
    public AlertDialog conformDialogue = null;
    public AlertDialog exidDialogue = null;
    public AlertDialog mInfoAlertDialog = null;
    public boolean mCanUpdateUI = false;
    public boolean mShouldCheckUpdate = true;
    
    public boolean mActiveLogin = false;
    
    /**
     * Null until first assigned, so readers must handle that case before comparing times.
     */
    public Date mLastPullPurchaseLinkTime = null;
    
    public String StartAdLinkUrl = "";
    public Bitmap StartAdImage = null;
    public boolean IsShowdStartAd = false;

    public boolean IsloadingData = false;
    public boolean IsScreenPauseState = false;
    
    public boolean mIsAutoStopApp = false;
    public int mAutoStopAppLeftTime = 0;
    public long mAutoStopAppInitMillionTime = 0;
    
    public long mSceneBeginTime = 0;
    public long mSceneEndTime = 0;
    
    public boolean UserDataLoadFinish = false;
    public List<OneTeacherInfo> mTeacherList = null;
    
    public boolean IsShowedAskForMoneyPop = false;
    public long startUseTime = 0;
   
    public boolean ShowedShareOtherFinger = false;
    
    public int LastLearnInfoItemSum = 0;
    public long LastLearnInfoOpTime = 0;
	public int LastStudyTimelength = 0;
	public int LastBookMarkSum = 0;
	public int LastPatternLearnSum = 0;
	public int LastPatternLearnTimes = 0;
	public int PatternShowColorEggCounter = 0;
	public int PatternPractiseCounter = 0;
	
	public boolean RecalculateLearnWord = false;
	
	public long TodayStudyMinutes = 0;
	public boolean IsAppLoadAsrMode = false;
}
