/*
 * Runs a listen-then-repeat pronunciation drill for one dictionary entry. It shows a word or an
 * English sentence with its explanation and picture, plays the sample audio, then lets the user
 * hold a microphone button to read it back. The entry, mode, repeat count, title, fonts, back
 * runnable and listeners sit in static fields, so callers set them through initData, updateParam,
 * updateFontSize and updateEvent before the view is built, or through resetData afterwards.
 * setData fills the views, and procOpPanel moves between four panels: download wait, listen,
 * microphone and recognizing. A VoiceLineRunnable thread drives MyMicHandler, which turns the
 * recognizer amplitude into decibels; a release that is long and loud enough either passes at once
 * or goes to WaitAndProcRunnable, which waits for decoding and scores the text in asrCheck, and
 * each pass decrements _repeatTimes until the read-finish event fires.
 */
package com.midenor.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.ConstValue;
import com.midenor.config.UIConfiguration;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.modular.message.SysMessage;
import com.midenor.modular.pronunciation.AsrCheckResult;
import com.midenor.modular.pronunciation.PronunScore;
import com.midenor.service.MyService;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.ShareContentItem;
import com.midenor.ui.VoiceLineView;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnAsrListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnReadFinishListener;
import com.midenor.ui.listener.ReadFinishEvent;

import java.util.List;
import com.midenor.modular.message.MessageType;

/**
 * Implements INamedFragment through GetFragmentName and IGoBackFragment through goBack.
 */
