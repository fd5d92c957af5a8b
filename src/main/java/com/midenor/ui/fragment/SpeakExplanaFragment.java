/*
 * Runs one speaking drill for a single dictionary entry: it shows the word and optional picture,
 * waits for the word's audio, and then lets the user hold a microphone button to say the entry's
 * brief explanation. The speech model's partial and final results are stitched into one string,
 * scored against the explanation, and shown as a tick or cross with the matched characters
 * highlighted before the read-finish listeners are notified. The entry, title, picture flag, font
 * sizes, countdown length, listeners and back action are static, so callers set them through the
 * update and init methods, usually before the view exists, and onStart then renders the stored
 * entry. Four background runnables (countdown, post-release wait, volume polling and
 * audio-download check) hand their results back through the application's view handler or this
 * fragment's Handler.
 */
package com.midenor.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.modular.message.SysMessage;
import com.midenor.modular.pronunciation.ExplanaCheckResult;
import com.midenor.modular.pronunciation.ExplanationScore;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.VoiceLineView;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.CommonEvent;
import com.midenor.ui.listener.OnAsrListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnReadFinishListener;
import com.midenor.ui.listener.ReadFinishEvent;

import java.util.List;
import com.midenor.modular.message.MessageType;

// 说中文解
public class SpeakExplanaFragment extends Fragment implements INamedFragment, IGoBackFragment {
    /**
     * Returned by GetFragmentName; being a public static field, it can be reassigned from outside.
     */
    public static String Name = "SpeakExplanaFragment";
    /**
     * Static, so every instance shares one current entry; initData and resetData set it, and
     * onStart renders it through setData.
     */
    public static OneIndexNode _node = null;
    private static boolean _showPic = true;
    private static String _title = "";
    private static int _englishFontSizeId = R.dimen.font_size_42;
    private static int _chineseFontSizeId = R.dimen.font_size_18;
    /**
     * Length of the answer timer in seconds; 0 or less hides the progress bar and starts no
     * countdown thread.
     */
    public static int _coutdownTimeSecond = 0;
    /**
     * Static flag read by the countdown thread after every sleep; once it is false, the thread
     * returns on its next wake-up, which is how releasing the mic or stopping the fragment ends
     * the timer.
     */
    private static boolean isCounting = false;

    /**
     * The three event objects are static, so listeners set through updateEvent stay in place
     * across fragment instances until they are replaced.
     */
    private static ReadFinishEvent rfEvent = new ReadFinishEvent();
    private static CommonEvent contentChangeEvent = new CommonEvent();
    private static ClickEvent clickEvent = new ClickEvent();
    /**
     * Posted on the application's view handler by goBack; it is shared by all instances because it
     * is static.
     */
    private static Runnable backRunnable = null;

    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private ProgressBar timeProgressBar = null;
    private View useMicPanel = null;
    private TextView useMicBtn = null;
    private View openAsrPanel = null;
    private View contentPanel = null;
    private MyImageView wordImage = null;
    private TextView wordTextView = null;
    private MyImageView answerImageView = null;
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

    private SpeakExplanaFragment.CountDownlRunnable countDownRunnable = null;
    /**
     * Set by onTimeOut so that a later finger release on the mic is ignored; only resetData clears
     * it.
     */
    private boolean isTimeOut = false;
    public boolean isUsingMic = false;
    public int maxVolume = 0;
    /**
     * Holds the press start time while the mic is down, and after release holds the press length
     * in milliseconds.
     */
    public long readTime = 0;
    /**
     * Threshold in the decibel-like units computed by MyMicHandler; a release with no recognized
     * text and a peak below this shows a volume-too-low toast.
     */
    public final int MinVolume = 32;
    public int volumeCount = 0; // 音量超过MinVolume的次数
    public final int MinReadTime = 1000; // 最小录入时间
    public int voiceScore = 0;
    /**
     * Seconds that CheckThread polls for the word audio after a download is requested.
     */
    public final int WaitDownloadSecond = 5;
    private boolean showBackButton = true;
    /**
     * The most recent post-release wait thread; setting its exit flag stops it from posting a
     * result.
     */
    private WaitAndProcRunnable wapRunnable = null;
    /**
     * Snapshot of the recognized text taken by WaitAndProcRunnable, which asrCheck then scores.
     */
    public String userReadContent = "";

