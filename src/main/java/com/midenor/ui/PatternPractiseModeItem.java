/*
 * Runs the sentence-pattern practice screen: a ViewPager lists pattern choices, and tapping one
 * shows its sentence, plays it, and after a length-based delay swaps the listen panel for the
 * microphone panel. Holding the mic button clears the speech-recognition buffers and resumes audio
 * reading and decoding, while VoiceCheckRunnable pings the static MyMicHandler every 10 ms to draw
 * the volume line and track the peak level. On release, the press length and peak volume are
 * checked first, then either WaitAndProcRunnable waits for decoding on a background thread and
 * posts asrCheck to the UI thread, or the read passes outright. A pass records practice data and
 * may advance the pager, and a failure allows a limited number of retries. startStreamRecord must
 * precede recording so the result listeners that fill partialResult and finalResult are
 * registered, and stopStreamRecord undoes it.
 */
package com.midenor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midenor.config.ConstValue;
import com.midenor.config.PatternLearnItem;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneChoice;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.dictionary.OnePatternPart;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.message.SysMessage;
import com.midenor.modular.pronunciation.AsrCheckResult;
import com.midenor.modular.pronunciation.PronunScore;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.OnAsrListener;

import java.util.ArrayList;
import java.util.List;
import com.midenor.modular.message.MessageType;

public class PatternPractiseModeItem extends RelativeLayout {

    /**
     * Shortest accepted press in milliseconds; a release after, say, 800 ms is rejected with a
     * toast before any recognition runs.
     */
    public static final int MinReadTime = 1000;  //MS
    /**
     * Compared against maxVolume, which is in decibels as computed by MyMicHandler: a peak
     * lastAmplitude of 4000 gives 20*log10(40) ≈ 32.04, truncated to 32, which just passes.
     */
    public static final int MinVolume = 32;
    /**
     * Peak decibel level of the current press; reset to 0 on ACTION_DOWN and raised only while
     * isUsingMic is true.
     */
    private static int maxVolume;

    /**
     * Static so that the static MyMicHandler can reach it; it holds the view inflated by the most
     * recent Init.
     */
    private static VoiceLineView voiceLineView;
    /**
     * With 2 allowed retries, the first and second failed checks reopen the mic panel and the
     * third ends the attempt with the wrong sound.
     */
    private static final int MaxRetryTimes = 2;
    private int reTryTimes = 0;
    /**
     * True from ACTION_DOWN until release; it blocks sentence replay on tap and gates maxVolume
     * updates in the handler.
     */
    public static boolean isUsingMic = false;

    MainActivity _activity = null;
    private TextView englishTextView;
    private TextView chineseTextView;

    private View voicePanel = null;
    private View listenPanel = null;
    private View micPanel = null;
    private MyImageView micBtn = null;
    private VoiceCheckRunnable vcRunnable = null;
    private WaitAndProcRunnable wapRunnable = null;

    PatternStudyContentViewAdapter adapter = null;

    private MyImageView showWordsBtn = null;

    private TextView speakContent = null;
    private View recognizePanel = null;

    public String userReadContent = "";
    public String readContent = "";
    /**
     * Holds the press start time while the button is down, then the press duration in milliseconds
     * after release.
     */
    public long readTime = 0;

    /**
     * The current node and the tapped choice are both set by onChoiceClickListener and read by
     * every playback, check and progress step.
     */
    OnePatternDicNode curretNode = null;
    OneChoice clickChoice = null;
    public PatternPractiseModeItem(Context context) {
        super(context);
    }

