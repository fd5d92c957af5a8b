/*
 * Drives the app end to end under Robolectric for listening, speaking and sound. Each test seeds a
 * user against a local backend started in device(), launches MainActivity through Start(), walks
 * the UI with Tap, Click and Find, and polls shared static state (MyService.mIsPlaying, the
 * content player, MainActivity.currentFragment, toasts) with Until. The media-player info provider
 * installed in device() logs each data source into played, which Plays counts. The backend's
 * AudioRequests list lets tests count audio downloads per speaker and word. stop() tears down each
 * launched screen and resets the static playing, speaker and debug settings that tests here
 * change.
 */
package com.midenor.listen;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.RunServices;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenor.backend.BackendServer;
import com.midenor.config.ConstValue;
import com.midenor.config.SysConfiguration;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.modular.pronunciation.ExplanationScore;
import com.midenor.modular.pronunciation.PhoneticSimilarity;
import com.midenor.modular.pronunciation.PronunScore;
import com.midenor.service.MyService;
import com.midenor.ui.fragment.SpeakFragment;
import com.midenor.ui.fragment.TalkFragment;
import com.midenor.ui.listener.AsrEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Leisure listening, pronunciation audio, the speaker voice, sound effects,
 * speech recognition and scoring, the talk page. Robolectric's media player, audio recorder,
 * text-to-speech and sound pool stand for the device; the recogniser stand-in hears nothing, so a
 * reading's text is handed to the engine's result event as the real engine would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListenSpeakJobsTest {

    /**
     * Membership string passed to SeedUser for an active account; the expired-account test passes
     * one with an earlier expiretime, then one with only act=0.
     */
    private static final String VIP = "act=0,expiretime=2099-12-31";
    /**
     * Local backend, started fresh before each test and stopped after it; its Words holder records
     * audio requests and can be told which words have no recording.
     */
    private BackendServer server;
    /**
     * Every controller Start creates is kept here so stop() can pause, stop and destroy them in
     * launch order; the expired-account test adds two.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();
    /** What the device's media player was asked to play. */
    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

    /**
     * Runs before each test: it clears the static playing flag a previous test may have left set,
     * starts the backend, and installs a media-info provider that logs each source the media
     * player is given and reports it as 300 ms long with no preparation delay.
     */
    @Before
    public void device() throws Exception {
        MyService.mIsPlaying = false;
        server = StartBackend();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    /**
     * Teardown order: screens first, then the recogniser and content player reached through
     * statics, then the static playing flag, speaker name and debug flag, and the backend last.
     */
    @After
    public void stop() {
        for (ActivityController<MainActivity> screen : launched) screen.pause().stop().destroy();
        // The recogniser and content player are reached through statics that outlive the destroyed
        // screens, so each is stopped explicitly when present.
        if (MainActivity.app != null) MainActivity.app.asrModel.stop();
        if (MyService.contentPlayer != null) MyService.contentPlayer.Stop();
        MyService.mIsPlaying = false;
        // Removes the constant-level source installed by Microphone, so a later test starts
        // without one.
        ShadowAudioRecord.clearSource();
        SysConfiguration.MySpeakerName = SysConfiguration.SpeakerConnor;
        ConstValue.IsDebug = false;
        server.Stop();
    }

    /**
     * Plays the whole book until three distinct current words are seen in order. It then moves the
     * auto-stop start time back by 31 minutes and sends a time tick, expecting playback to stop
     * and the remaining time to read 0.
     */
    @Test
    public void leisureListeningPlaysTheBookInOrderAndStopsAtTheSleepTimer() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        List<String> heard = new ArrayList<>();
        Listen(activity, app, () -> {
            String word = app.UserInfo.CurrentUserData.Config.CurrentWordName;
            // Only a change from the last entry is added, so a word polled many times while it
            // plays counts once; the supplier ends the wait at the third distinct word.
            if (heard.isEmpty() || !heard.get(heard.size() - 1).equals(word)) heard.add(word);
            return heard.size() == 3;
        });
        assertEquals(List.of("apple", "banana", "cat"), heard);

        // Moving the recorded start 31 minutes back makes the elapsed time pass the seeded user's
        // sleep timer without waiting; the tick broadcast prompts the app to check it.
        app.TempVar.mAutoStopAppInitMillionTime -= 31 * 60000L;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // RunServices runs in each poll so pending service work proceeds; both the service flag
        // and the player must report stopped.
        Until(() -> {
            RunServices();
            return !MyService.mIsPlaying && !MyService.contentPlayer.IsPlaying();
        }, 5000);
        assertEquals(0, app.TempVar.mAutoStopAppLeftTime);
    }

    /**
     * The first word's recording plays once when the read-aloud page opens, and a tap on the word
     * plays it a second time. The backend must have been asked for it only once, so the second
     * play comes from the file saved on disk.
     */
    @Test
    public void tappingAWordPlaysItsRecordingFetchedOnceThenFromDisk() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        // Grants the microphone with a silent level-0 source before launch.
        Microphone(app, (short) 0);
        MainActivity activity = Start();
        SpeakFragment speak = Study(activity, app);
        // Path where the app saves the word's recording; Plays matches logged sources against this
        // path.
        String recording = app.GetAudioFileFullPath("apple", SoundDataEnum.Word, "");
        Until(() -> Plays(recording) == 1, 8000);
        speak.getView().findViewById(R.id.word).performClick();
        Until(() -> Plays(recording) == 2, 3000);
        // Requests are keyed speaker/word/..., so this counts downloads of apple for the default
        // speaker only.
        assertEquals(1, server.Words.AudioRequests.stream().filter(r -> r.startsWith("Connor/apple/")).count());
    }

    /**
     * Picks another speaker in settings and checks that the static speaker name and the settings
     * text show it. It then listens until the word's file exists, and checks that the file sits in
     * that speaker's audio folder and that the first audio request named that speaker.
     */
    @Test
    public void choosingAnotherSpeakerAsksForThatSpeakersAudio() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.setting_item);
        Tap(activity, R.id.speaker_item);
        activity.findViewById(R.id.text_guy).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Guy", SysConfiguration.MySpeakerName);
        activity.findViewById(R.id.btn_back).performClick();
        Until(() -> Texts(activity).contains("Guy"), 3000);

        // Leaves settings through its back label before switching to the words tab.
        Click(activity, "〈 返回");
        activity.findViewById(R.id.tab_words).performClick();
        Listen(activity, app, () -> new File(app.GetAudioFileFullPath("apple", SoundDataEnum.Word, "")).exists());
        assertTrue(app.GetAudioFileFullPath("apple", SoundDataEnum.Word, "").contains("/AudiosGuy/"));
        // The backend is fresh for each test, so index 0 is the first audio fetch after launch,
        // made after the switch.
        assertTrue(server.Words.AudioRequests.get(0).startsWith("Guy/apple/"));
    }

    /**
     * Filters the book down to one item, then clicks whichever of the four answer views ends with
     * a dot and the static right answer. The sound pool must then have played the correct-answer
     * file from the files dir.
     */
    @Test
    public void aCorrectAnswerPlaysTheCorrectSound() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        // Waits for the seeded book's 8 index items before opening the filter.
        Until(() -> app.BookIndexDic.GetItemSum() == 8, 10000);
        Tap(activity, R.id.btn_filter);
        ((TextView) activity.findViewById(R.id.sum_text)).setText("1");
        Tap(activity, R.id.btn_begin_filter);
        for (int id : new int[]{R.id.answer_text1, R.id.answer_text2, R.id.answer_text3, R.id.answer_text4}) {
            TextView answer = activity.findViewById(id);
            // Answer texts carry a prefix before a dot, so the match is on the ending; the right
            // answer is read from a static field of the spell-choice page.
            if (answer.getText().toString().endsWith("." + com.midenor.ui.fragment.ChooseSpellFragment._rightAnswer)) answer.performClick();
        }
        // The sound pool is a private field of the small audio manager, so reflection fetches it
        // for the shadow's record of played paths.
        SoundPool pool = ReflectionHelpers.getField(app.smallAudioManager, "_soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(new File(app.getFilesDir(), "sounds/correct.wav").getPath()));
    }

    /**
     * A long press on the device-code text opens a hidden dialog. Confirming it first releases the
     * recogniser. Choosing the btn_use_vosk option and confirming then loads it again and leaves
     * UseAsr on.
     */
    @Test
    public void theHiddenSwitchReleasesAndLoadsTheRecogniser() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        Tap(activity, R.id.tab_my);
        Tap(activity, R.id.user_icon_item);
        Tap(activity, R.id.device_code_item);
        activity.findViewById(R.id.device_code_textview).performLongClick();
        Until(() -> true, 300);
        activity.findViewById(R.id.btn_confirm).performClick();
        Until(() -> ShadowToast.showedToast("已关闭语音识别"), 3000);
        assertFalse(app.asrModel.isInitFinished());

        activity.findViewById(R.id.btn_use_vosk).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        Until(() -> ShadowToast.showedToast("语音识别加载成功"), 3000);
        assertTrue(app.asrModel.isInitFinished() && app.SysConfig.UseAsr);
    }

    /**
     * Turns recognition on and loads the module, then installs a loud microphone. A reading of
     * another word must bring the low-score toast and a score under 50, and a reading of the shown
     * word must reach 100.
     */
    @Test
    public void aReadingOfTheWordScoresAboveAReadingOfAnotherWord() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        app.SysConfig.UseAsr = true;
        app.loadAsrModule(); // as the process start does with recognition on
        Microphone(app, (short) 20000);
        MainActivity activity = Start();
        SpeakFragment speak = Study(activity, app);

        ReadAloud(speak, app, "banana");
        Until(() -> ShadowToast.showedToast("发音还不太准，继续加油"), 5000);
        // The far score is kept before the next reading overwrites voiceScore.
        int far = speak.voiceScore;
        ReadAloud(speak, app, "apple");
        Until(() -> speak.voiceScore == 100, 5000);
        assertTrue(far < 50);
    }

    /**
     * Clicking the my-page title opens nothing while the debug flag is off. With it on, the same
     * click opens the talk page, whose operation button shows the stop-record text once pressed;
     * stop() turns the flag off again.
     */
    @Test
    public void theTalkPageOpensFromTheMyPageTitleOnlyInDebugBuilds() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        Tap(activity, R.id.tab_my);
        // The title is looked up inside the my page that MyPage picks from the container, not
        // across the whole activity.
        View title = MyPage(activity).findViewById(R.id.navigation_layout);
        title.performClick();
        Until(() -> true, 300);
        assertFalse(MainActivity.currentFragment instanceof TalkFragment);

        ConstValue.IsDebug = true;
        title.performClick();
        Until(() -> MainActivity.currentFragment instanceof TalkFragment, 3000);
        activity.findViewById(R.id.op_btn).performClick();
        assertEquals(app.getString(R.string.stop_record_text), ((TextView) activity.findViewById(R.id.op_btn)).getText().toString());
    }

    // A call or another app taking the audio pauses listening, which resumes afterwards
    @Test
    public void callsAndLostAudioFocusPauseListeningUntilTheyEnd() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        // Call state needs READ_PHONE_STATE, granted before launch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Start();
        Listen(activity, app, () -> true);
        // A phone-state broadcast goes first, then the call state is set through the telephony
        // shadow. Ringing must pause both the service flag and the player, and idle must resume
        // both.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Until(() -> true, 100);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Playing(false);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Playing(true);

        // The listener comes from the app's last audio-focus request and is driven directly: a
        // transient loss pauses and a regain resumes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Playing(false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Playing(true);
    }

    // Media keys and the notification's buttons
    @Test
    public void mediaKeysAndTheNotificationControlListening() throws Exception {
        // Listening must bring the service to the foreground. The play-pause key pauses and the
        // next key moves to the second word. The app's play-pause broadcast then resumes without
        // moving on. The clear-notification action pauses and takes the service out of the
        // foreground.
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        Listen(activity, app, () -> true);
        assertTrue(MyService.mIsServiceForeground);
        MediaKey(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Playing(false);
        MediaKey(app, KeyEvent.KEYCODE_MEDIA_NEXT);
        // banana follows apple in the seeded book, as the first test's order shows.
        assertEquals("banana", app.UserInfo.CurrentUserData.Config.CurrentWordName);

        // Both actions carry the app's package, so they reach its own receivers as the
        // notification's buttons would.
        app.sendBroadcast(new Intent("com.midenor.main.Action_Play_Pause").setPackage(app.getPackageName()));
        Playing(true);
        assertEquals("banana", app.UserInfo.CurrentUserData.Config.CurrentWordName);
        app.sendBroadcast(new Intent("com.midenor.main.Action_PlayPause_Noticlear").setPackage(app.getPackageName()));
        Playing(false);
        assertFalse(MyService.mIsServiceForeground);
    }

    // NeedXufei on the button, IsVIPExpired on the scopes
    @Test
    public void anExpiredAccountIsSentToPurchaseAndATrialOneHasNoBookScopes() throws Exception {
        // With an expired membership, leisure listening opens the VIP purchase page. The user is
        // then reseeded with only act=0; in its scope choice the whole-book option must be absent,
        // and picking today's new words brings the no-unit toast.
        MideNorApplication app = SeedUser(1001, "act=0,expiretime=2000-01-01", "小学入门词书");
        MainActivity activity = Start();
        Until(() -> app.BookIndexDic.GetItemSum() == 8, 10000);
        Tap(activity, R.id.btn_listen_leisure);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.PurchaseFragmentVIP);

        // Reseeding the same user id replaces the membership; a second screen is launched, and the
        // first stays in launched for teardown.
        SeedUser(1001, "act=0", "小学入门词书");
        MainActivity trial = Start();
        Until(() -> app.BookIndexDic.GetItemSum() == 8, 10000);
        trial.findViewById(R.id.btn_listen_leisure).performClick();
        Click(trial, "今天新学的");
        assertFalse(Texts(trial).contains("整本单词书"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_unit_text)));
    }

    // No recording on the server, the word is spoken by text-to-speech
    @Test
    public void withoutARecordingOnTheServerTheWordIsSpoken() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        // With no recording for apple on the backend, the app still requests it but speaks the
        // word with text-to-speech and saves no local file.
        server.Words.NoAudioWords.add("apple");
        Microphone(app, (short) 0);
        MainActivity activity = Start();
        // The app's engine exists after launch; its init callback is called directly with SUCCESS
        // so the app treats text-to-speech as ready.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        SpeakFragment speak = Study(activity, app);
        speak.getView().findViewById(R.id.word).performClick();
        Until(() -> shadowOf(tts).getSpokenTextList().contains("apple"), 5000);
        assertTrue(server.Words.AudioRequests.stream().anyMatch(r -> r.startsWith("Connor/apple/")));
        assertFalse(app.IsLocalAudioExist("apple", ""));
    }

    // The study panel's update-audio button fetches the word again; offline it says so
    @Test
    public void updatingAWordsAudioFetchesItAgainAndNeedsTheNetwork() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        // Listens until the first word's file exists, then pauses with the on-screen play button
        // before opening the study panel's settings.
        Listen(activity, app, () -> new File(app.GetAudioFileFullPath("apple", SoundDataEnum.Word, "")).exists());
        activity.findViewById(R.id.screen_play_btn).performClick();
        Playing(false);
        String word = app.UserInfo.CurrentUserData.Config.CurrentWordName;
        // Baseline for the word current after pausing, which need not be apple; the update must
        // add exactly one request for it.
        long before = Requests(word);
        activity.findViewById(R.id.setting_btn).performClick();
        activity.findViewById(R.id.audio_update_btn).performClick();
        Until(() -> ShadowToast.showedToast("发音已更新"), 5000);
        assertEquals(before + 1, Requests(word));

        android.net.ConnectivityManager net = app.getSystemService(android.net.ConnectivityManager.class);
        // Clearing the active network's capabilities makes the app see no usable connection, so
        // the second update shows the no-network toast and adds no request.
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), null);
        activity.findViewById(R.id.audio_update_btn).performClick();
        assertEquals(app.getString(R.string.no_net_service), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, Requests(word));
    }

    // The tick sound can be switched off
    @Test
    public void theTickSoundStopsWhenSwitchedOff() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        // The tick sound plays through the sound pool from the files dir; after the shadow's
        // record is cleared, setting StopTickSoundFunc makes the same call play nothing.
        SoundPool pool = ReflectionHelpers.getField(app.smallAudioManager, "_soundPool");
        String tick = new File(app.getFilesDir(), "sounds/tick.wav").getPath();
        app.smallAudioManager.PlayTickSound();
        assertTrue(shadowOf(pool).wasPathPlayed(tick));
        shadowOf(pool).clearPlayed();
        app.SysConfig.StopTickSoundFunc = true;
        app.smallAudioManager.PlayTickSound();
        assertFalse(shadowOf(pool).wasPathPlayed(tick));
    }

    // The capture thread feeds the decoder until paused, then everything heard is decoded; release unloads
    @Test
    public void theRecogniserDecodesWhatTheMicrophoneHears() throws Exception {
        // Runs the recogniser with no screen: a level-12000 microphone, a model loaded from
        // assets, and capture started. lastAmplitude reaching 12000 shows samples were read.
        // Pausing with true leads to a finished decode, and release leaves it uninitialised.
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        Microphone(app, (short) 12000);
        app.asrModel.initModel(app.getAssets());
        app.asrModel.start();
        Until(() -> app.asrModel.lastAmplitude == 12000, 3000);
        app.asrModel.pauseReadAudio(true);
        Until(() -> app.asrModel.isFinishedDecode(), 3000);
        app.asrModel.releaseModel();
        assertFalse(app.asrModel.isInitFinished());
    }

    // Pronunciation and meaning scores
    @Test
    public void scoresFollowHowCloseTheReadingIs() throws Exception {
        // The phonetic dictionary fills asynchronously, so the test waits for an entry the far
        // comparison uses.
        Until(() -> PhoneticSimilarity.dictionary.containsKey("fish"), 5000);
        // Case and extra words do not lower a match: apple inside 'an APPLE' scores 100.
        assertEquals(100, PronunScore.calculate("apple", "an APPLE"));
        int close = PronunScore.calculate("cat", "cap");
        int far = PronunScore.calculate("cat", "fish");
        // A one-sound change must score at least 50 and above an unrelated word, which must score
        // under 50; the message shows both numbers on failure.
        assertTrue(close + " > " + far, close > far && close >= 50 && far < 50);
        // One of two words read as a near match gives 83 for the phrase.
        assertEquals(83, PronunScore.calculate("red sun", "red son"));

        // Meaning scores take the characters found to share pronunciation: a same-sounding
        // character gives 100, an unrelated one 0, and one matching character out of a
        // five-character meaning still 0.
        assertEquals(100, ExplanationScore.calculate("猫", ExplanationScore.findSamePronunCharacters("猫", "毛")));
        assertEquals(0, ExplanationScore.calculate("猫", ExplanationScore.findSamePronunCharacters("猫", "狗")));
        assertEquals(0, ExplanationScore.calculate("红色的太阳", ExplanationScore.findSamePronunCharacters("红色的太阳", "红")));
    }

    // The read-aloud page asks for the microphone, and a press under a second does not count
    @Test
    public void theReadAloudPageAsksForTheMicrophoneAndRejectsAShortPress() throws Exception {
        // Pressing the mic button asks for RECORD_AUDIO. The grant is delivered by hand after the
        // microphone source is installed, and the content panel must then be visible. A press
        // released at once brings the too-short toast and leaves the score at 0.
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Start();
        SpeakFragment speak = Study(activity, app);
        activity.findViewById(R.id.use_mic_btn).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Microphone(app, (short) 20000);
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, speak.getView().findViewById(R.id.content_panel).getVisibility());

        View mic = MicButton(speak);
        // Up follows down immediately, both with event time 0.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(app.getString(R.string.tip_mic_follow_read_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(0, speak.voiceScore);
    }

    /**
     * Launches the app through AppTestSupport, keeps the controller for teardown and returns its
     * activity.
     */
    private MainActivity Start() throws Exception {
        launched.add(Launch());
        return launched.get(launched.size() - 1).get();
    }

    /**
     * Waits up to 5 s, running services in each poll, for both the service flag and the content
     * player to match the wanted state.
     */
    private void Playing(boolean playing) throws InterruptedException {
        Until(() -> {
            RunServices();
            return MyService.mIsPlaying == playing && MyService.contentPlayer.IsPlaying() == playing;
        }, 5000);
    }

    /**
     * Sends a key-down media-button event only; no key-up follows.
     */
    private static void MediaKey(MideNorApplication app, int key) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        Until(() -> true, 100);
    }

    /**
     * Counts backend audio requests for the word under the default speaker, which stop() restores
     * after each test.
     */
    private long Requests(String word) {
        return server.Words.AudioRequests.stream().filter(r -> r.startsWith("Connor/" + word + "/")).count();
    }

    /**
     * Scans the page container's direct children for the my page; returns null if none is one.
     */
    private static View MyPage(MainActivity activity) {
        ViewGroup pages = activity.findViewById(R.id.page_container);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof com.midenor.ui.PageMy) return pages.getChildAt(i);
        }
        return null;
    }

    /** The mic button, once the page has read the word out and shows it (the page's own timer, run faster). */
    private static View MicButton(SpeakFragment speak) throws InterruptedException {
        // Each poll moves the main looper's clock on by 500 ms of scheduled time, up to the 10 s
        // wait, until the mic panel is visible.
        Until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return speak.getView().findViewById(R.id.mic_panel).getVisibility() == View.VISIBLE;
        }, 10000);
        return speak.getView().findViewById(R.id.mic_btn_image);
    }

    /** Holds the mic button for a second while the recogniser hears the given text. */
    private static void ReadAloud(SpeakFragment speak, MideNorApplication app, String heard) throws Exception {
        View mic = MicButton(speak);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // About 1.1 s of wall-clock time, just over one second; the result event fires while the
        // button is still down.
        long end = System.currentTimeMillis() + 1100;
        Until(() -> System.currentTimeMillis() >= end, 3000);
        ((AsrEvent) ReflectionHelpers.getField(app.asrModel, "onResultEvent")).notifyListeners(heard);
        // Released only after the result event has been delivered.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Collections.frequency iterates the list, and a synchronised list must be locked while
     * iterated; sources are compared by equality with one built from the path.
     */
    private int Plays(String path) {
        synchronized (played) {
            return Collections.frequency(played, DataSource.toDataSource(path));
        }
    }

    /** Taps the leisure-listening button, picks the whole book and waits until playing satisfies until. */
    private static void Listen(MainActivity activity, MideNorApplication app, java.util.function.BooleanSupplier until) throws Exception {
        // Waits for the 8 book items, opens leisure listening and picks the whole book. It then
        // polls up to 15 s, running services each time. The caller's check is evaluated only while
        // playing, because && stops at a false flag.
        Until(() -> app.BookIndexDic.GetItemSum() == 8, 10000);
        activity.findViewById(R.id.btn_listen_leisure).performClick();
        Click(activity, "整本单词书");
        Until(() -> {
            RunServices();
            return MyService.mIsPlaying && until.getAsBoolean();
        }, 15000);
    }

    /** Studies the first unit: the read-aloud page of its first word opens. */
    private static SpeakFragment Study(MainActivity activity, MideNorApplication app) throws Exception {
        // Opens study-to-earn, picks unit 1's first group and returns the current fragment once it
        // is the read-aloud page.
        Until(() -> app.BookIndexDic.GetItemSum() == 8, 10000);
        activity.findViewById(R.id.btn_study_earn).performClick();
        Click(activity, "Unit 1 第1组");
        Until(() -> MainActivity.currentFragment instanceof SpeakFragment, 3000);
        return (SpeakFragment) MainActivity.currentFragment;
    }

    /** The user has allowed the microphone, which hears samples of the given level. */
    private static void Microphone(MideNorApplication app, short level) {
        // Grants the permission and declares a microphone feature. Each read then fills the
        // requested span with level and reports the full size, so capture gets a constant signal
        // at once.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
    }

    /**
     * Clicks the view with that id, then makes the same short Until call that Click makes after
     * its click.
     */
    private static void Tap(MainActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Until(() -> true, 300);
    }

    /**
     * Waits up to 3 s for a visible text view with exactly that text, then climbs to the first
     * ancestor with a click listener and clicks it, so a label inside a clickable row clicks the
     * row.
     */
    static void Click(MainActivity activity, String text) throws InterruptedException {
        Until(() -> Find(activity.getWindow().getDecorView(), text) != null, 3000);
        View v = Find(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Until(() -> true, 300);
    }

    /**
     * Depth-first search from v: an invisible view hides its whole subtree, the text must match
     * exactly, and the first match in child order wins.
     */
    private static View Find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = Find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
