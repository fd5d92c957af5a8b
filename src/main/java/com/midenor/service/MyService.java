/*
 * Runs behind word audio playback: other components start it with an int "op" extra, and
 * onStartCommand dispatches on that value to stop the service, enter or leave the foreground with
 * a custom RemoteViews notification, or react to play state, play content and download changes. A
 * play state change drives audio focus, a minute-tick receiver, the notification refresh, a state
 * broadcast, a background save of user data and the auto-stop check, in that order. Much state is
 * static (mIsPlaying, mIsInteruptedByCall, contentPlayer, app), so the static helpers and the
 * focus listener can act without an instance. onCreate registers the receivers and builds the
 * player and audio manager that later ops rely on.
 */
package com.midenor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import com.midenor.classfactory.Paths;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.SleepUseTimeLengthEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.AsyncDataLoader.ResUtility;
import com.midenor.modular.AudioModular.SingleResourceLoader;
import com.midenor.modular.AudioModular.WordAudioPlayer;
import com.midenor.modular.message.SysMessage;
import com.midenor.modular.receiver.ScreenAndPlayReceiver;
import com.midenor.modular.receiver.StudyTimeTickReceiver;
import com.midenor.modular.receiver.TimeTickReceiver;
import com.midenor.tools.Tools;
import com.midenor.words.SentenceTypeEnum;
import com.midenor.words.Word;
import com.midenor.words.WordInfo;

import java.io.File;
import com.midenor.modular.message.MessageType;

public class MyService extends Service implements Handler.Callback {
    public static String Name = "com.midenor.service.MyService";
    private final static String TAG = "MideNorService";
    /**
     * Op codes matched in onStartCommand; any other value, including the default 0 when the extra
     * is absent, matches no case and does nothing.
     */
    public static final int StopService = 1;
    public static final int SetServiceForeground = 2;
    public static final int StopServiceForeground = 3;
    public static final int PlayStateChanged = 4;
    public static final int PlayContentChanged = 5;
    public static final int DownloadStateChanged = 6;

    /**
     * onStartCommand reads the op with the literal "op", which has the same value as opIntKey.
     */
    public static String opIntKey = "op";
    public static String isPlayingBoolKey = "isplaying";
    public static String isDownloadBoolKey = "isdownloading";
    public static String downloadPercentIntKey = "downloadpercent";
    /**
     * Static so the focus listener and static helpers share them. mIsInteruptedByCall marks a stop
     * caused by focus loss while playing, which is what lets a later focus gain restart playback.
     */
    public static boolean mIsPlaying = false;
    public static boolean mIsDownloading = false;
    public static boolean mIsServiceForeground = false;
    public static boolean mIsSleepingMode = false;
    public static boolean mIsInteruptedByCall  = false;
    /**
     * Last reported download progress; 100 selects the completed text in generateNotification, and
     * hideNotification resets it to 0 once it reaches 100.
     */
    public int mDownloadPercent = 0;
    Handler serviceHandler = null;
    public static WordAudioPlayer contentPlayer;
    private SingleResourceLoader _singleResourceLoader = null;
    private AudioManager mAm = null;
    private MyOnAudioFocusChangeListener mListener = null;
    public static MideNorApplication app;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Counts PlayContentChanged ops and is never reset, so saves fire at counts 10, 20, 30 and so
     * on.
     */
    private int keepUserDataCounter = 0;

    /**
     * showNotification and updateNotification both pass Id to startForeground, so each update
     * replaces the same notification instead of adding another.
     */
    public static final String NOTIFI_CHANNEL_ID = "com.midenor.main.channel003";
    public static final String NOTIFI_CHANNEL_Name = "ekmainchannel003";
    public static final int Id = 438725;