    public PatternPractiseModeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternPractiseModeItem(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
// is Landscape
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
// is Portrait
        }
    }

    /**
     * Only marks the pending wait thread; that thread looks at the flag once decoding finishes, so
     * its loop keeps polling until then but posts no result.
     */
    public void exitRunnable()
    {
        if(wapRunnable != null)
            wapRunnable.exit = true;
    }

    /**
     * The score is computed before any early return, so the debug text can show it even when
     * analysis is off. The checks run in order: analysis disabled means a pass with no message, an
     * empty transcript fails with the no-voice tip, and a score of 50 or more passes. Anything
     * lower fails with the wrong-pronunciation tip.
     */
    public AsrCheckResult asrCheck() {
        AsrCheckResult result = new AsrCheckResult();

        userReadContent = getUserReadStr();
        int score = PronunScore.calculate(PatternStudyContentItem.GetEnglishString(PatternStudyContentItem.GetChoosenNodeParts(curretNode, clickChoice)), userReadContent);
        final String ret = "B:" + userReadContent + "  " + score;
        // The debug line is posted to the UI handler rather than set directly, so this method
        // stays usable from any thread.
        if (ConstValue.ShowAsrContent) {
            MainActivity.app.viewHandler.post(new Runnable() {
                public void run() {
                    speakContent.setText(ret);
                }
            });
        }

        if (!MainActivity.app.canAnalysisVoice()) {
            result.isPass = true;
            result.errMsg = "";
            return result;
        }

        if (Tools.IsNullOrEmpty(userReadContent)) {
            result.isPass = false;
            result.errMsg = MainActivity.mainActivity.getResources().getString(R.string.tip_mic_no_english_voice);
            return result;
        }

        if (score >= 50) {
            result.isPass = true;
            return result;
        }

        result.isPass = false;
        result.errMsg = MainActivity.mainActivity.getResources().getString(R.string.tip_mic_wrong_pronun);
        return result;
    }

    /**
     * Joins the finished segments with the pending partial text; each final segment was stored
     * with a leading space, so " hello world" plus partial "again" yields " hello world again".
     * The first match of lastToken is then removed, and replaceFirst treats it as a regular
     * expression.
     */
    public String getUserReadStr() {

        String result = finalResult.toString();
        if (!Tools.IsNullOrEmpty(partialResult.toString()))
            result += " " + partialResult.toString();

        if (!Tools.IsNullOrEmpty(MainActivity.app.asrModel.lastToken))
            result = result.replaceFirst(MainActivity.app.asrModel.lastToken, "");

        return result;
    }

    /**
     * Order matters: ShowOpPanel(false) may pop the colour-egg fragment or read the next choice,
     * and MoveToNextPattern then advances the pager only when the last choice was just read.
     */
    public void procReadPass() {
        MainActivity.app.smallAudioManager.PlayCorrectSound();
        MainActivity.app.PatternPractisedOne();
        ShowOpPanel(false);
        UpdatePatternLearnInfo();
        MoveToNextPattern();
    }


    /**
     * Must run once after construction with the MainActivity as context, because _activity is
     * dereferenced right after the cast without a further check.
     */
    public void Init(Context context, int LoadDelay) {
        if (context instanceof MainActivity)
            _activity = (MainActivity) context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_a_item_pattern_practises_mode, this);

        // The pager is stored on the activity, so ShowOpPanel and MoveToNextPattern toggle and
        // move it through _activity.
        _activity.patternPractiseViewPager = (ViewPager) findViewById(R.id.pattern_practise_pager);

        this.englishTextView = (TextView) findViewById(R.id.pattern_title_view);
        this.chineseTextView = (TextView) findViewById(R.id.pattern_chinese_explana_view);
        this.voicePanel = findViewById(R.id.voice_panel);
        this.listenPanel = findViewById(R.id.listen_panel);
        this.micPanel = findViewById(R.id.mic_panel);
        this.micBtn = (MyImageView) findViewById(R.id.mic_imageview);
        voiceLineView = (VoiceLineView) findViewById(R.id.voicLine);
        showWordsBtn = (MyImageView) findViewById(R.id.search_word_in_sentence);
        this.recognizePanel = findViewById(R.id.speech_recognize_panel);

        speakContent = (TextView) findViewById(R.id.speak_content_tv);


        // Tapping the sentence replays it and requests its network audio, but only when the mic is
        // not held and a node is selected.
        OnClickListener onSentenceListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isUsingMic)
                    return;

                if (curretNode != null) {
                    String playContent = PatternStudyContentItem.GetEnglishString(PatternStudyContentItem.GetChoosenNodeParts(curretNode, clickChoice));

                    MainActivity.ReadWord(playContent, playContent, SoundDataEnum.Word, 0);
                    MainActivity.app.NetAudioLoadOne(playContent);
                }
            }
        };

        englishTextView.setOnClickListener(onSentenceListener);

        this.micBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // 每次按下都清空内容
                        partialResult.setLength(0);
                        finalResult.setLength(0);

                        MainActivity.app.asrModel.pauseReadAudio(false);
                        MainActivity.app.asrModel.pauseDecodeAudio(false);

                        // Cancels a previous attempt still waiting on the decoder, so that attempt
                        // cannot post a stale result over this one.
                        try {
                            if (wapRunnable != null)
                                wapRunnable.exit = true;
                        } catch (Exception ex) {
                        }

                        voiceLineView.setVisibility(View.VISIBLE);
                        PatternPractiseModeItem.this.micBtn.setImageResource(R.mipmap.microphone_active);

                        isUsingMic = true;
                        readTime = System.currentTimeMillis();
                        maxVolume = 0;

                        {
                            // Other word audio is stopped so that it does not play into the
                            // microphone during the read.
                            if (MyService.contentPlayer != null) {
                                SysMessage sysMsg = new SysMessage(MessageType.WordAudioMessages.Stop, null);
                                MyService.contentPlayer.SendCommand(sysMsg);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float moveX = motionEvent.getX();
                        float moveY = motionEvent.getY();
                        break;

                    // A release takes one of four paths: too short, too quiet, recognition, or an
                    // immediate pass when recognition or analysis is unavailable. The first two
                    // pause ASR input and only show a toast.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:

                        isUsingMic = false;
                        readTime = System.currentTimeMillis() - readTime;
                        PatternPractiseModeItem.this.micBtn.setImageResource(R.mipmap.microphone_gray);
                        voiceLineView.setVisibility(View.GONE);
                        if (readTime < MinReadTime) {
                            MainActivity.app.asrModel.pauseDecodeAudio(true);
                            MainActivity.app.asrModel.pauseReadAudio(true);

                            if (MainActivity.mainActivity != null)
                                MainActivity.mainActivity.ShowToast(MainActivity.app.getResources().getString(R.string.tip_mic_follow_read_too_short));

                        } else if (maxVolume < MinVolume) {
                            MainActivity.app.asrModel.pauseDecodeAudio(true);
                            MainActivity.app.asrModel.pauseReadAudio(true);

                            if (MainActivity.mainActivity != null)
                                MainActivity.mainActivity.ShowToast(MainActivity.app.getResources().getString(R.string.tip_mic_volume_too_low));

                        } else if (MainActivity.app.useAsr() && MainActivity.app.canAnalysisVoice()) {

                            // The decoder keeps running here; WaitAndProcRunnable pauses reading
                            // after 500 ms and pauses decoding once the decoder reports it has
                            // finished.
                            showRecoginzePanel();
                            wapRunnable = new WaitAndProcRunnable();
                            new Thread(wapRunnable).start();
                        } else {
                            MainActivity.app.asrModel.pauseDecodeAudio(true);
                            MainActivity.app.asrModel.pauseReadAudio(true);
                            procReadPass();
                        }

                        break;
                }

                // Consuming every event keeps the view receiving the later UP or CANCEL for a
                // press it accepted on DOWN.
                return true;
            }
        });

        // Splits the current sentence into words and opens the related-words fragment, or shows a
        // toast when no words come back.
        this.showWordsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String playContent = PatternStudyContentItem.GetEnglishString(PatternStudyContentItem.GetChoosenNodeParts(curretNode, clickChoice));
                List<String> wordList = MainActivity.app.GetWordsFromSentence(playContent);

                if (wordList != null && wordList.size() > 0) {
                    MainActivity.RelatedWordsFragment relatedWordsFragment = new MainActivity.RelatedWordsFragment();
                    relatedWordsFragment.RelatedWordsList = wordList;
                    MainActivity.SetOuterFunctionFragment(relatedWordsFragment, R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    MainActivity.mainActivity.ShowToast(getResources().getString(R.string.no_word_text));
                }
            }
        });

        this.ChangeDayNightMode();
        this.ShowOpPanel(false);

        // The adapter is built LoadDelay ms later on the UI handler, so adapter stays null until
        // then and MoveToNextPattern must not run before it exists.
        MainActivity.app.viewHandler.postDelayed(new Runnable() {
            public void run() {

                adapter = new PatternStudyContentViewAdapter(MainActivity.app, _activity, _activity.patternPractiseViewPager, onChoiceClickListener);
                _activity.patternPractiseViewPager.setAdapter(adapter);

                // Keeps two pages on each side of the current one alive in the pager.
                _activity.patternPractiseViewPager.setOffscreenPageLimit(2);
                if (_activity.patternPractiseViewPager.getAdapter() != null) {
                    _activity.patternPractiseViewPager.getAdapter().notifyDataSetChanged();
                }
                // Restores the pattern index saved for the user, with an animated scroll.
                int newPatternIndex = MainActivity.app.GetCurrentPatternTitleIndex();
                _activity.patternPractiseViewPager.setCurrentItem(newPatternIndex, true);
            }
        }, LoadDelay);
    }

    public void ChangeDayNightMode() {
        if (MainActivity.app.SysConfig.IsNightMode) {
        } else {
        }
    }


    /**
     * Starts the ASR model, hooks the result callbacks, and launches a polling thread that sends a
     * message every 10 ms, about 100 volume updates a second.
     */
    public void startStreamRecord() {
        loadAsrMode = true;
        MainActivity.app.asrModel.start(true, true);
        registerListener();

        vcRunnable = new VoiceCheckRunnable();
        new Thread(vcRunnable).start();
    }

    /**
     * The model is stopped and the listeners removed only if startStreamRecord ran; the polling
     * thread is told to exit either way.
     */
    public void stopStreamRecord() {
        if (loadAsrMode) {
            MainActivity.app.asrModel.stop();
            unRegisterListener();
        }
        if (vcRunnable != null)
            vcRunnable.exit = true;
    }

    private boolean loadAsrMode = false;

    /**
     * These keys identify this view's callbacks in the ASR model, and the same strings are needed
     * to remove them.
     */
    private String PartialResultListenerName = "PatternFragment_PartialResult";
    private String FinalResultListenerName = "PatternFragment_FinalResult";
    /**
     * StringBuffer methods are synchronized; these buffers are written by the ASR callbacks and
     * the touch handler and read by WaitAndProcRunnable's background thread.
     */
    private StringBuffer partialResult = new StringBuffer();
    private StringBuffer finalResult = new StringBuffer();

    private void registerListener() {

        if (MainActivity.app != null && MainActivity.app.asrModel != null) {

            MainActivity.app.asrModel.addOnPartialResultEvent(PartialResultListenerName, new OnAsrListener() {

                @Override
                public void onResult(String s) {
                    // Each partial result replaces the previous one rather than adding to it.
                    partialResult.setLength(0);
                    partialResult.append(s);
                }
            });

            MainActivity.app.asrModel.addOnResultEvent(FinalResultListenerName, new OnAsrListener() {
                @Override
                public void onResult(String s) {
                    // A final result replaces the pending partial, so the same words are not
                    // counted twice by getUserReadStr.
                    partialResult.setLength(0);
                    finalResult.append(" " + s);
                }
            });
        }
    }

    private void unRegisterListener() {

        if (MainActivity.app != null && MainActivity.app.asrModel != null) {
            MainActivity.app.asrModel.removeOnPartialResultEvent(PartialResultListenerName);
            MainActivity.app.asrModel.removeOnResultEvent(FinalResultListenerName);
        }
    }

    /**
     * With true, the retry counter is reset and the voice panel replaces the pager, starting in
     * listen mode. With false, the pager returns, and a due colour egg pops up and skips the
     * next-choice preview. Otherwise the choice after the tapped one is read after 200 ms.
     */
    public void ShowOpPanel(boolean isShowVoice) {
        if (isShowVoice) {
            reTryTimes = 0;
            this.voicePanel.setVisibility(View.VISIBLE);
            _activity.patternPractiseViewPager.setVisibility(View.GONE);
            showListenPanel();
        } else {
            this.voicePanel.setVisibility(View.GONE);
            _activity.patternPractiseViewPager.setVisibility(View.VISIBLE);

            if (MainActivity.app.CanShowPatternColorEgg()) {
                int eggType = PocketMoneyTypeEnum.EnglishPattern.GetValue();
                MainActivity.ColorEggPopFragment colorEggPopFragment = new MainActivity.ColorEggPopFragment(eggType);
                MainActivity.SetOuterFunctionFragment(colorEggPopFragment, 0, 0);
                return;
            }

            if (this.curretNode != null && this.clickChoice != null) {
                int curChoiceIndex = -1;
                for (int i = 0; i < this.curretNode.Choices.size(); i++) {
                    if (this.curretNode.Choices.get(i).EnglishContent.equals(clickChoice.EnglishContent)) {
                        curChoiceIndex = i;
                        break;
                    }
                }

                // when the clicked choice is not found, the first choice is read
                if (curChoiceIndex < this.curretNode.Choices.size() - 1) {
                    OneChoice nextChoice = this.curretNode.Choices.get(curChoiceIndex + 1);

                    String playContent = PatternStudyContentItem.GetEnglishString(PatternStudyContentItem.GetChoosenNodeParts(curretNode, nextChoice));
                    MainActivity.ReadWord(playContent, playContent, SoundDataEnum.Word, 200);
                }
            }
        }
    }

    /**
     * The listen, mic and recognize panels are mutually exclusive, and each show method makes one
     * of them visible and hides the other two.
     */
    private void showListenPanel() {
        if (this.listenPanel != null)
            this.listenPanel.setVisibility(View.VISIBLE);

        if (this.micPanel != null)
            this.micPanel.setVisibility(View.GONE);

        if (this.recognizePanel != null)
            this.recognizePanel.setVisibility(View.GONE);
    }

    private void showMicPanel() {
        if (this.listenPanel != null)
            this.listenPanel.setVisibility(View.GONE);

        if (this.micPanel != null)
            this.micPanel.setVisibility(View.VISIBLE);

        if (this.recognizePanel != null)
            this.recognizePanel.setVisibility(View.GONE);
    }

    private void showRecoginzePanel() {
        if (this.listenPanel != null)
            this.listenPanel.setVisibility(View.GONE);

        if (this.micPanel != null)
            this.micPanel.setVisibility(View.GONE);

        if (this.recognizePanel != null)
            this.recognizePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Advances without animation only when the tapped choice matches the node's last choice by
     * English text and the next index is within the adapter's count; on the last pattern nothing
     * moves.
     */
    public void MoveToNextPattern() {
        if (this.curretNode != null && this.clickChoice != null &&
                this.curretNode.Choices.get(this.curretNode.Choices.size() - 1).EnglishContent.equals(this.clickChoice.EnglishContent)) {

            int curIndex = MainActivity.app.GetCurrentPatternTitleIndex();
            int newIndex = curIndex + 1;
            if (newIndex < adapter.getCount())
                _activity.patternPractiseViewPager.setCurrentItem(newIndex, false);
        }
    }

    /**
     * Finds the learn record by pattern title, or creates one with the dictionary benchmark and
     * today's date. It then bumps the practice count, stamps the time and saves the user data. It
     * returns early if there is no title or no user data.
     */
    private void UpdatePatternLearnInfo() {

        if (this.curretNode == null || Tools.IsNullOrEmpty(this.curretNode.Title))
            return;

        if (MainActivity.app.UserInfo == null || MainActivity.app.UserInfo.CurrentUserData == null)
            return;

        if (MainActivity.app.UserInfo.CurrentUserData.PatternLearnInfos == null)
            MainActivity.app.UserInfo.CurrentUserData.PatternLearnInfos = new ArrayList<PatternLearnItem>();

        List<PatternLearnItem> patternLearnInfos = MainActivity.app.UserInfo.CurrentUserData.PatternLearnInfos;
        PatternLearnItem targetItem = null;
        for (int i = 0; i < patternLearnInfos.size(); i++) {
            if (this.curretNode.Title.equals(patternLearnInfos.get(i).Title)) {
                targetItem = patternLearnInfos.get(i);
                break;
            }
        }

        if (targetItem == null) {
            targetItem = new PatternLearnItem();
            targetItem.Title = this.curretNode.Title;

            OnePatternDicNode dicNode = (OnePatternDicNode) (MainActivity.app.UsingPatternDic.GetValue(this.curretNode.Title));
            if (dicNode != null) {
                targetItem.BenchMark = dicNode.PractiseBenchMark;
            }

            targetItem.FirstPractiseDate = Tools.getTodayIntDate();
            MainActivity.app.UserInfo.CurrentUserData.PatternLearnInfos.add(targetItem);
        }

        // Older records without a first date get today's date on their next practice.
        if (targetItem.FirstPractiseDate == 0)
            targetItem.FirstPractiseDate = Tools.getTodayIntDate();

        targetItem.PractiseTimes++;
        targetItem.LastPractiseTime = System.currentTimeMillis();

        MainActivity.app.SaveLocalUserData();
    }

    /**
     * Polls every 10 ms until exit is set; an interrupt is only printed, so the loop keeps going.
     */
    private class VoiceCheckRunnable implements Runnable {

        volatile Boolean exit = false;

        @Override
        public void run() {
            while (!exit) {
                try {
                    if (voiceHandler != null) {
                        voiceHandler.sendEmptyMessage(0);
                    }
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sleeps 500 ms so trailing speech is still captured before audio reading is paused, then
     * polls every 100 ms until the decoder reports done. It then pauses decoding, snapshots the
     * transcript and posts the check to the UI thread.
     */
    private class WaitAndProcRunnable implements Runnable {

        public volatile boolean exit = false;

        @Override
        public void run() {
            try {
                boolean isFinished = false;
                try {
                    Thread.sleep(500);
                    MainActivity.app.asrModel.pauseReadAudio(true);
                } catch (Exception ex) {
                }

                while (!isFinished) {

                    if (MainActivity.app.asrModel.isFinishedDecode()) {
                        MainActivity.app.asrModel.pauseDecodeAudio(true);

                        isFinished = true;
                        userReadContent = getUserReadStr();

                        // The exit flag is checked only here, after decoding completes; a
                        // cancelled attempt therefore still pauses decoding but posts no result.
                        if (exit || MainActivity.app.viewHandler == null)
                            return;

                        MainActivity.app.viewHandler.post(new Runnable() {
                            public void run() {
                                AsrCheckResult result = asrCheck();
                                if (result.isPass) {
                                    procReadPass();
                                } else {
                                    // The failure path skips UpdatePatternLearnInfo, so only
                                    // passed reads count as practice.
                                    reTryTimes++;
                                    if (reTryTimes <= MaxRetryTimes) {

                                        showMicPanel();

                                        if (!Tools.IsNullOrEmpty(result.errMsg))
                                            MainActivity.mainActivity.ShowToast(result.errMsg);

                                    } else {

                                        MainActivity.app.smallAudioManager.PlayWrongSound();
                                        ShowOpPanel(false);

                                        MoveToNextPattern();
                                    }
                                }
                            }
                        });

                    } else {

                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {

                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * A single static handler serves every instance, and it touches only static fields and the
     * shared app model.
     */
    private static Handler voiceHandler = new MyMicHandler();

    private static class MyMicHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (MainActivity.app.asrModel != null) {
                    // The amplitude is scaled by 1/100 and converted to decibels; 10000 gives
                    // 20*log10(100) = 40 dB, and anything at or below 100 stays at 0 dB.
                    double volume = MainActivity.app.asrModel.lastAmplitude / 100.0;
                    double dbCount = 0;
                    if (volume > 1)
                        dbCount = 20 * Math.log10(volume);

                    if (voiceLineView != null)
                        voiceLineView.setVolume((int) (dbCount));

                    if (isUsingMic && (int) (dbCount) > maxVolume)
                        maxVolume = (int) (dbCount);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Passed to the adapter, which tags each choice view with its OneChoice. The node is resolved
     * from the saved current pattern title, and clickChoice is set even if the method then returns
     * early for a missing node or empty parts.
     */
    View.OnClickListener onChoiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView contentView = (TextView) v;
            OneChoice choice = (OneChoice) (contentView.getTag());
            clickChoice = choice;

            String currentTitle = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentPatternTitle;
            if (!Tools.IsNullOrEmpty(currentTitle) && MainActivity.app.UsingPatternDic != null) {
                curretNode = (OnePatternDicNode) MainActivity.app.UsingPatternDic.GetValue(currentTitle);
            }

            if (curretNode == null)
                return;

            List<OnePatternPart> choosenNodeParts = PatternStudyContentItem.GetChoosenNodeParts(curretNode, clickChoice);
            if (choosenNodeParts == null || choosenNodeParts.size() == 0)
                return;

            SpannableStringBuilder sp = PatternStudyContentItem.getPatternTitleSpannableString(choosenNodeParts);
            englishTextView.setText(sp);

            chineseTextView.setText(choice.SentenceExplanation);
            ShowOpPanel(true);

            MainActivity.app.smallAudioManager.PlayPressSound();
            // Lets the adapter move its hint marker to the choice after this one.
            PatternPractiseModeItem.this.adapter.UpdateNextChoiceFinger(curretNode, choice);

            String playContent = PatternStudyContentItem.GetEnglishString(PatternStudyContentItem.GetChoosenNodeParts(curretNode, choice));
            MainActivity.ReadWord(playContent, playContent, SoundDataEnum.Word, 300);
            String netReadContent = PatternStudyContentItem.GetEnglishString(choosenNodeParts);
            // The network audio is requested for the same parts string that is read aloud, so
            // later taps can use it.
            MainActivity.app.NetAudioLoadOne(netReadContent);

            // The delay grows with sentence length: up to 25 characters waits 3000 ms, 27
            // characters gives 3400 because (2/5) is 0 in integer division, and 40 characters
            // gives 3400 + 400*3 = 4600 ms.
            int delay;
            if (Tools.IsNullOrEmpty(playContent) || playContent.length() <= 25)
                delay = 3000;
            else
                delay = 3400 + 400 * ((playContent.length() - 25) / 5);

            // After the sentence has had time to play, the mic panel replaces the listen panel and
            // the volume line stays hidden until the next press.
            MainActivity.app.viewHandler.postDelayed(new Runnable() {
                public void run() {
                    showMicPanel();
                    voiceLineView.setVisibility(View.GONE);
                }
            }, delay);
        }
    };
}
