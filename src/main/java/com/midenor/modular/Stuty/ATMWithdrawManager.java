/*
 * Runs a spoken cash-withdrawal game: the user says an amount, optionally an account number, and
 * then answers a short word quiz as the password before a withdrawal screen appears. Start turns
 * on speech recognition, registers listeners for partial and final results, and shows the home
 * screen. Each partial result is routed by the step field to one of the monitorVoice handlers,
 * which react to numbers, letters and keywords such as 确认 by switching fragments and playing voice
 * prompts. Recognition is paused while prompts play, and the idx and speakid counters stop
 * repeated partial results of one utterance from re-triggering guarded reactions. Quiz words come
 * from a configured list, account history fetched on a worker thread, a word book or built-in
 * defaults, and a correct quiz may send one withdrawal request per round on another thread.
 */
package com.midenor.modular.Stuty;

import android.media.MediaPlayer;
import android.util.Log;

import com.midenor.config.SysConfiguration;
import com.midenor.config.UserData;
import com.midenor.crypter.ParamCrypter;
import com.midenor.dictionary.WordBook;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.message.SysMessage;
import com.midenor.net.message.PlatformEnum;
import com.midenor.service.MyService;
import com.midenor.tools.AlphabetExtractor;
import com.midenor.tools.AmountExtractor;
import com.midenor.tools.IntegerExtractor;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.IChoosable;
import com.midenor.ui.fragment.ATMChooseFragment;
import com.midenor.ui.fragment.ATMChooseSpellFragment;
import com.midenor.ui.fragment.ATMConfirmInfoFragment;
import com.midenor.ui.fragment.ATMFailFragment;
import com.midenor.ui.fragment.ATMHomeFragment;
import com.midenor.ui.fragment.ATMSettingFragment;
import com.midenor.ui.fragment.ATMWithdrawFragment;
import com.midenor.ui.listener.OnAsrListener;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import com.midenor.modular.message.MessageType;

public class ATMWithdrawManager {

    /**
     * Shared generator for the index draws in getRandomWords.
     */
    private static Random rand = new Random();

    /**
     * Last-resort password words for AnalysisPasswordWords when configuration, account history and
     * the word book give none. Arrays.asList wraps this array, so the shuffle there reorders this
     * static array in place.
     */
    private static String[] DefaultWords = new String[] {"blue", "red", "green", "yellow", "white", "black"};

    private MideNorApplication app;
    /**
     * Current stage of the flow. monitorVoice dispatches on it, and judgeVoiceText rewrites
     * characters only while it is ProcPassword.
     */
    public ATMStepEnum step = ATMStepEnum.ProcAmount;

    /**
     * Keys under which the listeners are added to asrModel, and by which unRegisterListener
     * removes them.
     */
    private String PartialResultListenerName = "ATMWithdrawManager_PartialResult";
    private String FinalResultListenerName = "ATMWithdrawManager_FinalResult";
    private StringBuilder partialResult = new StringBuilder();
    private StringBuilder finalResult = new StringBuilder();
    /**
     * idx counts utterances and rises on each final result and on each resumeReadAudio. speakid
     * holds the idx that last triggered a reaction, so further partial results with the same idx
     * are ignored. Because idx starts at 0 and only grows, -1 never matches it.
     */
    private int idx = 0;
    private int speakid = -1;

    //取款金额
    private int amount = 0;

    //账号
    private int userId = 0;

    /**
     * Learning data for the spoken account. PullAccountDataRunnalbe sets it on a worker thread and
     * getAccountPasswordWords reads it; it stays null until a fetch succeeds.
     */
    private UserData userData = null;

    /**
     * The quiz fragment on screen, so voice letters in monitorVoicePassword can highlight and
     * submit a choice. currentChoice keeps the last letter heard.
     */
    private IChoosable chooseFragment = null;
    private String currentChoice = "";

    //每天可取金额（元）
    private int dayMaxMoneyTuan = 5;

    public ATMWithdrawManager(MideNorApplication _app)
    {
        app = _app;
    }