    /**
     * Keys under which the speech listeners are added, so that unRegisterListener can remove
     * exactly these two.
     */
    private String PartialResultListenerName = "SpeakExplanaFragment_PartialResult";
    private String FinalResultListenerName = "SpeakExplanaFragment_FinalResult";
    /**
     * The partial result holds only the sentence currently being decoded and is replaced on each
     * partial callback; the final result accumulates finished sentences separated by spaces.
     */
    private StringBuilder partialResult = new StringBuilder();
    private StringBuilder finalResult = new StringBuilder();
    private boolean loadAsrMode = false; // true 代表加载了语音模块
    /**
     * Id stamped on the shared speech model when this fragment started it; stopAsrMode compares it
     * so it only stops a model it still owns.
     */
    private long asrModeId = 0;

    /**
     * 是否已按下 mic
     */
    private boolean isPressDown = false;

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the fragment;
     * VoiceLineRunnable pings it every 100 ms to refresh the volume line.
     */
    private Handler voiceHandler = new MyMicHandler();
    private SpeakExplanaFragment.VoiceLineRunnable voiceLineRunnable = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Caches the application through MainActivity's static field; most methods below
        // dereference app without a null check.
        app = MainActivity.app;
        View view = inflater.inflate(R.layout.a_b_fragment_speak_explana, container, false);
        // A null click listener still makes the root view clickable, so taps are consumed here
        // rather than passing to views underneath.
        view.setOnClickListener(null);

        navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) view.findViewById(R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.menu_title);
        timeProgressBar = (ProgressBar) view.findViewById(R.id.time_progressbar);
        useMicPanel = view.findViewById(R.id.use_mic_panel);
        useMicBtn = (TextView) view.findViewById(R.id.use_mic_btn);
        openAsrPanel = view.findViewById(R.id.open_asr_panel);
        contentPanel = view.findViewById(R.id.content_panel);
        wordImage = (MyImageView) view.findViewById(R.id.word_icon);
        wordTextView = (TextView) view.findViewById(R.id.word);
        answerImageView = (MyImageView) view.findViewById(R.id.answer_image);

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
            public void onClick(View v) {
                goBack();
            }
        });

        // Retries the picture only when no valid bitmap is held and the picture is not already
        // stored locally; SetIcon leaves wordPic null when it falls back to the default image, so
        // a tap after a failed load triggers another web request.
        wordImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_node != null && !Tools.IsBitmapValid(wordPic)) {
                    // 网络获取图片
                    String picName = MainActivity.app.GetDynamicWordPicName(_node.Word);

                    if (!MainActivity.app.IsLocalWordPicExist(picName)) {
                        LoadIconFromWeb(picName);
                    }
                }
            }
        });

        wordTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click event fires only while the user is not recording, but the word audio
                // load and play request is issued either way.
                if (!isUsingMic) {
                    triggerClickEvent();
                }

                MainActivity.app.NetAudioLoad(wordTextView.getText().toString());
            }
        });

        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // A long press on the title deletes the cached audio for the displayed word,
                // downloads it again and plays it once the load callback runs.
                final String currentWordName = wordTextView.getText().toString();
                // 更新
                app.DeleteWordAudio(currentWordName);
                MainActivity.app.NetAudioLoad(currentWordName, new DataLoadCallback() {
                    @Override
                    public boolean loadFinish(Object downloadObj, String path) {
                        MainActivity.ReadWord(currentWordName, currentWordName, SoundDataEnum.Word);
                        return false;
                    }
                });

                return false;
            }
        });

        useMicBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                app.mainActivity.LearnUseRecord(11, true);
            }
        });

        // Hold-to-talk: pressing resumes audio capture and decoding on the shared speech model,
        // and releasing validates the attempt and starts recognition or a direct pass.
        micBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent me) {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPressDown = true;
                        // Both result buffers and the visible text are cleared so that a new press
                        // never scores speech from an earlier attempt.
                        partialResult.setLength(0);
                        finalResult.setLength(0);
                        updateSpeakContent("");
                        app.asrModel.pauseReadAudio(false);
                        app.asrModel.pauseDecodeAudio(false);

                        try {
                            // Cancels a wait thread from the previous release so that its late
                            // result cannot overwrite this attempt.
                            if (wapRunnable != null) {
                                wapRunnable.exit = true;
                            }
                        } catch (Exception e) {

                        }

                        voiceLineView.setVisibility(View.VISIBLE);
                        micBtn.setImageResource(R.mipmap.microphone_active);
                        isUsingMic = true;
                        readTime = System.currentTimeMillis();
                        maxVolume = 0;
                        volumeCount = 0;

                        // Stops any word audio that is playing so it is not captured by the
                        // microphone.
                        if (MyService.contentPlayer != null) {
                            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // After a timeout, onTimeOut has already started processing, so the
                        // release is ignored.
                        if (isTimeOut) {
                            break;
                        }

                        // Setting the static flag makes the countdown thread exit on its next
                        // wake-up, so the timer stops once the user has spoken.
                        isCounting = false;
                        isPressDown = false;
                        isUsingMic = false;
                        voiceLineView.setVisibility(View.INVISIBLE);
                        micBtn.setImageResource(R.mipmap.microphone_gray);
                        // readTime turns from a start timestamp into a press length here; for
                        // example, pressing at 10000 and releasing at 10600 gives 600, which is
                        // below MinReadTime (1000), so the too-short toast is shown.
                        readTime = System.currentTimeMillis() - readTime;

                        if (readTime < MinReadTime) {
                            // A rejected attempt pauses decoding and capture again, so the model
                            // stays idle until the next press.
                            app.asrModel.pauseDecodeAudio(true);
                            app.asrModel.pauseReadAudio(true);

                            if (MainActivity.mainActivity != null) {
                                MainActivity.mainActivity.ShowToast(app.getResources().getString(R.string.tip_mic_follow_read_too_short));
                            }

                            break;
                        }

                        // Rejected only when both checks fail; any recognized text lets a quiet
                        // attempt through.
                        if (Tools.IsNullOrEmpty(getUserReadContent()) && maxVolume < MinVolume) {
                            app.asrModel.pauseDecodeAudio(true);
                            app.asrModel.pauseReadAudio(true);

                            if (MainActivity.mainActivity != null) {
                                MainActivity.mainActivity.ShowToast(app.getResources().getString(R.string.tip_mic_volume_too_low));
                            }

                            break;
                        }

                        // With recognition available, the result is awaited on a background
                        // thread; otherwise capture is paused and the attempt counts as a pass
                        // with nothing highlighted.
                        if (app.useAsr() && app.canAnalysisVoice()) {
                            showRecoginzePanel();

                            wapRunnable = new SpeakExplanaFragment.WaitAndProcRunnable();

                            new Thread(wapRunnable).start();
                        } else {
                            app.asrModel.pauseDecodeAudio(true);
                            app.asrModel.pauseReadAudio(true);

                            procReadPass(true, null);
                        }

                        break;
                }

                return true;
            }
        });

        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(view);

        setTitle(_title);
        showPic(_showPic);
        initOpPanel();
        voiceLineView.setVisibility(View.INVISIBLE);

        // showBackButton must be set through initShowBackButton before the view is created; later
        // changes are not applied.
        if (showBackButton) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.INVISIBLE);
        }

        // Called last because it reads the panels just looked up and may start the speech model.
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

        // Re-arms the static counting flag before setData, which starts a new countdown when the
        // user may record.
        isCounting = true;
        setData(_node);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the countdown when the fragment leaves the screen; the thread ends on its next
        // wake-up.
        isCounting = false;
        EndCountDownTime();
    }

    @Override
    public void onDestroy() {
        // Releases the speech model, its listeners and the volume-line thread before the fragment
        // is torn down.
        stopAsrMode();
        super.onDestroy();
    }

    private void ChangeDayNightMode(View view) {
        if (app.SysConfig.IsNightMode) {

        } else {

        }
    }

    /**
     * Cancels a pending recognition thread so no result is posted after leaving, stops word audio,
     * and posts the shared back action; it always reports the back press as handled.
     */
    public boolean goBack() {
        if (wapRunnable != null) {
            wapRunnable.exit = true;
        }

        if (MyService.contentPlayer != null) {
            MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
        }

        if (backRunnable != null && app != null && app.viewHandler != null) {
            app.viewHandler.post(backRunnable);
        }

        return true;
    }

    public String GetFragmentName() {
        return Name;
    }

    /**
     * Picks one of three states: recognition off or not ready shows the open-ASR panel; ready
     * without record permission shows the use-mic panel; ready with permission shows the content
     * and starts the speech model.
     */
    public void CheckMicPermissionAndRefreshUI() {
        // Returns when called before onCreateView has bound the panels.
        if (openAsrPanel == null || useMicPanel == null || contentPanel == null) {
            return;
        }

        if (app.useAsr() && app.asrModel.isInitFinished()) {
            if (!MainActivity.app.hasRightToUseRecord()) {
                openAsrPanel.setVisibility(View.GONE);
                useMicPanel.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
            } else {
                openAsrPanel.setVisibility(View.GONE);
                useMicPanel.setVisibility(View.GONE);
                contentPanel.setVisibility(View.VISIBLE);
            }

            if (MainActivity.app.hasRightToUseRecord()) {
                startAsrMode();
            }
        } else {
            openAsrPanel.setVisibility(View.VISIBLE);
            useMicPanel.setVisibility(View.GONE);
            contentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Stamps the shared model with the current time as an owner id, starts it, attaches this
     * fragment's listeners and restarts the volume-line thread, replacing any thread from an
     * earlier start.
     */
    private void startAsrMode() {
        loadAsrMode = true;
        app.asrModel.myId = Tools.getNowLong();
        asrModeId = app.asrModel.myId;
        app.asrModel.start(true, false);
        registerListener();

        if (voiceLineRunnable != null) {
            voiceLineRunnable.exit();
        }

        voiceLineRunnable = new SpeakExplanaFragment.VoiceLineRunnable();
        new Thread(voiceLineRunnable).start();

        Log.e("midenor1", "SpearkExplanaFragment-asrModeId:" + asrModeId);
    }

    /**
     * Stops the model only if it was started here and no later caller has restamped myId; the
     * volume-line thread is stopped in either case.
     */
    private void stopAsrMode() {
        if (loadAsrMode && asrModeId == app.asrModel.myId) {
            app.asrModel.stop();
            unRegisterListener();
        }

        if (voiceLineRunnable != null) {
            voiceLineRunnable.exit();
        }

        Log.e("midenor1", "SpearkExplanaFragment-asrModeId:" + asrModeId + (asrModeId == app.asrModel.myId ? "true" : "false"));
    }

    /**
     * Fails without a message when voice analysis is unavailable and with a no-voice message when
     * nothing was recognized; otherwise the matched character positions are scored, and only a
     * score of 100 or more passes.
     */
    public ExplanaCheckResult asrCheck() {
        ExplanaCheckResult result = new ExplanaCheckResult();
        result.isPass = false;
        voiceScore = 0;

        if (!app.canAnalysisVoice()) {
            result.isPass = false;
            result.errMsg = "";
            return result;
        }

        if (Tools.IsNullOrEmpty(userReadContent)) {
            result.isPass = false;
            result.errMsg = MainActivity.mainActivity.getResources().getString(R.string.tip_mic_no_chinese_voice);
            return result;
        }

        // Scores the live recognized text rather than the userReadContent snapshot; both come from
        // getUserReadContent.
        String rightContent = _node.BriefExplanation;
        String userContent = getUserReadContent();
        result.ReadChars = ExplanationScore.findSamePronunCharacters(rightContent, userContent);

        int score = ExplanationScore.calculate(rightContent, result.ReadChars);
        voiceScore = score;

        if (score >= 100) {
            result.isPass = true;
        }

        Log.w("midenor1", "" + (result.isPass ? "true" : "false") + "，U" + userReadContent + "，R:" + _node.BriefExplanation);

        return result;
    }

    public void registerListener() {
        if (app == null || app.asrModel == null) {
            return;
        }

        // Each partial result replaces the previous one, and the screen text is refreshed only
        // while the mic is held.
        app.asrModel.addOnPartialResultEvent(PartialResultListenerName, new OnAsrListener() {
            @Override
            public void onResult(String result) {
                partialResult.setLength(0);
                partialResult.append(result);

                if (isPressDown) {
                    updateSpeakContent(getUserReadContent());
                }
            }
        });

        // A final result closes a sentence: the partial buffer is emptied and the text is appended
        // with a leading space.
        app.asrModel.addOnResultEvent(FinalResultListenerName, new OnAsrListener() {
            @Override
            public void onResult(String result) {
                partialResult.setLength(0);
                finalResult.append(" " + result);
            }
        });
    }

    public void unRegisterListener() {
        if (app == null || app.asrModel == null) {
            return;
        }

        app.asrModel.removeOnPartialResultEvent(PartialResultListenerName);
        app.asrModel.removeOnResultEvent(FinalResultListenerName);
    }

    /**
     * Joins finished text and the current partial, removes the first occurrence of the model's
     * lastToken and trims the result; for example, final " ni hao" and partial "ma" give "ni hao
     * ma" when lastToken is empty. replaceFirst treats lastToken as a regular expression pattern.
     */
    public String getUserReadContent() {
        String content = finalResult.toString();

        if (!Tools.IsNullOrEmpty(partialResult.toString())) {
            content = content + " " + partialResult.toString();
        }

        if (!Tools.IsNullOrEmpty(app.asrModel.lastToken)) {
            content = content.replaceFirst(app.asrModel.lastToken, "");
        }

        content = content.trim();
        return content;
    }

    /**
     * Ends any running timer before deciding whether to start a new one, so repeated calls never
     * leave two countdown threads counting.
     */
    public void InitCountDownTime() {
        EndCountDownTime();

        if (_coutdownTimeSecond > 0) {
            timeProgressBar.setVisibility(View.VISIBLE);
            timeProgressBar.setProgress(0);

            countDownRunnable = new SpeakExplanaFragment.CountDownlRunnable(_coutdownTimeSecond);
            new Thread(countDownRunnable).start();
        } else {
            timeProgressBar.setVisibility(View.GONE);
            EndCountDownTime();
        }
    }

    /**
     * Only raises the flag; the old thread notices it after its current sleep.
     */
    public void EndCountDownTime() {
        if (countDownRunnable != null) {
            countDownRunnable.exist = true;
        }

        countDownRunnable = null;
    }

    /**
     * Runs on the UI thread when the countdown reaches zero and behaves like a finger release, but
     * without the minimum length and volume checks.
     */
    private void onTimeOut() {
        isTimeOut = true;
        isPressDown = false;
        isUsingMic = false;
        voiceLineView.setVisibility(View.INVISIBLE);
        micBtn.setImageResource(R.mipmap.microphone_gray);

        if (app.useAsr() && app.canAnalysisVoice()) {
            showRecoginzePanel();

            wapRunnable = new SpeakExplanaFragment.WaitAndProcRunnable();

            new Thread(wapRunnable).start();
        } else {
            app.asrModel.pauseDecodeAudio(true);
            app.asrModel.pauseReadAudio(true);

            procReadPass(true, null);
        }

        Log.w("midenor1", "onTimeOut----");
    }

    /**
     * Plays the right or wrong sound, shows the tick or cross, highlights the matched characters,
     * and fires the read-finish event 1.5 s later so the result stays visible first.
     */
    public void procReadPass(boolean isPass, List<Integer> readChars) {
        if (isPass) {
            app.smallAudioManager.PlayCorrectSound();
        } else {
            app.smallAudioManager.PlayWrongSound();
        }

        updateAnswerImage(true, isPass);
        updateExplanation(_node.BriefExplanation, readChars);

        app.viewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerReadFinishEvent();
            }
        }, 1500);
    }

    private void triggerReadFinishEvent() {
        if (rfEvent != null) {
            rfEvent.notifyListeners(this);
        }
    }

    private void triggerContentChangeEvent() {
        if (contentChangeEvent != null) {
            contentChangeEvent.notifyListeners(this);
        }
    }

    private void triggerClickEvent() {
        if (clickEvent != null) {
            clickEvent.notifyListeners(this);
        }
    }

    /**
     * Recycles only a valid bitmap; callers must not use the old bitmap afterwards.
     */
    private void ClearPicBitmap() {
        if (Tools.IsBitmapValid(wordPic)) {
            wordPic.recycle();
            wordPic = null;
        }
    }

    /**
     * Recycles the held bitmap only when a different one arrives, so setting the same bitmap again
     * does not recycle the bitmap being shown.
     */
    private void SetIcon(Bitmap webPic) {
        if (wordPic != webPic) {
            ClearPicBitmap();
        }

        if (wordImage != null) {
            if (Tools.IsBitmapValid(webPic)) {
                wordImage.setImageBitmap(webPic);
                wordPic = webPic;
            } else {
                webPic = app.GetDefaultPicImg();
                wordImage.setImageBitmap(webPic);
                wordPic = null;
            }
        }
    }

    private void LoadIconFromWeb(final String picName) {
        if (Tools.IsNullOrEmpty(picName)) {
            return;
        }

        // 获得icon
        MainActivity.app.asynNetImageLoader.loadData(
                picName,
                MainActivity.app.GetContentPicLoadParam(picName),
                new DataLoadCallback() {
                    @Override
                    public boolean loadFinish(Object downloadObj, String path) {
                        DefaultImage image = (DefaultImage) downloadObj;

                        // The path check drops callbacks for other picture names; returning true
                        // marks the result as used.
                        if (image != null && path.equals(picName)) {
                            SetIcon((Bitmap) image.GetImage(800, 800, true));
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Does nothing when pictures are hidden; otherwise it uses the locally stored picture if there
     * is one, else requests it from the web.
     */
    private void LoadPic(final String word) {
        if (!_showPic) {
            return;
        }

        // 获得图片
        String picName = MainActivity.app.GetDynamicWordPicName(word);
        Bitmap showPic = MainActivity.app.GetLocalWordPic(picName);

        if (showPic != null) {
            SetIcon(showPic);
        } else {
            // 网络获取图片
            LoadIconFromWeb(picName);
        }
    }

    // 最小等待阅读时间
    private int getMinWaitReadTime(OneIndexNode data) {
        if (data == null) {
            return 0;
        }

        int minTime = 1800 + 400;

        if (data.Word.length() > 8) {
            minTime = minTime + 200 * (data.Word.length() - 8);
        }

        return minTime;
    }

    /**
     * Without local audio, it goes straight to the mic panel; with audio, it shows the listen
     * panel, fires the content-change event, and opens the mic after the minimum reading time.
     */
    private void procListenAndRead() {
        if (!app.IsLocalAudioExist(_node.Word, _node.EnglishSentence)) {
            showMicPanel();
        } else {
            final int minReadTime = getMinWaitReadTime(_node);
            showListenPanel();
            triggerContentChangeEvent();

            app.viewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMicPanel();
                }
            }, minReadTime);
        }
    }

    /**
     * Skipped when no entry is set or the content panel is hidden, which is the case when
     * recognition is off or record permission is missing.
     */
    private void procOpPanel() {
        if (_node == null || (contentPanel != null && contentPanel.getVisibility() != View.VISIBLE)) {
            return;
        }

        // Missing audio shows the wait panel, requests the download and polls for it; CheckThread
        // always continues to procListenAndRead even if the download does not arrive.
        if (!app.IsLocalAudioExist(_node.Word, _node.EnglishSentence)) {
            showWaitPanel();
            MainActivity.app.NetAudioLoad(_node.Word);

            // 检验是否加载了音频
            Thread checkThread = new Thread(new CheckThread(WaitDownloadSecond));
            checkThread.start();
        } else {
            procListenAndRead();
        }
    }

    /**
     * Hides all four operation panels so setData can choose one afresh.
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
     * Each show method makes exactly one of the four operation panels visible and hides the
     * others.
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

    /**
     * Same as initOpPanel; called before the result is shown so the answer text has the space.
     */
    private void hideAllOpPanel() {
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

    private void setTitle(String menuTitle) {
        if (titleView != null) {
            titleView.setText(menuTitle);
        }
    }

    /**
     * Takes dimension resource ids, not sizes; the resolved pixel values are applied with
     * COMPLEX_UNIT_PX to avoid scaling them twice.
     */
    private void setFontSize(int englishFontSize, int chineseFontSize) {
        if (wordTextView != null) {
            wordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(englishFontSize));
        }

        if (speakContent != null) {
            speakContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(chineseFontSize));
        }
    }

    private void showPic(boolean isVisible) {
        if (wordImage != null) {
            if (isVisible) {
                wordImage.setVisibility(View.VISIBLE);
            } else {
                wordImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders an entry: word text, fonts, hidden answer mark, cleared text, picture and operation
     * panel, then the timer if recording is allowed; exceptions are swallowed.
     */
    private void setData(OneIndexNode data) {
        if (data == null || this.isDetached()) {
            return;
        }

        try {
            String word = data.Word;

            if (wordTextView != null) {
                wordTextView.setText(word);
            }

            setFontSize(SpeakExplanaFragment._englishFontSizeId, SpeakExplanaFragment._chineseFontSizeId);
            updateAnswerImage(false, false);
            speakContent.setText("");

            LoadPic(data.Word);
            procOpPanel();

            if (MainActivity.app.hasRightToUseRecord()) {
                InitCountDownTime();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts to the text view because partial-result callbacks call it from a thread other than the
     * UI thread.
     */
    private void updateSpeakContent(final String text) {
        String temp = text;

        if (text == null) {
            temp = "";
        }

        if (speakContent != null) {
            final String temp1 = temp;
            speakContent.post(new Runnable() {
                @Override
                public void run() {
                    speakContent.setText(temp1);
                }
            });
        }
    }

    private void updateAnswerImage(boolean isVisible, boolean isRightAnswer) {
        if (answerImageView == null) {
            return;
        }

        if (isVisible) {
            answerImageView.setVisibility(View.VISIBLE);

            if (isRightAnswer) {
                answerImageView.setImageResource(R.mipmap.tick_green);
            } else {
                answerImageView.setImageResource(R.mipmap.wrong_dark_red);
            }
        } else {
            answerImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colours each matched index as a single character; for example, in a 5-character explanation
     * index 4 is coloured, while index 5 is skipped because 5 + 1 exceeds the length.
     */
    private void updateExplanation(String text, List<Integer> readChars) {
        String temp = text;

        if (Tools.IsNullOrEmpty(text)) {
            temp = "";
        }

        SpannableString spannableString = new SpannableString(temp);

        if (readChars != null && readChars.size() > 0) {
            int color = ContextCompat.getColor(app, R.color.dark_yellow_color);

            for (int i = 0; i < readChars.size(); i++) {
                if (readChars.get(i) + 1 <= temp.length()) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    spannableString.setSpan(colorSpan, readChars.get(i), readChars.get(i) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        if (speakContent != null) {
            speakContent.setText(spannableString);
        }
    }

    /**
     * Stores the title and picture flag statically so that a view created later uses them too, and
     * applies them at once if views already exist.
     */
    public void updateTitle(String title, boolean showPic) {
        SpeakExplanaFragment._title = title;
        SpeakExplanaFragment._showPic = showPic;
        setTitle(_title);
        showPic(_showPic);
    }

    /**
     * Only stored; it takes effect at the next setData through InitCountDownTime.
     */
    public void updateCountTime(int totalSecond) {
        _coutdownTimeSecond = totalSecond;
    }

    public void updateFontSize(int englishFontSizeId, int chineseFontSizeId) {
        _englishFontSizeId = englishFontSizeId;
        _chineseFontSizeId = chineseFontSizeId;
        setFontSize(_englishFontSizeId, _chineseFontSizeId);
    }

    /**
     * Replaces all listeners on the shared events; passing null for one removes its listener.
     */
    public void updateEvent(OnReadFinishListener readFinishEventListener, OnCommonListener contentChangeEventListener, OnClickListener clickListener) {
        rfEvent.removeAllListener();

        if (readFinishEventListener != null) {
            rfEvent.add("listener", readFinishEventListener);
        }

        contentChangeEvent.removeAllListener();

        if (contentChangeEventListener != null) {
            contentChangeEvent.add("contentChangeListener", contentChangeEventListener);
        }

        clickEvent.removeAllListener();

        if (clickListener != null) {
            clickEvent.add("clickListener", clickListener);
        }
    }

    /**
     * Only stores the entry; the screen is updated when onStart calls setData.
     */
    public void initData(OneIndexNode data) {
        _node = data;
        voiceScore = 0;
    }

    /**
     * Re-renders immediately and clears the timeout, so the same view can run a new entry.
     */
    public void resetData(OneIndexNode data) {
        _node = data;
        voiceScore = 0;
        isTimeOut = false;
        isCounting = true;
        setData(data);
    }

    public String getWordName() {
        if (_node != null) {
            return _node.Word;
        }

        return "";
    }

    public String getEnglishSentence() {
        if (_node != null) {
            return _node.EnglishSentence;
        }

        return "";
    }

    public void initBackRunnable(Runnable runnable) {
        backRunnable = runnable;
    }

    public void initShowBackButton(boolean isVisible) {
        showBackButton = isVisible;
    }

    //region 线程

    // 定时
    private class CountDownlRunnable implements Runnable {
        public int myProgress = 100;
        public volatile boolean exist = false;
        int totalSecond;
        int step = 0;
        int oneSleepTime = 0;

        public CountDownlRunnable(int totalSecond) {
            this.totalSecond = totalSecond;
            // Integer division: for totalSecond 200, each sleep is 2000 ms, and step is max(1, 0)
            // = 1, so every decrement updates the bar and ticks.
            oneSleepTime = totalSecond * 1000 / 100;
            step = Math.max(1, 100 / totalSecond); // 进度条和提示音的步长
        }

        public void run() {
            try {
                while (!exist) {
                    Thread.sleep(oneSleepTime);

                    if (exist) {
                        return;
                    }

                    if (!SpeakExplanaFragment.isCounting) {
                        return;
                    }

                    myProgress = myProgress - 1;

                    if (myProgress <= 0) {
                        // 进度条
                        timeProgressBar.setProgress(100);
                        app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the field only if it still points to this thread, so a
                                // timer started in the meantime is not dropped.
                                if (countDownRunnable == CountDownlRunnable.this) {
                                    countDownRunnable = null;
                                }
                                onTimeOut();
                            }
                        });

                        // The thread ends itself after firing the timeout.
                        exist = true;
                    } else if (myProgress % step == 0) {
                        // 进度条
                        timeProgressBar.setProgress(100 - myProgress);

                        // The tick sound is skipped while the activity reports its UI as paused,
                        // but the countdown continues.
                        if (!MainActivity.mIsUIPaused) {
                            app.smallAudioManager.PlayTickSound();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    // 等待阅读结束 -> 发送到识别或取消
    private class WaitAndProcRunnable implements Runnable {
        public boolean exit = false;

        public void run() {
            try {
                try {
                    Thread.sleep(500);
                    app.asrModel.pauseReadAudio(true);
                } catch (Exception ex) {

                }

                // Polls every 100 ms until decoding finishes or the thread is cancelled by a new
                // press or goBack.
                while (!exit && !app.asrModel.isFinishedDecode()) {
                    try {
                        Thread.sleep(100); // 100毫秒检测一次
                    } catch (Exception ex) {

                    }
                }

                if (exit) {
                    return;
                }

                app.asrModel.pauseDecodeAudio(true);
                // Snapshot taken after decoding is paused, so the buffers no longer change when
                // asrCheck reads it.
                userReadContent = getUserReadContent();
                Log.e("midenor1", "userReadContent：" + userReadContent);

                // Checked again because a new press or goBack may set exit while the snapshot is
                // being taken.
                if (!exit) {
                    if (app.viewHandler == null) {
                        return;
                    }

                    app.viewHandler.post(new Runnable() {
                        public void run() {
                            ExplanaCheckResult result = asrCheck();
                            hideAllOpPanel();
                            procReadPass(result.isPass, result.ReadChars);
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }

    /** 录音时音量线 **/
    private class MyMicHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (app.asrModel != null) {
                    // Converts raw amplitude to a decibel-like value, 20 * log10(amplitude / 100);
                    // for example, 10000 gives 40, and anything at or below 100 gives 0.
                    double amplitude = app.asrModel.lastAmplitude / 100D;
                    double volume = 0;

                    if (amplitude > 1) {
                        volume = 20 * Math.log10(amplitude);
                    }

                    if (voiceLineView != null) {
                        voiceLineView.setVolume((int) volume);
                    }

                    // The peak is kept only while the mic is held, since the release check
                    // compares it against MinVolume.
                    if (isUsingMic) {
                        if ((int) volume > maxVolume) {
                            maxVolume = (int) volume;
                        }
                    }

                    // Counted on every ping whether or not the mic is held; the counter is reset
                    // only when a press starts.
                    if (volume > MinVolume) {
                        volumeCount++;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /** 读取麦克风音量的线程 **/
    private class VoiceLineRunnable implements Runnable{
        private volatile boolean exit = false;

        public void exit() {
            exit = true;
        }

        @Override
        public void run() {
            // Runs until exit() is called by startAsrMode or stopAsrMode, and sends one empty
            // message per 100 ms; an interrupt is logged and the loop keeps running.
            while (!exit) {
                try {
                    if (voiceHandler != null) {
                        voiceHandler.sendEmptyMessage(0); // 100毫秒发一次
                    }

                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 检验线程
    private class CheckThread implements Runnable {
        int _second = 3;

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

                // Always continues to procListenAndRead on the UI thread, which shows the mic
                // panel directly if the audio never arrived.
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
    //endregion

}