public class SpeakFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name = "SpeakFragment";

    /**
     * Static, so every instance and every recreated view share the current entry; setData,
     * asrCheck, procListenAndRead and the click handlers all read it from here rather than from
     * their parameters.
     */
    public static OneIndexNode _node = null;
    private static boolean _showPic = true;
    private static String _title = "";

    public static SoundDataEnum _type = SoundDataEnum.Word;
    /**
     * _readTimes is only handed on to MainActivity.ReadWord; _repeatTimes counts the passes still
     * required and is decremented by procReadPass.
     */
    public static int _readTimes = 0;
    public static int _repeatTimes = 0;

    /**
     * Dimension resource ids, resolved to pixels in setFontSize; updateFontSize replaces them for
     * all instances.
     */
    private static int _englishFontSizeId = R.dimen.font_size_42;
    private static int _chineseFontSizeId = R.dimen.test_explanation_font_size_frame1;

    /**
     * Static events, so listeners registered through updateEvent are notified by whichever
     * instance fires them.
     */
    private static ReadFinishEvent rfEvent = new ReadFinishEvent();
    private static ClickEvent clickEvent = new ClickEvent();
    /**
     * Set by initBackRunnable and posted on app.viewHandler by goBack.
     */
    private static Runnable backRunnable = null;
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private View useMicPanel = null;
    private TextView useMicBtn = null;
    private View contentPanel = null;
    private MyImageView wordImage = null;
    private TextView wordTextView = null;
    private TextView explanationTextView = null;
    private MyImageView btnSearchWord = null;
    private View waitPanel = null;
    private TextView waitTipTextView = null;
    private View listenPanel = null;
    private TextView listenTipTextView = null;
    private View micPanel = null;
    private MyImageView micBtn = null;
    private VoiceLineView voiceLineView = null;
    private TextView speakContent = null;
    private View recognizePanel = null;
    private MideNorApplication app = null;
    private Bitmap wordPic = null;
    /**
     * True only while the mic button is held; MyMicHandler checks it before updating maxVolume.
     */
    public boolean isUsingMic = false;
    public int maxVolume = 0;
    /**
     * Holds the press start time in milliseconds until release, when it is replaced by the held
     * duration.
     */
    public long readTime = 0;
    public int volumeCount = 0;
    /**
     * Highest score returned by PronunScore in asrCheck since the last initData or resetData.
     */
    public int voiceScore = 0;
    /**
     * MinVolume is in the decibel scale computed by MyMicHandler, MinReadTime is in milliseconds,
     * and WaitDownloadSecond is the CheckThread wait in seconds.
     */
    public final int MinVolume = 32;
    public final int MinReadTime = 1000;
    public final int WaitDownloadSecond = 5;

    /**
     * Read only in onCreateView, so initShowBackButton takes effect only when called before the
     * view is created.
     */
    private boolean showBackButton = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, wires the handlers, then applies the static title, picture flag and
        // entry. initOpPanel hides all four panels first, so when _node is null and setData does
        // nothing, none of them shows.
        app = MainActivity.app;
        View view = inflater.inflate(R.layout.a_b_fragment_speak, container, false);
        // Setting a click listener, even a null one, marks the root clickable, so taps on empty
        // areas are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);
        navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) view.findViewById(R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.menu_title);
        useMicPanel = view.findViewById(R.id.use_mic_panel);
        useMicBtn = (TextView) view.findViewById(R.id.use_mic_btn);
        contentPanel = view.findViewById(R.id.content_panel);
        wordImage = (MyImageView) view.findViewById(R.id.word_icon);
        wordTextView = (TextView) view.findViewById(R.id.word);
        explanationTextView = (TextView) view.findViewById(R.id.explanation);
        btnSearchWord = (MyImageView) view.findViewById(R.id.search_word_in_sentence);
        waitPanel = view.findViewById(R.id.wait_panel);
        waitTipTextView = (TextView) view.findViewById(R.id.wait_tip_textview);
        listenPanel = view.findViewById(R.id.listen_panel);
        listenTipTextView = (TextView) view.findViewById(R.id.listen_tip_textview);
        micPanel = view.findViewById(R.id.mic_panel);
        micBtn = (MyImageView) view.findViewById(R.id.mic_btn_image);
        voiceLineView = (VoiceLineView) view.findViewById(R.id.voicLine);
        speakContent = (TextView) view.findViewById(R.id.speak_content_tv);
        recognizePanel = view.findViewById(R.id.speech_recognize_panel);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        wordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the picture only when no valid bitmap is shown and no local copy exists;
                // otherwise the tap does nothing.
                if (SpeakFragment._node != null) {
                    if (!Tools.IsBitmapValid(wordPic)) {
                        String dynamicName = MainActivity.app.GetDynamicWordPicName(SpeakFragment._node.Word);
                        boolean isExist = MainActivity.app.IsLocalWordPicExist(dynamicName);

                        if (!isExist) {
                            LoadIconFromWeb(dynamicName);
                        }
                    }
                }
            }
        });

        wordImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (SpeakFragment._node != null) {
                    String word = SpeakFragment._node.Word;
                    // Opens the mirror fragment in picture mode for the current word.
                    attemptMirror(ShareContentItem.ShareShowPartionEnum.ShowPicture, word);
                }
                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // click on release.
                return false;
            }
        });

        wordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is held back while the mic is pressed, but the audio load below
                // runs either way.
                if (!isUsingMic) {
                    triggerClickEvent();
                }

                // Uses the displayed text, which is the sentence rather than the word in sentence
                // mode.
                MainActivity.app.NetAudioLoad(wordTextView.getText().toString());
            }
        });

        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletes the cached audio for the displayed text, downloads it again and plays it
                // as a word once the load reports finished.
                final String currentWordName = wordTextView.getText().toString();
                app.DeleteWordAudio(currentWordName);
                MainActivity.app.NetAudioLoad(currentWordName, new DataLoadCallback() {
                    @Override
                    public boolean loadFinish(Object data, String waveName) {
                        MainActivity.ReadWord(currentWordName, currentWordName, SoundDataEnum.Word);
                        return false;
                    }
                });
                return false;
            }
        });

        useMicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to MainActivity.LearnUseRecord; the panels switch only when
                // CheckMicPermissionAndRefreshUI runs again.
                app.mainActivity.LearnUseRecord(11, true);
            }
        });

        micBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press discards text from the previous attempt, resumes reading and
                        // decoding, and tells any WaitAndProcRunnable still waiting on the last
                        // attempt to quit so it cannot score stale text.
                        partialResult.setLength(0);
                        finalResult.setLength(0);
                        app.asrModel.pauseReadAudio(false);
                        app.asrModel.pauseDecodeAudio(false);
                        try {
                            if (wapRunnable != null) {
                                wapRunnable.exit = true;
                            }
                        } catch (Exception e) {
                        }

                        voiceLineView.setVisibility(View.VISIBLE);
                        micBtn.setImageResource(R.mipmap.microphone_active);
                        isUsingMic = true;
                        readTime = System.currentTimeMillis();
                        // maxVolume is reset here so the release check sees only this attempt's
                        // loudest moment.
                        maxVolume = 0;
                        volumeCount = 0;

                        // Stops any word audio still playing from the listen step while the user
                        // records.
                        if (MyService.contentPlayer != null) {
                            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        break;
                    // Release, cancel and outside all end the recording. The checks run in order:
                    // duration first, then peak volume, so a 600 ms press always gets the
                    // too-short tip whatever its loudness; both rejections pause reading and
                    // decoding and leave the mic panel up for another try.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        isUsingMic = false;
                        voiceLineView.setVisibility(View.INVISIBLE);
                        micBtn.setImageResource(R.mipmap.microphone_gray);

                        // Example: a press at 10000 ms released at 10800 ms gives 800, below
                        // MinReadTime.
                        readTime = System.currentTimeMillis() - readTime;

                        if (readTime < MinReadTime) {
                            app.asrModel.pauseDecodeAudio(true);
                            app.asrModel.pauseReadAudio(true);

                            if (MainActivity.mainActivity != null) {
                                MainActivity.mainActivity.ShowToast(app.getResources().getString(R.string.tip_mic_follow_read_too_short));
                            }
                        } else if (maxVolume < MinVolume) {
                            app.asrModel.pauseDecodeAudio(true);
                            app.asrModel.pauseReadAudio(true);

                            if (MainActivity.mainActivity != null) {
                                MainActivity.mainActivity.ShowToast(app.getResources().getString(R.string.tip_mic_volume_too_low));
                            }
                        } else {
                            // When recognition is not in use or voice analysis is not allowed, a
                            // press that is long and loud enough counts as a pass on its own.
                            if (!app.useAsr() || !app.canAnalysisVoice()) {
                                app.asrModel.pauseDecodeAudio(true);
                                app.asrModel.pauseReadAudio(true);

                                procReadPass();
                            } else {
                                // Otherwise decoding continues on a worker thread; wapRunnable
                                // keeps the latest one so the next press or goBack can set its
                                // exit flag.
                                showRecoginzePanel();
                                wapRunnable = new WaitAndProcRunnable();
                                new Thread(wapRunnable).start();
                            }
                        }

                        break;
                }

                // Returning true consumes ACTION_DOWN, which Android requires for the later MOVE
                // and UP events to reach this listener.
                return true;
            }
        });

        btnSearchWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpeakFragment._node != null) {
                    // Word mode looks up related words for the word itself; sentence mode passes
                    // the whole sentence to GetWordsFromSentence.
                    String showWord = SpeakFragment._type == SoundDataEnum.Word ? _node.Word : _node.EnglishSentence;

                    showRelativeWordsFragment(showWord);
                }
            }
        });

        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(view);
        setTitle(SpeakFragment._title);
        showPic(SpeakFragment._showPic);
        initOpPanel();
        // The arguments are the static fields themselves; setData reads the statics directly.
        setData(SpeakFragment._node, SpeakFragment._type, SpeakFragment._readTimes, SpeakFragment._repeatTimes);
        voiceLineView.setVisibility(View.INVISIBLE);

        if (showBackButton) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.INVISIBLE);
        }

        // Runs after setData, so the permission panel or the ASR session is set up once the entry
        // is already shown.
        CheckMicPermissionAndRefreshUI();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the recognizer before teardown so its listeners, which write into this instance's
        // buffers, are removed.
        stopAsrMode();
        super.onDestroy();
    }

    private void ChangeDayNightMode(View view) {
        boolean currentDayNightMode = app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack() {
        // Stops a pending recognition wait and any sample playback before handing navigation to
        // the static backRunnable; returns true whether or not a runnable was posted.
        if (wapRunnable != null) {
            wapRunnable.exit = true;
        }

        if (MyService.contentPlayer != null) {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }

        if (SpeakFragment.backRunnable != null && app != null && app.viewHandler != null) {
            app.viewHandler.post(SpeakFragment.backRunnable);
        }

        return true;
    }

    @Override
    public String GetFragmentName() {
        return SpeakFragment.Name;
    }

    /**
     * Public so it can be re-run after the recording right changes; each call with the right
     * granted starts a fresh ASR session through startAsrMode.
     */
    public void CheckMicPermissionAndRefreshUI() {
        if (useMicPanel != null && contentPanel != null) {
            if (!MainActivity.app.hasRightToUseRecord()) {
                useMicPanel.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
            } else {
                useMicPanel.setVisibility(View.GONE);
                contentPanel.setVisibility(View.VISIBLE);
            }
        }

        // Checked separately from the panel update, so ASR starts even if the panels were not
        // bound.
        if (MainActivity.app.hasRightToUseRecord()) {
            startAsrMode();
        }
    }

    /**
     * loadAsrMode records that this fragment started the shared recognizer; asrModeId is the id it
     * stamped onto app.asrModel.myId.
     */
    private boolean loadAsrMode = false;
    private long asrModeId = 0;

    /**
     * Stamps the shared model with a new time-based id, starts it, registers this fragment's
     * result listeners and replaces any meter thread with a new one; the old thread ends after its
     * current 100 ms sleep.
     */
    private void startAsrMode() {
        loadAsrMode = true;
        app.asrModel.myId = Tools.getNowLong();
        asrModeId = app.asrModel.myId;
        app.asrModel.start(true, true);
        registerListener();
        if (voiceLineRunnable != null) {
            voiceLineRunnable.exit();
        }
        voiceLineRunnable = new VoiceLineRunnable();
        new Thread(voiceLineRunnable).start();
        Log.e("midenor1", "SpearkFragment-asrModeId:" + asrModeId);
    }

    private void stopAsrMode() {
        // The model is stopped and the listeners removed only if myId still equals the id this
        // fragment set; if another caller restarted the model and changed myId, it keeps running.
        // The meter thread is stopped in every case.
        if (loadAsrMode && asrModeId == app.asrModel.myId) {
            app.asrModel.stop();
            unRegisterListener();
        }

        if (voiceLineRunnable != null) {
            voiceLineRunnable.exit();
        }

        Log.e("midenor1", "SpearkFragment-asrModeId:" + asrModeId + (asrModeId == app.asrModel.myId ? "true" : "false"));
    }

    /**
     * Scores the target text against userReadContent and builds the verdict. With voice analysis
     * off the attempt passes with no message; empty recognized text fails with a no-voice tip;
     * otherwise it passes, with a pronunciation tip attached when the score is under 50. Runs on
     * the UI thread from WaitAndProcRunnable and dereferences _node, so an entry must be set.
     */
    public AsrCheckResult asrCheck() {
        AsrCheckResult result = new AsrCheckResult();
        String word = SpeakFragment._node.Word;
        String targetStr = SpeakFragment._type == SoundDataEnum.Word ? word : SpeakFragment._node.EnglishSentence;
        int score = PronunScore.calculate(targetStr, userReadContent);

        if (score > voiceScore) {
            voiceScore = score;
        }

        // Debug text shown in speakContent only when ConstValue.ShowAsrContent is on; the update
        // is posted through viewHandler.
        final String ret = "B:" + userReadContent + "  " + score;

        if (ConstValue.ShowAsrContent) {
            app.viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    speakContent.setText(ret);
                }
            });
        }

        if (!app.canAnalysisVoice()) {
            result.isPass = true;
            result.errMsg = "";

            return result;
        }

        if (Tools.IsNullOrEmpty(userReadContent)) {
            result.isPass = false;
            result.errMsg = MainActivity.mainActivity.getResources().getString(R.string.tip_mic_no_english_voice);

            return result;
        } else {
            if (score >= 50) {
                result.isPass = true;
                result.errMsg = "";
            } else {
                result.isPass = true;
                result.errMsg = MainActivity.mainActivity.getResources().getString(R.string.tip_mic_wrong_pronun);
            }

            return result;
        }
    }

    /**
     * Filled by the recognizer callbacks and read by getUserReadContent; each mic press clears
     * both buffers.
     */
    private StringBuilder partialResult = new StringBuilder();
    private String PartialResultListenerName = "SpeakFragment_PartialResult";
    private StringBuilder finalResult = new StringBuilder();
    private String FinalResultListenerName = "SpeakFragment_FinalResult";

    /**
     * Each partial result replaces the previous one in partialResult; each final result empties
     * partialResult and is appended to finalResult after a space, so two segments build up text
     * such as " good morning".
     */
    public void registerListener() {
        if (app != null && app.asrModel != null) {
            app.asrModel.addOnPartialResultEvent(PartialResultListenerName, new OnAsrListener() {
                @Override
                public void onResult(String result) {
                    partialResult.setLength(0);
                    partialResult.append(result);
                }
            });

            app.asrModel.addOnResultEvent(FinalResultListenerName, new OnAsrListener() {
                @Override
                public void onResult(String result) {
                    partialResult.setLength(0);
                    finalResult.append(" " + result);
                }
            });
        }
    }

    public void unRegisterListener() {
        if (app != null && app.asrModel != null) {
            app.asrModel.removeOnPartialResultEvent(PartialResultListenerName);
            app.asrModel.removeOnResultEvent(FinalResultListenerName);
        }
    }

    public String getUserReadContent() {
        // Joins the final segments with any pending partial text, then removes the first match of
        // asrModel.lastToken. Example: final " good" and partial "day" give " good day".
        // String.replaceFirst treats lastToken as a regular expression.
        String ret = finalResult.toString();

        if (!Tools.IsNullOrEmpty(partialResult.toString())) {
            ret += " " + partialResult.toString();
        }

        if (!Tools.IsNullOrEmpty(app.asrModel.lastToken)) {
            ret = ret.replaceFirst(app.asrModel.lastToken, "");

        }

        return ret;
    }

    /**
     * Set by WaitAndProcRunnable just before asrCheck is posted to the UI thread.
     */
    public String userReadContent = "";

    /**
     * Finishes one recognition attempt off the UI thread: lets reading run briefly, waits for
     * decoding, collects the text and posts the verdict. Setting exit abandons the attempt at any
     * of its checkpoints.
     */
    private class WaitAndProcRunnable implements Runnable {
        public boolean exit = false;

        public void run() {
            try {
                try {
                    // Audio reading continues for 500 ms after release, then stops so decoding
                    // works toward a fixed end.
                    Thread.sleep(500);
                    app.asrModel.pauseReadAudio(true);
                } catch (Exception e) {
                }

                // Wait until the recognizer has decoded everything recorded so far
                while (!exit && !app.asrModel.isFinishedDecode()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }

                // exit is checked after the wait and again after the text is read, so a new press
                // or goBack during either step drops this attempt.
                if (exit) {
                    return;
                }

                app.asrModel.pauseDecodeAudio(true);
                userReadContent = getUserReadContent();
                Log.e("midenor1", "userReadContent：" + userReadContent);

                if (exit) {
                    return;
                }

                // Without a view handler the result is dropped rather than touching views from
                // this thread.
                if (app.viewHandler == null) {
                    return;
                }

                app.viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AsrCheckResult result = asrCheck();

                        // A pass goes to procReadPass; a failure brings the mic panel back for
                        // another try. Any message is toasted in both cases.
                        if (result.isPass) {
                            procReadPass();
                        } else if (!result.isPass) {
                            showMicPanel();
                        }

                        if (!Tools.IsNullOrEmpty(result.errMsg)) {
                            MainActivity.mainActivity.ShowToast(result.errMsg);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Example: with _repeatTimes 2 a pass leaves 1 and setData reruns the listen and read cycle;
     * the next pass leaves 0 and fires the read-finish event. The count is static, so it is shared
     * with every instance.
     */
    public void procReadPass() {
        _repeatTimes--;

        if (_repeatTimes > 0) {
            setData(SpeakFragment._node, SpeakFragment._type, SpeakFragment._readTimes, SpeakFragment._repeatTimes);
        } else {
            triggerReadFinishEvent();
        }
    }

    /**
     * Polls every 500 ms for up to _second * 2 rounds, about 5 s for WaitDownloadSecond of 5,
     * stopping early once the entry's audio is local. procListenAndRead then runs on the UI thread
     * either way and shows the mic panel directly if the download never arrived.
     */
    private class CheckThread implements Runnable {
        int _second;

        public CheckThread(int second) {
            _second = second;
        }

        public void run() {
            try {
                for (int i = 0; i < _second * 2; i++) {
                    Thread.sleep(500);

                    if (_node != null && app.IsLocalAudioExist(_node.Word, _node.EnglishSentence)) {
                        break;
                    }
                }

                app.viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        procListenAndRead();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaced by each startAsrMode call and stopped by stopAsrMode.
     */
    private VoiceLineRunnable voiceLineRunnable;

    /**
     * Asks voiceHandler for a meter update about every 100 ms until exit is called from
     * stopAsrMode or the next startAsrMode.
     */
    private class VoiceLineRunnable implements Runnable {
        /**
         * Volatile so the exit flag set on the UI thread is seen by the polling loop.
         */
        private volatile boolean exit = false;

        public void exit() {
            exit = true;
        }

        @Override
        public void run() {
            while (!exit) {
                try {
                    if (voiceHandler != null) {
                        voiceHandler.sendEmptyMessage(0);
                    }

                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and may update views.
     */
    private Handler voiceHandler = new MyMicHandler();

    private class MyMicHandler extends Handler {
        /**
         * Example: lastAmplitude 10000 gives ratio 100 and 40 dB; 3000 gives ratio 30 and about
         * 29.5 dB, stored as 29, which is below MinVolume and triggers the volume-too-low tip on
         * release.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (app.asrModel != null) {
                    // Convert the last amplitude to decibels
                    double ratio = (double) (app.asrModel.lastAmplitude) / 100;
                    double db = 0;

                    // Amplitudes of 100 or less give a ratio of 1 or less and count as 0 dB, so
                    // the meter never goes negative.
                    if (ratio > 1) {
                        db = 20 * Math.log10(ratio);
                    }

                    if (voiceLineView != null) {
                        voiceLineView.setVolume((int) (db));
                    }

                    // The meter is fed at all times, but maxVolume rises only while the button is
                    // held.
                    if (isUsingMic) {
                        int iDb = (int) (db);

                        if (iDb > maxVolume) {
                            maxVolume = iDb;
                        }
                    }

                    if (db > MinVolume) {
                        volumeCount++;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the related-words fragment with the words GetWordsFromSentence returns, or shows a
     * no-words toast when the list is null or empty.
     */
    public void showRelativeWordsFragment(String sentence) {
        List<String> words = app.GetWordsFromSentence(sentence);

        if (words != null && words.size() > 0) {
            MainActivity.RelatedWordsFragment fragment = new MainActivity.RelatedWordsFragment();
            fragment.RelatedWordsList = words;

            MainActivity.SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            MainActivity.mainActivity.ShowToast(getResources().getString(R.string.no_word_text));
        }
    }

    /**
     * Builds "[pronunciation] brief explanation" with separate size spans. Example: Pronunciation
     * "ab" and BriefExplanation "cd" give "[ab] cd", with the pronunciation span covering 0 to 4
     * and the explanation span covering 5 to 7.
     */
    public SpannableString getExplanationStr() {
        StringBuilder showStr = new StringBuilder();

        if (_node != null) {
            int pronunStart = -1;
            int pronunLength = 0;

            if (!Tools.IsNullOrEmpty(_node.Pronunciation)) {
                pronunStart = showStr.length();
                showStr.append("[");
                showStr.append(_node.Pronunciation);
                showStr.append("] ");

                // The +2 covers the brackets; the trailing space stays outside the span.
                pronunLength = _node.Pronunciation.length() + 2;
            }

            int briefStart = -1;
            int briefLength = 0;

            if (!Tools.IsNullOrEmpty(_node.BriefExplanation)) {
                briefStart = showStr.length();
                showStr.append(_node.BriefExplanation);

                briefLength = _node.BriefExplanation.length();
            }

            SpannableString ret = new SpannableString(showStr.toString());

            if (pronunLength > 0) {
                ret.setSpan(UIConfiguration.pronunSizeSpan, pronunStart, pronunStart + pronunLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                ret.setSpan(UIConfiguration.pronunCustomTypefaceSpan, pronunStart, pronunStart + pronunLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (briefLength > 0) {
                ret.setSpan(UIConfiguration.explanationSizeSpan, briefStart, briefStart + briefLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return ret;
        } else {
            // Null when no entry is set.
            return null;
        }
    }

    private void triggerReadFinishEvent() {
        if (rfEvent != null) {
            rfEvent.notifyListeners(this);
        }
    }

    private void triggerClickEvent() {
        if (clickEvent != null) {
            clickEvent.notifyListeners(this);
        }
    }

    /**
     * Recycles the held bitmap and drops the reference; a bitmap that is not valid is left as is.
     */
    private void ClearPicBitmap() {
        if (Tools.IsBitmapValid(wordPic)) {
            wordPic.recycle();
            wordPic = null;
        }
    }

    /**
     * The old bitmap is recycled only when a different one arrives, so setting the same bitmap
     * twice does not recycle the one on screen. A bitmap that is not valid shows the default
     * picture and leaves wordPic null, which lets a tap on the image retry the download.
     */
    private void SetIcon(Bitmap icon) {
        if (wordPic != icon) {
            ClearPicBitmap();
        }

        if (wordImage != null) {
            if (Tools.IsBitmapValid(icon)) {
                wordImage.setImageBitmap(icon);
                wordPic = icon;
            } else {
                wordImage.setImageBitmap(app.GetDefaultPicImg());
                wordPic = null;
            }
        }
    }

    private void LoadIconFromWeb(final String picName) {
        // Empty names are ignored. The callback applies the image only when the returned name
        // matches the requested one, so results for other pictures cannot replace it, and it
        // returns whether it used the data.
        if (Tools.IsNullOrEmpty(picName)) {
            return;
        }

        MainActivity.app.asynNetImageLoader.loadData(picName, MainActivity.app.GetContentPicLoadParam(picName), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object data, String waveName) {
                DefaultImage defaultImg = (DefaultImage) data;

                if (defaultImg != null && waveName.equals(picName)) {
                    Bitmap icon = (Bitmap) defaultImg.GetImage(800, 800, true);
                    SpeakFragment.this.SetIcon(icon);

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void LoadPic(String word) {
        // Does nothing when pictures are hidden; otherwise tries the local copy first and falls
        // back to a web load.
        if (!_showPic) {
            return;
        }

        String picName = MainActivity.app.GetDynamicWordPicName(word);
        Bitmap icon = MainActivity.app.GetLocalWordPic(picName);

        if (icon != null) {
            SetIcon(icon);
        } else {
            LoadIconFromWeb(picName);
        }
    }

    /**
     * Milliseconds to keep the listen panel before the mic appears. Words up to 8 characters get
     * 6200 and each extra character adds 200, so 13 characters give 7200. Sentences up to 25
     * characters get 3500 and each full 5 extra add 500, so 43 characters give 3500 + (18 / 5) *
     * 500 = 5000 through integer division. No entry gives 0.
     */
    private int getMinWaitReadTime(OneIndexNode node, SoundDataEnum type) {
        if (node != null) {
            if (type == SoundDataEnum.Word) {
                if (node.Word.length() <= 8) {
                    return (6200);
                } else {
                    return (6200 + (node.Word.length() - 8) * 200);
                }
            } else {
                if (node.EnglishSentence.length() <= 25) {
                    return (3500);
                } else {
                    return (3500 + ((node.EnglishSentence.length() - 25) / 5) * 500);
                }
            }
        } else {
            return (0);
        }
    }

    private void procListenAndRead() {
        // Dereferences _node without a check; callers reach here only after procOpPanel has seen a
        // non-null entry.
        if (app.IsLocalAudioExist(_node.Word, _node.EnglishSentence)) {
            int minWaitReadTime = getMinWaitReadTime(_node, _type);

            showListenPanel();

            // The sample is played only when recording is allowed, but the mic panel still appears
            // after the wait either way.
            if (MainActivity.app.hasRightToUseRecord()) {
                if (_type == SoundDataEnum.EnglishSentence) {
                    MainActivity.ReadWord(_node.Word, _node.EnglishSentence, SoundDataEnum.EnglishSentence, 0, _readTimes, 100);
                } else {
                    MainActivity.ReadWord(_node.Word, _node.Word, SoundDataEnum.Word, 0, _readTimes, 100);
                }
            }

            app.viewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SpeakFragment.this.showMicPanel();
                }
            }, minWaitReadTime);
        } else {
            // Without local audio the listen step is skipped and the user goes straight to
            // recording.
            showMicPanel();
        }
    }

    private void procOpPanel() {
        // Runs only when the content panel is visible or unbound, so nothing starts while the
        // permission panel is covering it.
        if (SpeakFragment._node != null && (contentPanel == null || contentPanel.getVisibility() == View.VISIBLE)) {
            if (!app.IsLocalAudioExist(SpeakFragment._node.Word, SpeakFragment._node.EnglishSentence)) {
                SpeakFragment.this.showWaitPanel();
                MainActivity.app.NetAudioLoad(SpeakFragment._node.Word);
                new Thread(new CheckThread(WaitDownloadSecond)).start();
            } else {
                procListenAndRead();
            }
        }
    }

    /**
     * Hides all four operation panels, leaving none visible until a show method runs.
     */
    private void initOpPanel() {
        if (waitPanel != null) {
            waitPanel.setVisibility(View.GONE);
        }

        if (listenPanel != null) {
            listenPanel.setVisibility(View.GONE);
        }

        if (micPanel != null) {
            micPanel.setVisibility(View.GONE);
        }

        if (recognizePanel != null) {
            recognizePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the four show methods makes its own panel visible and sets the other three to GONE,
     * so exactly one is on screen after any of them.
     */
    private void showWaitPanel() {
        if (waitPanel != null) {
            waitPanel.setVisibility(View.VISIBLE);
        }

        if (listenPanel != null) {
            listenPanel.setVisibility(View.GONE);
        }

        if (micPanel != null) {
            micPanel.setVisibility(View.GONE);
        }

        if (recognizePanel != null) {
            recognizePanel.setVisibility(View.GONE);
        }
    }

    private void showListenPanel() {
        if (waitPanel != null) {
            waitPanel.setVisibility(View.GONE);
        }

        if (listenPanel != null) {
            listenPanel.setVisibility(View.VISIBLE);
        }

        if (micPanel != null) {
            micPanel.setVisibility(View.GONE);
        }

        if (recognizePanel != null) {
            recognizePanel.setVisibility(View.GONE);
        }
    }

    private void showMicPanel() {
        if (waitPanel != null) {
            waitPanel.setVisibility(View.GONE);
        }

        if (listenPanel != null) {
            listenPanel.setVisibility(View.GONE);
        }

        if (micPanel != null) {
            micPanel.setVisibility(View.VISIBLE);
        }

        if (recognizePanel != null) {
            recognizePanel.setVisibility(View.GONE);
        }
    }

    private void showRecoginzePanel() {
        if (waitPanel != null) {
            waitPanel.setVisibility(View.GONE);
        }

        if (listenPanel != null) {
            listenPanel.setVisibility(View.GONE);
        }

        if (micPanel != null) {
            micPanel.setVisibility(View.GONE);
        }

        if (recognizePanel != null) {
            recognizePanel.setVisibility(View.VISIBLE);
        }
    }

    private WaitAndProcRunnable wapRunnable = null;

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * getDimension returns pixels, hence COMPLEX_UNIT_PX.
     */
    private void setFontSize(int englishFontSizeId, int chineseFontSizeId) {
        if (wordTextView != null) {
            wordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(englishFontSizeId));
        }

        if (explanationTextView != null) {
            explanationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(chineseFontSizeId));
        }
    }

    private void showPic(boolean showPic) {
        if (wordImage != null) {
            if (showPic) {
                wordImage.setVisibility(View.VISIBLE);
            } else {
                wordImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the views from the static fields rather than its parameters and then starts the panel
     * flow. It does nothing when no entry is set or the fragment is detached, and any exception
     * stops the update without being reported.
     */
    private void setData(OneIndexNode node, SoundDataEnum type, int readTimes, int repeatTimes) {
        if (_node != null && !isDetached()) {
            try {
                String wStr = null;
                String eStr = null;

                if (type == SoundDataEnum.Word) {
                    wStr = _node.Word;
                    eStr = _node.BriefExplanation;
                } else {
                    wStr = _node.EnglishSentence;
                    eStr = _node.SentenceExplanation;
                }

                if (wordTextView != null) {
                    wordTextView.setText(wStr);
                }

                if (explanationTextView != null) {
                    if (type == SoundDataEnum.Word) {
                        explanationTextView.setText(getExplanationStr());
                    } else {
                        explanationTextView.setText(eStr);
                    }
                }

                setFontSize(_englishFontSizeId, _chineseFontSizeId);
                LoadPic(_node.Word);
                procOpPanel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the mirror fragment for wordName in the given display mode; its usePicRunnable reloads
     * this fragment's picture for the same word through LoadPic.
     */
    public void attemptMirror(final ShareContentItem.ShareShowPartionEnum itemShowPartion, final String wordName) {
        if (!NetTools.isNetworkAvailable(MainActivity.mainActivity)) {
            MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getResources().getString(R.string.no_net_service));
        }

        MainActivity.MirrorFragment fragment = new MainActivity.MirrorFragment();
        fragment.currentWord = wordName;
        fragment.Title = fragment.currentWord;
        fragment.ShowDefaultWordInfo = true;
        fragment.itemShowPartion = itemShowPartion;

        fragment.usePicRunnable = new Runnable() {
            @Override
            public void run() {
                LoadPic(wordName);
            }
        };

        MainActivity.SetOuterFunctionFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Stores the values in statics so a recreated view picks them up in onCreateView, then applies
     * them to the current views if they are bound.
     */
    public void updateParam(String title, boolean showPic) {
        SpeakFragment._title = title;
        SpeakFragment._showPic = showPic;

        setTitle(SpeakFragment._title);
        showPic(SpeakFragment._showPic);
    }

    /**
     * Stores the ids in statics, then resizes the current text views.
     */
    public void updateFontSize(int _englishFontSizeId, int _chineseFontSizeId) {
        SpeakFragment._englishFontSizeId = _englishFontSizeId;
        SpeakFragment._chineseFontSizeId = _chineseFontSizeId;

        setFontSize(SpeakFragment._englishFontSizeId, SpeakFragment._chineseFontSizeId);
    }

    /**
     * Clears both static events before adding, so each holds at most one listener, and a null
     * argument leaves that event with none.
     */
    public void updateEvent(OnReadFinishListener listener, OnClickListener clickListener) {
        rfEvent.removeAllListener();

        if (listener != null) {
            rfEvent.add("listener", listener);
        }

        clickEvent.removeAllListener();

        if (clickListener != null) {
            clickEvent.add("clickListener", clickListener);
        }
    }

    /**
     * Only stores the entry and counts for the next onCreateView; resetData also redraws an
     * existing view.
     */
    public void initData(OneIndexNode node, SoundDataEnum type, int readTimes, int repeatTimes) {
        SpeakFragment._node = node;
        SpeakFragment._type = type;
        SpeakFragment._readTimes = readTimes;
        SpeakFragment._repeatTimes = repeatTimes;
        voiceScore = 0;
    }

    /**
     * Restarts the drill on a view that already exists, resetting the best score and rerunning
     * setData with the new entry.
     */
    public void resetData(OneIndexNode node, SoundDataEnum type, int readTimes, int repeatTimes) {
        SpeakFragment._node = node;
        SpeakFragment._type = type;
        SpeakFragment._readTimes = readTimes;
        SpeakFragment._repeatTimes = repeatTimes;
        voiceScore = 0;

        setData(SpeakFragment._node, SpeakFragment._type, SpeakFragment._readTimes, SpeakFragment._repeatTimes);
    }

    /**
     * Returns an empty string when no entry is set; getEnglishSentence below does the same.
     */
    public String getWordName() {
        if (SpeakFragment._node != null) {
            return (SpeakFragment._node.Word);
        } else {
            return ("");
        }
    }

    public String getEnglishSentence() {
        if (SpeakFragment._node != null) {
            return (SpeakFragment._node.EnglishSentence);
        } else {
            return ("");
        }
    }

    /**
     * Static, so the runnable outlives this instance and is posted by whichever instance's goBack
     * runs.
     */
    public void initBackRunnable(Runnable r) {
        backRunnable = r;
    }

    public void initShowBackButton(boolean show) {
        showBackButton = show;
    }
}