    //获取与账号相关的单词口令
    private List<String> getAccountPasswordWords(UserData userData)
    {
        // Tries the history sources from narrowest to widest and takes the first with at least six
        // words, shuffled, returning its first six. For example, with 4 words today and 9
        // yesterday, six of yesterday's nine are used. Returns null for a null userData or when no
        // source reaches six, which sends AnalysisPasswordWords to its next fallback.
        if(userData == null) return null;

        //一组6个
        //当天
        List<String> words = BizTools.getRecentLearnWords(userData, 0);
        if(words != null && words.size()>=6)
        {
            Collections.shuffle(words);
            // subList is a view of the shuffled list, not a separate list.
            return words.subList(0, 6);
        }
        //昨天
        words = BizTools.getYestodayLearnWords(userData);
        if(words != null && words.size()>=6)
        {
            Collections.shuffle(words);
            return words.subList(0, 6);
        }
        //本周
        words = BizTools.getThisWeekLearnWords(userData);
        if(words != null && words.size()>=6)
        {
            Collections.shuffle(words);
            return words.subList(0, 6);
        }
        //上周
        words = BizTools.getLastWeekLearnWords(userData);
        if(words != null && words.size()>=6)
        {
            Collections.shuffle(words);
            return words.subList(0, 6);
        }
        words = BizTools.getRecentLearnWords(userData, 30);
        if(words != null && words.size()>=6)
        {
            Collections.shuffle(words);
            return words.subList(0, 6);
        }
        words = BizTools.getRecentLearnWords(userData, 60);
        if(words != null && words.size()>=6)
        {
            Collections.shuffle(words);
            return words.subList(0, 6);
        }
        words = BizTools.getRecentLearnWords(userData, 90);
        if(words != null && words.size()>=6)
        {
            Collections.shuffle(words);
            return words.subList(0, 6);
        }

        return null;
    }

    /**
     * Builds six distinct keys at random from the newest version of the configured exam word book.
     * Returns an empty list when the profile, book name or book is missing.
     */
    private List<String> getRandomWords()
    {
        List<String> words =new ArrayList<String>();

        String bookName = "";
        if(MideNorApplication.mWordBookProfile != null)
        {
            bookName = MideNorApplication.mWordBookProfile.GetPrimilarySchoolExamBookName();
        }
        WordBook wb = null;
        if(!Tools.IsNullOrEmpty(bookName))
        {
            wb = MainActivity.GetNewestWordBook(bookName);
        }

        // The draw loop below needs six distinct keys, so books with six or fewer items give an
        // empty list. With 7 items, nextInt(7) draws indices 0..6, so every item can be chosen.
        if(wb == null || wb.GetItemSum()<=6) return words;

        // Each pass draws a random index and skips a word already taken, so the loop ends only
        // after six different words are collected.
        while(words.size() != 6)
        {
            int idx = rand.nextInt(wb.GetItemSum());
            String word  = (String) wb.GetKeys().get(idx);
            if(words.contains(word)) continue;
            words.add(word);
        }

        return words;
    }

    private String getReviewTitle()
    {
        String title = app.getResources().getString(R.string.atm_op_withdraw_progress_text);
        // Appends done/total. The current word has already been removed from testTotalWords, so
        // with 6 words the first question shows (0/6) from 6-5-1, and the third shows (2/6) from
        // 6-3-1.
        if(testTotalWords != null && currentStudyWords != null) {
            title += "(" + (currentStudyWords.size() - testTotalWords.size() - 1) + "/" + currentStudyWords.size() + ")";
        }
        return title;
    }

    //分析密码单词
    private List<String> AnalysisPasswordWords()
    {
        List<String> words =new ArrayList<String>();

        String DEFAULT_PASSWORD_SPEAK_WORDS = app.SysConfig.ATMPasswords;
        // ATMPasswords is split on commas with no trimming. An entry is kept only if it is exactly
        // a key of app.IndexDic, so one with surrounding spaces is dropped.
        String[] tmp = DEFAULT_PASSWORD_SPEAK_WORDS.split(",");
        if(tmp != null && tmp.length > 0)
        {
            for(int i=0; i<tmp.length; ++i)
            {
                if (app.IndexDic.GetKeys().contains(tmp[i])) {
                    words.add(tmp[i]);
                }
            }
        }

        // Fallbacks apply only when no configured word passed the dictionary check.
        if(words.size()==0) {
            //ATMInputAccountId 为真时取与账号相关的单词，否则随机挑选
            if(app.SysConfig.ATMInputAccountId)
            {
                // userData is null when the account fetch has not finished or failed. The null
                // return then leads to the default words below.
                List<String> tmp2 = getAccountPasswordWords(userData);
                if(tmp2 != null && tmp2.size()>0) words = tmp2;
            }
            else
            {
                List<String> tmp2 = getRandomWords();
                if(tmp2 != null && tmp2.size()>0) words = tmp2;
            }
        }

        //无可用单词时使用默认单词
        if(words.size()==0) words = Arrays.asList(DefaultWords);

        // At least one word reaches this line, and shuffling gives a new question order each
        // round.
        if(words.size()>0) Collections.shuffle(words);

        return words;
    }

    /**
     * Clears all four quiz lists and copies the words into currentStudyWords, the fixed total used
     * for progress, and testTotalWords, the queue consumed by remove(0). Copying matters because
     * the incoming list can be a fixed-size Arrays.asList view, on which remove throws.
     */
    private void BeginReviewWord(List<String> timenewWords)
    {
        currentStudyWords.clear();
        testTotalWords.clear();
        testRightWords.clear();
        testWrongWords.clear();

        if(timenewWords!=null) {
            for(String word : timenewWords) {
                currentStudyWords.add(word);
                testTotalWords.add(word);
            }
        }
    }