    /**
     * Callback for serviceHandler; it returns true for every message, so each one counts as
     * handled.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

        }

        return true;
    }


    public class MyBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system recreate the service after a kill with a null intent; in
        // that case no op runs.
        if (intent != null) {
            try {
                switch (intent.getIntExtra("op", 0)) {
                    case MyService.StopService:
                        MyService.this.stopSelf();
                        break;
                    case MyService.SetServiceForeground:
                        // A foreground request while paused is ignored, so the service stays in
                        // the background until a request arrives during playback.
                        if(mIsPlaying) {
                            showNotification();
                        }
                        break;
                    case MyService.StopServiceForeground:
                        hideNotification();
                        break;
                    case MyService.PlayStateChanged:
                        // Focus is taken on play and released on pause (kept after a focus-loss
                        // interruption so the gain callback can resume playback) before the notification and
                        // broadcast reflect the new state. AutoStopService below depends on
                        // mIsPlaying already being updated here.
                        mIsPlaying = intent.getBooleanExtra(MyService.isPlayingBoolKey, false);
                        // Clearing the flag on an explicit play stops a later focus gain from
                        // sending a second Play command.
                        if(mIsPlaying) {
                            mIsInteruptedByCall = false;
                            RequestAudioFocus();
                            ListenTimeTicker();
                        }
                        else {
                            if (!mIsInteruptedByCall)
                                mAm.abandonAudioFocus(mListener);
                            StopListenTimeTicker();
                        }
                        updateNotification();
                        SendPlayStateBroadcast();
                        if (!mIsPlaying)
                        {
                            // The save runs on its own thread because onStartCommand runs on the
                            // main thread and the save should not block it.
                            new Thread ( new Runnable(){
                                @Override
                                public void run()
                                {
                                    MyService.app.SaveLocalUserData();

                                }
                            }
                            ).start();
                        }
                        AutoStopService();
                        break;
                    case MyService.PlayContentChanged:
                        // Refreshes the left-time fields first so the notification's time text is
                        // current; this call can also stop playback when the timer has reached
                        // zero.
                        CheckPlayLeftTime();
                        updateNotification();
                        SendPlayContentBroadcast();
                        keepUserDataCounter ++;
                        // Save user data every 10 content changes
                        if ( keepUserDataCounter % 10 == 0)
                        {
                            new Thread ( new Runnable(){
                                @Override
                                public void run()
                                {
                                    MyService.app.SaveLocalUserData();
                                }
                            }
                            ).start();
                        }
                        break;
                    case MyService.DownloadStateChanged:
                        // Missing extras default to not downloading and 0 percent.
                        mIsDownloading = intent.getBooleanExtra(MyService.isDownloadBoolKey, false);
                        mDownloadPercent = intent.getIntExtra(MyService.downloadPercentIntKey, 0);
                        updateNotification();
                        break;
                }
            } catch (Exception ex) {
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    public void onCreate() {

        super.onCreate();
        // The same mReceiver object is registered under screen-off, screen-on and app action
        // filters. From Android 13 the app action filters use RECEIVER_NOT_EXPORTED, so only this
        // app's own broadcasts, such as the notification buttons' intents, reach them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, intentFilter);

        intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(mReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.midenor.main.Action_Play_Pause");
        intentFilter.addAction("com.midenor.main.Action_PlayPause_Noticlear");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.midenor.main.Action_REQUEST_Play_Content");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

        StartStudyTimeTicker();

        // The loader is given the static app as it stands when onCreate runs; GetPlayContentBundle
        // uses it to fetch the current Word.
        _singleResourceLoader = new SingleResourceLoader( app, new Paths("", DataLayoutConfiguration.DefaultAudioDirectoryPath(), DataLayoutConfiguration.DefaultImageDirectoryPath(), DataLayoutConfiguration.DefaultVideoDirectoryPath(),"",DataLayoutConfiguration.DefaultDictionaryDirectoryPath(), DataLayoutConfiguration.DefaultIconPictureDirectoryPath(), null));
        serviceHandler = new Handler(this);
        // contentPlayer is static and is replaced each time the service is created.
        contentPlayer = new WordAudioPlayer((MideNorApplication) getApplication());
        mAm = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mListener = new MyOnAudioFocusChangeListener();
        // A new instance starts out in the background, whatever an earlier instance left in this
        // static flag.
        mIsServiceForeground = false;
    }

    @SuppressLint("Wakelock")
    @Override
    public void onDestroy() {

        // Playback and the ticker stop before the receivers go away. A single unregisterReceiver
        // call removes every filter mReceiver was registered with.
        super.onDestroy();
        MainActivity.UpdateRunnable.manualStop = true;
        if(contentPlayer != null) contentPlayer.Stop();
        StopListenTimeTicker();
        unregisterReceiver(mReceiver);
        StopStudyTimeTicker();
        OperatonBeforeExit();
        hideNotification();
        // Focus is given up without checking whether it is held at this point.
        mAm.abandonAudioFocus(mListener);
    }

    /**
     * Deletes the update directory under the external files directory. getExternalFilesDir can
     * return null when storage is unavailable, which the check covers, and File.delete removes a
     * directory only when it is empty. Exceptions are swallowed so that onDestroy still goes on to
     * hide the notification.
     */
    public void OperatonBeforeExit()
    {
        try {
            if (getExternalFilesDir(null) != null) {
                File tempdir = new File(getExternalFilesDir(null).getPath()+ Paths.DirectorySeparatorChar+ DataLayoutConfiguration.DefaultUpdateDirectionaryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultAppName);
                if ( tempdir.exists()) tempdir.delete();
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Builds a new notification on each call. The content branch is picked in a fixed order:
     * percent 100 gives the completion text even if isDownloading is still true, downloading gives
     * the progress text, and otherwise it shows the current word's sentence, its explanation and
     * the left-time text. continueService only changes the flags of the content intent.
     */
    public Notification generateNotification(boolean isPlaying, boolean isDownloading, int downloadPercent, boolean continueService) {
        @SuppressLint("RemoteViewLayout")
        Notification notification = new Notification();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel that already exists with this id does not change its importance,
            // so the setup here only takes effect the first time.
            NotificationChannel channel = new NotificationChannel(MyService.NOTIFI_CHANNEL_ID, MyService.NOTIFI_CHANNEL_Name, NotificationManager.IMPORTANCE_NONE);
            channel.setSound(null, null);
            channel.setImportance(NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(getApplicationContext(), NOTIFI_CHANNEL_ID).build();
        }

        // Zero defaults turn off the default sound, vibration and lights; the ongoing and no-clear
        // flags keep the user from swiping the notification away.
        notification.defaults = 0;
        notification.icon = R.mipmap.logo_notification_small;
        notification.tickerText = "\u829d\u9ebb\u5355\u8bcd\u8fd0\u884c\u4e2d";
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_INSISTENT;
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification);
        views.setViewVisibility(R.id.play_button, View.VISIBLE);
        views.setViewVisibility(R.id.close_button, View.VISIBLE);
        if (isPlaying) {
            views.setImageViewResource(R.id.play_button, R.mipmap.notification_pause);
        } else {
            views.setImageViewResource(R.id.play_button, R.mipmap.notification_play);
        }
        if (isDownloading) {
            views.setViewVisibility(R.id.download_button, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.download_button, View.GONE);
        }
        if (downloadPercent == 100) {
            views.setTextViewText(R.id.title, "\u829d\u9ebb\u5355\u8bcd\uff01");
            views.setTextViewText(R.id.text, "\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6210\uff01");
            views.setTextViewText(R.id.time, "");
        } else {
            if (isDownloading) {
                views.setTextViewText(R.id.title, "\u829d\u9ebb\u5355\u8bcd\uff01");
                views.setTextViewText(R.id.text, "\u6b63\u5728\u4e0b\u8f7d...");
                views.setTextViewText(R.id.time, "");
            } else {
                String currentWordName = app.GetCurrentWord();

                // BuildFrom's result can be null, so user data is merged only into a word that
                // exists.
                WordInfo word = WordInfo.BuildFrom(app.GetOneIndexNode(currentWordName));

                if (word!= null)
                {
                    word = ResUtility.SetUserDataToWord(word, app);
                }

                String title = Tools.GetEnglishSentence(word);

                String text = Tools.GetEnglishSentenceExplanation(word);

                views.setTextViewText(R.id.title, title);
                views.setTextViewText(R.id.text, text);
                views.setTextViewText(R.id.time, GetLeftTimeDescrip());

            }
        }

        notification.contentView = views;
        // FLAG_IMMUTABLE exists only from API 23, so older versions use 0 here. Apps targeting
        // Android 12 and later must state the mutability of each PendingIntent.
        int immutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        int flag = immutableFlag;
        // The first show from showNotification passes false, so its content intent uses only the
        // immutability flag. Later updates pass true and add FLAG_UPDATE_CURRENT.
        if (continueService)
            flag |= PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(app.getBaseContext(), MainActivity.class), flag);
        Intent playpauseintent = new Intent("com.midenor.main.Action_Play_Pause");
        // Both broadcast PendingIntents use request code 0, but their actions differ, so the
        // system keeps them as two separate PendingIntents.
        PendingIntent action = PendingIntent.getBroadcast(this, 0, playpauseintent,PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag);
        views.setOnClickPendingIntent(R.id.play_button, action);

        Intent playPauseNoticlearintent = new Intent("com.midenor.main.Action_PlayPause_Noticlear");
        PendingIntent action1 = PendingIntent.getBroadcast(this, 0, playPauseNoticlearintent,PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag);
        views.setOnClickPendingIntent(R.id.close_button, action1);
        notification.contentIntent = contentIntent;
        return notification;
    }


    public void showNotification() {
        mIsServiceForeground = true;
        // Sets the flag before startForeground so that updateNotification calls made after this
        // point refresh the notification.
        startForeground(Id, generateNotification(mIsPlaying, mIsDownloading, mDownloadPercent, false));
    }

    public void hideNotification() {
        mIsServiceForeground = false;
        // stopForeground(true) also removes the notification. The percent reset means the next
        // showNotification does not bring back a stale completion message.
        stopForeground(true);
        if (mDownloadPercent >= 100)
            mDownloadPercent = 0;
    }

    public void updateNotification() {
        // Returns early when in the background, so content or download updates never promote the
        // service to the foreground by themselves.
        if (!mIsServiceForeground) return;
        startForeground(Id, generateNotification(mIsPlaying, mIsDownloading, mDownloadPercent, true));
    }

    TimeTickReceiver receiver = new TimeTickReceiver();

    public int receiverListencount = 0;

    /**
     * Each play state change to playing registers the per-minute time tick receiver once more and
     * bumps the count. The stop path unregisters only while the count is positive and swallows any
     * exception that unregisterReceiver throws.
     */
    public void ListenTimeTicker() {
        receiverListencount++;
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public void StopListenTimeTicker() {
        try {
            if (receiverListencount > 0) {
                --receiverListencount;
                unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
        }
    }

    private void SendPlayStateBroadcast(){
        // The extra key "isplaying" has the same value as isPlayingBoolKey.
        Intent intent = new Intent("com.midenor.main.Action_Play_State_changed");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isplaying", mIsPlaying);
        intent.putExtras(bundle);
        MyService.this.sendBroadcast(intent);
    }

    /**
     * Nesting decides the result: the bundle stays empty without app, UserInfo or CurrentUserData,
     * and holds only "wordname" when the loader finds no Word. Sentences are tried in the order
     * original, useful, grammar, each taking index 0. For example, a word with 0 original and 2
     * useful sentences yields UsefulSentence and its first useful sentence. When a word has none
     * of the three, the type is Empty and both strings are "".
     */
    private Bundle GetPlayContentBundle()
    {
        Bundle bundle = new Bundle();
        if (app != null)
        {
            if(app.UserInfo!= null)
            {
                if (app.UserInfo.CurrentUserData  != null) {
                    Word word = (Word) _singleResourceLoader.GetData(app.UserInfo.CurrentUserData.Config.CurrentWordName);
                    bundle.putString("wordname", app.UserInfo.CurrentUserData.Config.CurrentWordName);
                    if (word != null) {
                        bundle.putString("pronunciation", word.GetPronunciation());
                        bundle.putString("explanation", word.GetBriefExplanation());
                        String sentence = "";
                        String sentenceExplanation = "";
                        SentenceTypeEnum type = SentenceTypeEnum.Empty;
                        if (word.GetOricalSentenceSum() > 0) {
                            type = SentenceTypeEnum.OricalSentence;
                            sentence = word.GetOricalSentence(0);
                            sentenceExplanation = word.GetOricalSentenceExplanation(0);
                        } else if (word.GetUsefulSentenceSum() > 0) {
                            type = SentenceTypeEnum.UsefulSentence;
                            sentence = word.GetUsefulSentence(0);
                            sentenceExplanation = word.GetUsefulSentenceExplanation(0);
                        } else if (word.GetGrammarPointSum() > 0) {
                            type = SentenceTypeEnum.GrammarSentence;
                            sentence = word.GetGrammarSentence(0);
                            sentenceExplanation = word.GetGrammarSentenceExplanation(0);
                        }

                        bundle.putInt("sentencetype", type.GetValue());
                        bundle.putString("sentence", sentence);
                        bundle.putString("sentenceexplanation", sentenceExplanation);
                    }
                }
            }
        }
        return bundle;
    }

    public void SendPlayContentBroadcast()
    {
        Intent intent = new Intent("com.midenor.main.Action_Play_Content_changed");
        intent.putExtras(GetPlayContentBundle());
        MyService.this.sendBroadcast(intent);
    }


    /**
     * Only a stop during playback is marked as interrupted, but the Stop command is sent either
     * way.
     */
    public static void InteruptPlayService()
    {
        if ( mIsPlaying )
        {
          mIsInteruptedByCall = true;
        }
        if (contentPlayer!= null)
            contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
    }


    /**
     * Negative values are the loss variants, including transient loss and loss that allows
     * ducking, so all of them stop playback. Non-negative values go to the resume path.
     */
    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if ( focusChange < 0 )
            {
                InteruptPlayService();
            }
            else
            {
                ResumePlayServiceAfterInterupt();
            }
        }
    }

    public static void ResumePlayServiceAfterInterupt()
    {
        // The flag is cleared before sending Play, so each interruption leads to at most one
        // resume.
        if ( mIsInteruptedByCall)
        {
            mIsInteruptedByCall  = false;

            if (!mIsPlaying  && contentPlayer != null)
             contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Play, null));
        }

    }

    /**
     * The result of the request is not checked; playback state does not depend on whether focus
     * was granted.
     */
    private void RequestAudioFocus(){
        mAm.requestAudioFocus(mListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Stops the player only when auto-stop is on, audio is playing and the remaining time is
     * exactly 0. For example, with 3 minutes left nothing happens, and once the count reaches 0
     * while playing, Stop is sent.
     */
    public static void CheckPlayLeftTime()
    {
        if ( app !=null && app.TempVar != null )
        {
            app.CheckPlayLeftTime();
            if (app.TempVar.mIsAutoStopApp && mIsPlaying && app.TempVar.mAutoStopAppLeftTime == 0) {

                if (contentPlayer!= null)
                 contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));

            }
        }
    }

    /**
     * Runs after a play state change, so a pause that comes after the timer has run out ends the
     * service. The foreground condition keeps it from stopping a service that shows no
     * notification.
     */
    public void AutoStopService()
    {
        if (( app != null) && (app.TempVar  != null))
            if(app.TempVar.mIsAutoStopApp && (!mIsPlaying) && (app.TempVar.mAutoStopAppLeftTime == 0) && mIsServiceForeground == true )
             MyService.this.stopSelf();
    }

    /**
     * Picks among five texts. When paused, an infinite setting or time remaining gives one fixed
     * text, and an expired timer gives another. When playing, the infinite setting gives the
     * enum's description, and time remaining builds prefix + minutes + suffix (15 minutes gives
     * prefix "15" suffix). Playing with 0 minutes gives a third fixed text.
     */
    public String GetLeftTimeDescrip()
    {

        app.CheckPlayLeftTime();
        String des = "";
        if ( !mIsPlaying)
        {
            if (MainActivity.app.SysConfig.SleepUseTimeLength == SleepUseTimeLengthEnum.Infinite.GetValue()
            || MainActivity.app.TempVar.mAutoStopAppLeftTime > 0) {

                des = "\u64ad\u653e\u505c\u6b62";

            } else {
                des = "\u5b9a\u65f6\u5df2\u5230";
            }

        }
        else
        {
            if ( MainActivity.app.SysConfig.SleepUseTimeLength == SleepUseTimeLengthEnum.Infinite.GetValue())
            {
                des = SleepUseTimeLengthEnum.BuildFrom(MainActivity.app.SysConfig.SleepUseTimeLength).GetDescription();

            }
            else
            {
                if (  app.TempVar.mAutoStopAppLeftTime > 0) {
                    des = "\u5269" + MainActivity.app.TempVar.mAutoStopAppLeftTime + "\u5206\u949f";
                } else {
                    des = "\u5b9a\u65f6\u5c06\u5230";
                }
            }
        }
       return des;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives the per-minute tick for
     * the whole life of the service.
     */
    StudyTimeTickReceiver studytimeReceiver = new StudyTimeTickReceiver();

    public void StartStudyTimeTicker() {

        registerReceiver(studytimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));


    }

    public void StopStudyTimeTicker() {
        unregisterReceiver(studytimeReceiver);

    }

    public static void CheckStopStudytime()
    {
        // Static delegate that does nothing while app is null.
        if (app != null) app.checkStopStudytime();
    }

    /**
     * Built with this during field initialisation, before onCreate runs; the one instance serves
     * all three filter registrations.
     */
    ScreenAndPlayReceiver mReceiver = new ScreenAndPlayReceiver(this);
}