    //UI流程
    private void AtmHome()
    {
        // Clears the amount and account for a new round. The prompt overload keeps them, so amount
        // retry prompts keep the last accepted values.
        amount = 0;
        userId = 0;
        AtmHome(app.getResources().getString(R.string.s1_how_much_to_withdraw));
    }

    private void AtmHome(String prompt)
    {
        // Only 5 and 10 are accepted as daily maxima, so any other configured value, such as 20 or
        // 0, becomes 5.
        dayMaxMoneyTuan = app.SysConfig.ATMDayMaxYuan;
        if(dayMaxMoneyTuan != 5 && dayMaxMoneyTuan != 10) dayMaxMoneyTuan = 5;

        // Clearing requestWithdraw lets the next correct quiz send a new withdrawal request.
        requestWithdraw = false;
        step = ATMStepEnum.ProcAmount;
        ATMHomeFragment fragment = new ATMHomeFragment();
        fragment.updateTitle(getBankName());
        fragment.updateContent(prompt);
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object inputVal) {
                AtmSetting();
            }
        });
        // Back stops any playing prompt and recognition before going to the app home fragment.
        // stopAsrMode also removes the listeners, so Start must run again to restore voice
        // control.
        fragment.initBackRunnable(new Runnable() {
            public void run() {
                if(app!=null && app.smallAudioManager!=null) {
                    app.smallAudioManager.stopTaiyiSay();
                }

                stopAsrMode();

                MainActivity.SetOuterFragment(new MainActivity.HomeFragment(), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //UI流程
    private void AtmSetting()
    {
        // Both the click event and back return through AtmHome(), so leaving settings restarts the
        // round with amount and account cleared.
        ATMSettingFragment fragment = new ATMSettingFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_atm_setting));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object inputVal) {

                AtmHome();
            }
        });
        fragment.initBackRunnable(new Runnable() {
            public void run() {
                AtmHome();
            }
        });
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //UI流程
    private void AtmConfirm(String prompt, String content)
    {
        // Leaves step unchanged, so the stage that opened this screen keeps handling speech, and
        // its 确认 branch moves on.
        ATMConfirmInfoFragment fragment = new ATMConfirmInfoFragment();
        fragment.updateTitle(getBankName());
        fragment.updateContent(prompt, content);
        fragment.initBackRunnable(new Runnable() {
            public void run() {

                stopAsrMode();

                MainActivity.SetOuterFragment(new MainActivity.HomeFragment(), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //UI流程
    private void AtmAccount(String prompt)
    {
        // Routes later speech to monitorVoiceAccount.
        step = ATMStepEnum.ProcAccount;
        ATMHomeFragment fragment = new ATMHomeFragment();
        fragment.updateTitle(getBankName());
        fragment.updateContent(prompt);
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object inputVal) {
                AtmSetting();
            }
        });
        fragment.initBackRunnable(new Runnable() {
            public void run() {

                stopAsrMode();

                MainActivity.SetOuterFragment(new MainActivity.HomeFragment(), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //UI流程
    private void AtmPassword(String prompt)
    {
        // Routes later speech to monitorVoicePassword, where spoken letters pick quiz answers.
        step = ATMStepEnum.ProcPassword;
        ATMHomeFragment fragment = new ATMHomeFragment();
        fragment.updateTitle(getBankName());
        fragment.updateContent(prompt);
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object inputVal) {
                AtmSetting();
            }
        });
        fragment.initBackRunnable(new Runnable() {
            public void run() {
                stopAsrMode();

                MainActivity.SetOuterFragment(new MainActivity.HomeFragment(), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //测试流程
    private void ReviewWord()
    {
        // Words are chosen again here, replacing any lists prepared when the account was
        // confirmed, so userData from beginCheckPassword is used if it has arrived.
        // ATMChooseExplanaMode selects the explanation-choice or spelling-choice fragment.
        List<String> timenewWords = AnalysisPasswordWords();
        if(timenewWords != null && timenewWords.size()>0)
        {
            BeginReviewWord(timenewWords);
        }

        if(app.SysConfig.ATMChooseExplanaMode) {
            ReviewWord_ChooseFragment();
        } else {
            ReviewWord_ChooseSpellFragment();
        }
    }

    //语音听单词(拼写)
    private void ReviewWord_ChooseSpellFragment()
    {
        // chooseFragment points at this fragment so voice letters reach it. The first word leaves
        // the queue before display, which the counts in getReviewTitle rely on.
        final ATMChooseSpellFragment chooseFrg = new ATMChooseSpellFragment();
        chooseFragment = chooseFrg;
        chooseFrg.initChooseItemPrefix("A.", "B.", "C.", "D.");
        chooseFrg.updateCountTime(0);
        int lblFontId = R.dimen.font_size_42;
        int lblColorId = R.color.voice_word_style;
        chooseFrg.updateParam(lblFontId, lblColorId);
        chooseFrg.initData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, null,
                testTotalWords.remove(0)));
        chooseFrg.updateTitle(getReviewTitle());

        chooseFrg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseText, Object chooseValue) {
                ATMChooseSpellFragment frg = (ATMChooseSpellFragment)chooseValue;

                // One wrong answer ends the quiz at once on the failure screen, and progress is
                // not updated on this path.
                if(!frg.IsChooseRight()) {

                    testWrongWords.add(ATMChooseSpellFragment._wordName);

                    // resumeReadAudio undoes the pause made in monitorVoicePassword before
                    // chooseAnswer, and it advances idx so the next 确认 can fire.
                    resumeReadAudio();

                    AtmFail();
                    return;

                } else {

                    if(frg.IsChooseRight()) {
                        testRightWords.add(ATMChooseSpellFragment._wordName);
                    }

                    // An empty queue here means every word was answered correctly, so the
                    // withdrawal follows.
                    if(testTotalWords.size()<=0) {

                        resumeReadAudio();

                        ReviewFinish();
                    } else {

                        resumeReadAudio();

                        // Clearing the letter stops the previous question's choice from being
                        // submitted by a later 确认 with no new letter.
                        currentChoice = "";

                        String currentWord = testTotalWords.remove(0);
                        chooseFrg.updateData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, null, currentWord));
                        chooseFrg.updateTitle(getReviewTitle());
                    }
                }

                double per = 0;
                if(testTotalWords != null && currentStudyWords != null)
                {
                    // Same count as getReviewTitle, as a fraction. With 6 words, after the first
                    // right answer the next word is removed, leaving 4, so the value is (6-4-1)/6
                    // ≈ 0.17.
                    per = (currentStudyWords.size() - testTotalWords.size() - 1) * 1.0 / currentStudyWords.size();
                }
                chooseFrg.setProgress(per);
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object wordValue) {
                String wordName = ATMChooseSpellFragment._wordName;
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object clickValue) {
                String wordName = ATMChooseSpellFragment._wordName;
            }
        });
        chooseFrg.initBackRunnable(new Runnable() {
            public void run() {

                AtmHome();

                // Back also sends a Stop message to the word audio player when one exists.
                if (MyService.contentPlayer != null) {
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                }
            }
        });
        MainActivity.SetOuterFragment(chooseFrg, 0, 0);
    }

    //语音看单词
    private void ReviewWord_ChooseFragment()
    {
        // Mirrors the spelling flow above. The only differences are the fragment type and the use
        // of AnswerGenerator.genChooseExplanaParam for each question.
        final ATMChooseFragment chooseFrg = new ATMChooseFragment();
        chooseFragment = chooseFrg;
        chooseFrg.initChooseItemPrefix("A.", "B.", "C.", "D.");
        chooseFrg.updateCountTime(0);
        int lblFontId = R.dimen.font_size_42;
        int lblColorId = R.color.voice_word_style;
        chooseFrg.updateParam(lblFontId, lblColorId);
        chooseFrg.initData(AnswerGenerator.genChooseExplanaParam(app.IndexDic, null,
                testTotalWords.remove(0)));
        chooseFrg.updateTitle(getReviewTitle());

        chooseFrg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseText, Object chooseValue) {
                ATMChooseFragment frg = (ATMChooseFragment)chooseValue;

                if(!frg.IsChooseRight()) {

                    testWrongWords.add(ATMChooseFragment._wordName);

                    resumeReadAudio();

                    AtmFail();
                    return;

                } else {

                    if(frg.IsChooseRight()) {
                        testRightWords.add(ATMChooseFragment._wordName);
                    }

                    if(testTotalWords.size()<=0) {

                        resumeReadAudio();

                        ReviewFinish();
                    } else {

                        resumeReadAudio();

                        currentChoice = "";

                        String currentWord = testTotalWords.remove(0);
                        chooseFrg.updateData(AnswerGenerator.genChooseExplanaParam(app.IndexDic, null, currentWord));
                        chooseFrg.updateTitle(getReviewTitle());
                    }
                }

                double per = 0;
                if(testTotalWords != null && currentStudyWords != null)
                {
                    per = (currentStudyWords.size() - testTotalWords.size() - 1) * 1.0 / currentStudyWords.size();
                }
                chooseFrg.setProgress(per);
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object wordValue) {
                String wordName = ATMChooseFragment._wordName;
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object clickValue) {
                String wordName = ATMChooseFragment._wordName;
            }
        });
        chooseFrg.initBackRunnable(new Runnable() {
            public void run() {

                AtmHome();

                if (MyService.contentPlayer != null) {
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
                }
            }
        });
        MainActivity.SetOuterFragment(chooseFrg, 0, 0);
    }

    private void ReviewFinish()
    {
        // Called only from the quiz handlers once the word queue is empty.
        AtmWithdraw();
    }

    private void AtmWithdraw()
    {
        // ProcWithdraw hands speech to monitorVoiceWithdraw, which listens only for the return and
        // restart keywords.
        step = ATMStepEnum.ProcWithdraw;
        //口令答对：取款记到机构管理员名下（说了账号用该账号，否则用当前用户）
        if(app.SysConfig.WithdrawToOrgManager && !requestWithdraw) {
            requestWithdraw = true;
            // The flag is set before the thread starts, so a second call in the same round sends
            // nothing. The target is the spoken account, or LastLoginUserID when userId is 0.
            new Thread(new ATMWithdrawToOrgManagerRunnalbe(userId > 0 ? userId : app.SysConfig.LastLoginUserID, amount)).start();
        }
        ATMWithdrawFragment fragment = new ATMWithdrawFragment();
        fragment.updateTitle(getBankName());
        fragment.updateContent(amount + "元");
        // Tapping the withdrawal screen replays the coin sound and coin rain.
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object inputVal) {
                app.smallAudioManager.PlayCoinDropSound();
                MainActivity.mainActivity.StartCoinRain();
            }
        });
        fragment.initBackRunnable(new Runnable() {
            public void run() {
                AtmHome();
            }
        });
        MainActivity.SetOuterFragment(fragment, 0, 0);

        //播放掉落音效
        app.smallAudioManager.PlayCoinDropSound();
        MainActivity.mainActivity.StartCoinRain();
        TaiyiSay(ATMVoiceEnum.s4_knowledge_is_password, null);
    }

    private void AtmFail()
    {
        // The failure screen shares ProcWithdraw, so the same spoken return and restart keywords
        // leave it.
        step = ATMStepEnum.ProcWithdraw;
        ATMFailFragment fragment = new ATMFailFragment();
        fragment.updateTitle(getBankName());
        fragment.updateContent(app.getResources().getString(R.string.atm_op_password_failed_text));
        fragment.updateEvent(null);
        fragment.initBackRunnable(new Runnable() {
            public void run() {
                AtmHome();
            }
        });
        MainActivity.SetOuterFragment(fragment, 0, 0);

        TaiyiSay(ATMVoiceEnum.s4_encurage, null);
    }

    //处理语音
    private void monitorVoice(String voiceBlock)
    {
        // Called for partial results only, and a step value outside these four is ignored.
        if(step == ATMStepEnum.ProcAmount)
        {
            monitorVoiceAmount(voiceBlock);
        }
        else if(step == ATMStepEnum.ProcAccount)
        {
            monitorVoiceAccount(voiceBlock);
        }
        else if(step == ATMStepEnum.ProcPassword)
        {
            monitorVoicePassword(voiceBlock);
        }
        else if(step == ATMStepEnum.ProcWithdraw)
        {
            monitorVoiceWithdraw(voiceBlock);
        }
    }

    //处理语音输入金额
    private void monitorVoiceAmount(String voiceBlock)
    {
        List<Integer> nums = AmountExtractor.extractAmount(voiceBlock);
        for (int i = 0; i < nums.size(); i++) {
            Log.i("midenor1", nums.get(i).toString());
        }

        // 确认 advances only after an amount has been accepted, going to the account step or
        // straight to the password step according to ATMInputAccountId. Numbers in the same block
        // as 确认 are ignored.
        if(voiceBlock.contains("确认"))
        {
            if(amount>0)
            {
                //监听语音输入账号
                if(app.SysConfig.ATMInputAccountId) {
                    beginInputAccount();
                } else {
                    beginCheckPassword();
                }
            }
        }
        else
        {
            if(nums != null && nums.size()>0) {

                // Several numbers, such as [3, 4], are ambiguous and bring the speak-clearly
                // prompt. A single number above dayMaxMoneyTuan, such as 8 with a limit of 5,
                // brings the limit prompt. Otherwise the number becomes amount and is shown for
                // confirmation, such as 3元.
                if(nums.size() > 1) {

                    // The speakid guard lets each utterance produce this prompt once, although its
                    // partial results arrive repeatedly.
                    if(speakid != idx) {

                        speakid = idx;

                        AtmHome(app.getResources().getString(R.string.s1_speak_clear_amount));
                        TaiyiSay(ATMVoiceEnum.s1_speak_clear_amount, null);

                        return;
                    }
                } else if(nums.get(0) > dayMaxMoneyTuan) {

                    if(speakid != idx) {

                        speakid = idx;

                        // The 10-yuan text is used only when the setting is exactly 10, matching
                        // the clamp in AtmHome.
                        if (app.SysConfig.ATMDayMaxYuan == 10) {
                            AtmHome(app.getResources().getString(R.string.s1_max_amount_10));
                            TaiyiSay(ATMVoiceEnum.s1_max_amount_10, null);
                        } else {
                            AtmHome(app.getResources().getString(R.string.s1_max_amount_5));
                            TaiyiSay(ATMVoiceEnum.s1_max_amount_5, null);
                        }

                        return;
                    }
                } else {

                    if(speakid != idx) {

                        speakid = idx;

                        amount = nums.get(0);
                        AtmConfirm(app.getResources().getString(R.string.s1_confirm_amount), nums.get(0).toString() + "元");
                        TaiyiSay(ATMVoiceEnum.s1_confirm_amount, null);

                        return;
                    }
                }
            }
            else if(voiceBlock.contains("太乙真人"))
            {
                if(speakid != idx) {

                    speakid = idx;

                    AtmHome(app.getResources().getString(R.string.s1_here_how_much_to_withdraw));
                    TaiyiSay(ATMVoiceEnum.s1_here_how_much_to_withdraw, null);
                }
            }
        }
    }

    //处理语音输入账号
    private void beginInputAccount()
    {
        // Shows the account screen, which switches step, and plays the matching prompt.
        AtmAccount(app.getResources().getString(R.string.s2_tell_me_your_id));
        TaiyiSay(ATMVoiceEnum.s2_tell_me_your_id, null);
    }

    //处理语音输入账号
    private void monitorVoiceAccount(String voiceBlock)
    {
        List<Integer> nums = IntegerExtractor.extractInteger(voiceBlock);
        for (int i = 0; i < nums.size(); i++) {
            Log.i("midenor1", nums.get(i).toString());
        }

        if(voiceBlock.contains("确认"))
        {
            if(userId>0) {
                //拉取账户最近词汇，供之后提取口令
                beginCheckPassword();
            }
        }
        else
        {
            // Only the first number counts, and it must exceed 100000, so 123456 is accepted while
            // 99999 is ignored.
            if(!nums.isEmpty() && nums.get(0) > 100000) {

                if (speakid != idx) {

                    speakid = idx;

                    userId = nums.get(0);
                    AtmConfirm(app.getResources().getString(R.string.s2_confirm_account), String.valueOf(userId));
                    TaiyiSay(ATMVoiceEnum.s2_confirm_account, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // Prepares quiz lists from whatever userData holds at this moment.
                            // ReviewWord rebuilds them before the first question.
                            List<String> timenewWords = AnalysisPasswordWords();
                            if (timenewWords != null && timenewWords.size() > 0) {
                                BeginReviewWord(timenewWords);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Limits withdrawal requests to one per round. AtmWithdraw sets it, and AtmHome and a failed
     * request clear it.
     */
    private boolean requestWithdraw = false;
    /**
     * Sends the withdrawal for accountId off the main thread, so every toast is posted through
     * app.viewHandler.
     */
    public class ATMWithdrawToOrgManagerRunnalbe implements Runnable {
        long accountId;
        int transMoneyYuan;

        public ATMWithdrawToOrgManagerRunnalbe(long _accountId, int _transMoney) {
            accountId = _accountId;
            transMoneyYuan = _transMoney;
        }

        @Override
        public void run() {
            try {

                // With no network it shows a toast and returns before OnPost, so requestWithdraw
                // stays set until AtmHome clears it. Exceptions from the steps below are
                // swallowed.
                if (!NetTools.isNetworkAvailable(app.mainActivity)) {
                    app.viewHandler.post(new Runnable() {
                        public void run() {
                            app.mainActivity.ShowToast(app.getResources().getString(R.string.no_net_service));
                        }
                    });
                    return;
                }

                OnPre();
                boolean result = doInBackground();
                OnPost(result);

            } catch (Exception e) {

            }
        }

        public void OnPre() {
        }

        public boolean doInBackground() {

            try {

                // Both values go through ParamCrypter.crypt and URL encoding. The amount is sent
                // in hundredths of a yuan, so 3 becomes 300.
                String TRANS_PARAM = "?op=student_withdraw_to_org_manager&uid=" + URLEncoder.encode(ParamCrypter.crypt(String.valueOf(accountId))) +
                        "&transm=" + URLEncoder.encode(ParamCrypter.crypt(String.valueOf(transMoneyYuan * 100)));
                byte[] datas = MainActivity.SendHttpRequest(SysConfiguration.AppInterfaceUrl + TRANS_PARAM, 6000, 10000, 1);

                if (datas != null) {
                    String response = Tools.ByteArrayToString(datas);
                    if (Tools.IsNullOrEmpty(response)) return false;
                    JSONObject modelMap = new JSONObject(response);

                    // A missing ret key throws JSONException, which is caught below and counts as
                    // failure. Only success or processing count as accepted.
                    String ret = modelMap.getString("ret");
                    return "success".equals(ret) || "processing".equals(ret);
                }

            } catch (Exception e) {
            }

            return false;
        }

        public void OnPost(final boolean result) {
            if(result)
            {
                //提现成功
                if(app.viewHandler!= null)
                {
                    app.viewHandler.post(new Runnable() {
                        public void run() {
                            app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_toast_withdraw_success));
                        }
                    });
                }

            } else {

                // Clearing the flag lets a later AtmWithdraw send the request again.
                requestWithdraw = false;

                //提现失败
                if(app.viewHandler!= null)
                {
                    app.viewHandler.post(new Runnable() {
                        public void run() {
                            app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_toast_withdraw_failed));
                        }
                    });
                }
            }
        }
    }

    /**
     * Downloads the account's learning data on a worker thread and stores it in the shared
     * userData field. OnPost does nothing, so callers see the result only through userData
     * becoming non-null.
     */
    public class PullAccountDataRunnalbe implements Runnable {
        long accountId;
        public PullAccountDataRunnalbe(long _accountId) {
            accountId = _accountId;
        }

        @Override
        public void run() {
            try {

                OnPre();
                boolean result = doInBackground();
                OnPost(result);

            } catch (Exception e) {

            }
        }

        public void OnPre() {
        }

        public boolean doInBackground() {

            if (!NetTools.isNetworkAvailable(app.mainActivity)) {
                return false;
            }

            // userId 0 means no account was spoken, so nothing is fetched and userData stays null.
            if(accountId <= 0) return false;

            try {

                // Unlike the withdrawal request, the uid is sent here in plain form.
                String webpath = SysConfiguration.SynchronizeUrl + "?uid=" + String.valueOf(accountId) + "&platform=" + String.valueOf(PlatformEnum.AndroidPhone.GetValue()) + "&bzip=" + (1);
                byte[] datas = MainActivity.PostDataCore(webpath, "", null, 6000, 6000);
                if(datas != null) {

                    //下载的数据为压缩格式，需解压缩
                    datas = Tools.UnzipSingleFile(datas);

                    userData = (UserData)UserData.Build(datas);

                    return true;
                }
            } catch (Exception e) {
            }

            return false;
        }

        public void OnPost(final boolean result) {
        }
    }

    private void beginCheckPassword()
    {
        // userData is cleared before the fetch so words from an earlier account are not reused.
        // The quiz starts only after both password prompts finish, and if the fetch is still
        // running then, account mode falls through to the default words.
        AtmPassword(app.getResources().getString(R.string.s3_password_tip));
        userData = null;
        (new Thread(new PullAccountDataRunnalbe(userId))).start();
        TaiyiSay(ATMVoiceEnum.s3_password_tip, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                AtmPassword(app.getResources().getString(R.string.s3_password_hide_in_words));
                TaiyiSay(ATMVoiceEnum.s3_password_hide_in_words, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        ReviewWord();
                    }
                });
            }
        });
    }

    //处理语音输入密码
    private void monitorVoicePassword(String voiceBlock)
    {
        List<String> letters = AlphabetExtractor.extractDifferentAlphabets(voiceBlock);

        for (int i = 0; i < letters.size(); i++) {
            Log.i("midenor1", letters.get(i).toString());
        }

        //语音选项指令
        if(!letters.isEmpty()) {

            // Only the last letter heard is kept, so hearing B then C selects C. The letter is
            // highlighted here but submitted only on 确认.
            String choice = letters.get(letters.size()-1);
            currentChoice = choice;

            if(chooseFragment != null) {
                chooseFragment.hightlightChoice(choice);
            }
        }

        // 确认 submits the remembered letter even when it was heard in an earlier utterance,
        // provided it is A to D in either case.
        if(voiceBlock.contains("确认") && !Tools.IsNullOrEmpty(currentChoice)
                && "ABCDabcd".contains(currentChoice))
        {
            //阻止重复触发语音指令
            if(speakid != idx) {
                speakid = idx;

                if(chooseFragment != null) {
                    // Listening is paused before the answer is handled, and the answer handlers in
                    // the ReviewWord methods resume it.
                    pauseReadAudio();
                    chooseFragment.chooseAnswer(currentChoice);
                }
            }
        }
    }

    private void monitorVoiceWithdraw(String voiceBlock)
    {
        if(voiceBlock.contains("返回") || voiceBlock.contains("重新开始"))
        {
            AtmHome();
        }
    }

    private void pauseReadAudio()
    {
        // Pauses audio reading in asrModel and calls its manualReset. TaiyiSay and
        // monitorVoicePassword call this before playback or answer handling.
        app.asrModel.pauseReadAudio(true);

        app.asrModel.manualReset();

        Log.w("midenor1", "pauseReadAudio:" + "11111111111111");
    }

    private void resumeReadAudio()
    {
        // Resetting speakid and advancing idx both mark the next speech as a new utterance, so
        // guarded reactions can fire again.
        speakid = -1;
        idx++;

        app.asrModel.pauseReadAudio(false);
        Log.w("midenor1", "pauseReadAudio:" +"00000000000000");
    }

    private void TaiyiSay(ATMVoiceEnum info, final MediaPlayer.OnCompletionListener _listener)
    {
        // Recognition stays paused for the whole prompt and resumes on completion, before the
        // caller's listener runs. When app or smallAudioManager is null nothing plays and
        // _listener is never called, so any chained step does not run.
        if(app!=null && app.smallAudioManager!=null) {

                pauseReadAudio();
                app.smallAudioManager.TaiyiSay(info, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        resumeReadAudio();

                        if(_listener!=null) {
                            _listener.onCompletion(mp);
                        }
                    }
                });

        }
    }

    private String getBankName(){
        String bankName = "";
        // Uses the configured bank name, or the string resource when that is empty.
        if(!Tools.IsNullOrEmpty(app.SysConfig.ATMBankName)) {
            bankName = app.SysConfig.ATMBankName;
        }

        if(Tools.IsNullOrEmpty(bankName)) {
            bankName = app.getResources().getString(R.string.bank_name_text);
        }

        return bankName;
    }


    private void startAsrMode() {
        // Recognition starts before the listeners are registered, and stopAsrMode undoes both.
        app.asrModel.start();
        registerListener();

        if(MainActivity.mainActivity != null) {
            MainActivity.mainActivity.ShowVoicePanel();
        }
    }

    private void stopAsrMode(){
        app.asrModel.stop();
        unRegisterListener();

        if(MainActivity.mainActivity != null) {
            MainActivity.mainActivity.HideVoicePanel();
        }
    }

    public void registerListener() {
        if(app != null && app.asrModel != null) {
                app.asrModel.addOnPartialResultEvent(PartialResultListenerName, new OnAsrListener() {
                    @Override
                    public void onResult(String text) {

                        // Each partial result replaces the previous one and is dispatched, so the
                        // handlers see the whole utterance so far rather than only its newest
                        // words.
                        String voiceBlock = judgeVoiceText(text);
                partialResult.setLength(0);
                partialResult.append(voiceBlock);
                showInfo(voiceBlock);
            monitorVoice(voiceBlock);
        }
    });
            app.asrModel.addOnResultEvent(FinalResultListenerName, new OnAsrListener() {
                    @Override
            public void onResult(String text) {
                String voiceBlock = judgeVoiceText(text);

                //算法基于部分结果
                //具体操作基于最终结果
                partialResult.setLength(0);
                        finalResult.append(" " + voiceBlock);
                // Final results are not dispatched. Advancing idx here lets the next utterance's
                // partial results trigger guarded reactions again.
                idx++;
                showInfo(voiceBlock);
                    }
            });
        }
    }

    public void unRegisterListener() {
        if(app != null && app.asrModel != null) {
            app.asrModel.removeOnPartialResultEvent(PartialResultListenerName);
            app.asrModel.removeOnResultEvent(FinalResultListenerName);
        }
    }

    //输入密码时，把被识别成“地/弟/第”的选项还原为字母D
    public String judgeVoiceText(String voiceBlock)
    {
        // Applies only during ProcPassword, so amounts and account numbers are left unchanged.
        if(!Tools.IsNullOrEmpty(voiceBlock) && step == ATMStepEnum.ProcPassword)
        {
            voiceBlock = voiceBlock.replace("地", "D");
            voiceBlock = voiceBlock.replace("弟", "D");
            voiceBlock = voiceBlock.replace("第", "D");
        }

        return voiceBlock;
    }

    public void showInfo(final String info)
    {
        MainActivity.mainActivity.SetVoiceContent(info);
    }

    /**
     * Entry point that turns on recognition with its listeners, blanks the voice panel and opens
     * the home screen with a fresh round.
     */
    public void Start() {
        startAsrMode();
        showInfo("");
        AtmHome();
    }

    //测试流程
    private List<String> currentStudyWords = new ArrayList<String>();

    //待测试的口令单词
    private List<String> testTotalWords = new ArrayList<String>();
    /**
     * Answers are recorded per word in testRightWords and testWrongWords, and BeginReviewWord
     * clears both each round.
     */
    private List<String> testRightWords = new ArrayList<String>();
    private List<String> testWrongWords = new ArrayList<String>();

}
