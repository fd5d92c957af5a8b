/*
 * Runs a word-filtering quiz over the current word book's unremembered words and collects the ones
 * the user gets wrong. Start shows a screen asking how many wrong words to collect, and a valid
 * count starts BeginFilter, which copies the words into a queue and opens one of five quiz screens
 * chosen by the last login user's filter mode. Each answer updates the word's memorize info and
 * goes into the right or wrong list; then the next word is popped from the queue or the run ends.
 * The run ends when the queue is empty or the wrong list reaches the target, and the result screen
 * lists the wrong words and can start wrong-word study. The lists and counters are instance state
 * shared by every screen callback, and BeginFilter resets them for each run.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.TestModeEnum;
import com.midenor.config.UserAttribute;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.StudyUnitTypeEnum;
import com.midenor.dictionary.WordBook;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.ChooseSpellFragment;
import com.midenor.ui.fragment.CommonTipFragment;
import com.midenor.ui.fragment.InputFilterSumFragment;
import com.midenor.ui.fragment.JudgeFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
import com.midenor.ui.fragment.SpellFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnReadFinishListener;
import com.midenor.ui.listener.OnSpellFinishListener;
import com.midenor.words.LearnStatusAttributeEnum;

import java.util.ArrayList;
import java.util.List;

public class FilterWordManager {

    /**
     * Application object that gives access to user data, the word index dictionary, resources and
     * mode flags; set once by the constructor.
     */
    private MideNorApplication app = null;

    /**
     * CanShowColorEgg uses this both as a modulus (a popup check every 10 answers) and as a
     * divisor once the queue is empty.
     */
    private static final int forceCheckPopPerWord = 10; // 每答多少个单词检查一次彩蛋弹窗

    /**
     * Every word of the current run, in order; it is only read for the total in the progress title
     * and does not shrink during a run.
     */
    private List<String> currentStudyWords = new ArrayList<String>();
    /**
     * Queue of words not yet shown. Each screen takes its word with remove(0), so the word on
     * screen is already gone from it, and an empty queue means the last word has been shown.
     */
    private List<String> testTotalWords    = new ArrayList<String>();
    /**
     * Words answered correctly in this run; together with testWrongWords it gives the answered
     * count that CanShowColorEgg checks.
     */
    private List<String> testRightWords    = new ArrayList<String>();
    /**
     * Words answered wrongly, in answer order; its size is compared with filterWordSum and it is
     * listed on the finish screen.
     */
    private List<String> testWrongWords    = new ArrayList<String>();
    /**
     * Start time set by BeginFilter and end time set by FilterWordFinish, both from
     * Tools.getNowLong; their difference is divided by 1000 to get seconds.
     */
    private long bBeginTime = 0;
    private long bEndTime = 0;
    /**
     * Spell and speak modes build a new fragment for each word, so these hold the one now shown.
     * Popup callbacks use them instead of the captured frg, so they pause and restart the timer of
     * the current screen.
     */
    private SpellFragment curSpellFrg = null;
    private SpeakExplanaFragment curSpeakFrg = null;

    /**
     * Default 20; SetTarget replaces it with the positive count the user enters.
     */
    private int filterWordSum = 20; // 错词数量达到该值时结束过滤

    public FilterWordManager(MideNorApplication _app)
    {
        app = _app;
    }

    /**
     * Collects the words of the newest version of the user's current word list that are neither
     * remembered nor mastered, in book order and without duplicates. Returns null when user info,
     * user data, config, the book, its chapters or the learn infos are missing, so a caller must
     * check for null as well as empty.
     */
    private List<String> getBookAllUnRememberedWords()
    {
        if (app.UserInfo == null)
        {
            return null;
        }

        if (app.UserInfo.CurrentUserData == null)
        {
            return null;
        }

        if(app.UserInfo.CurrentUserData.Config == null)
        {
            return null;
        }

        WordBook currentBook = MainActivity.GetNewestWordBook(app.UserInfo.CurrentUserData.Config.CurrentWordList);
        if (currentBook == null || currentBook.Capters == null) {
            return null;
        }

        List<String> _allBookKeys = currentBook.GetKeys();
        List<LearnInfoWordItem> _allLearnInfos = app.UserInfo.CurrentUserData.LearnInfos;
        if (_allLearnInfos == null) {
            return null;
        }

        List<String> _unRememberdWords = new ArrayList<String>();
        // 遍历词单，收集未记住且未掌握的单词
        for (int i = 0; i < _allBookKeys.size(); i++) {

            LearnInfoWordItem info = Tools.FindLearnInfoByWordName(_allLearnInfos, _allBookKeys.get(i));
            if (info != null) {
                // LearnStatus is a bit set; a word is skipped if either the remembered bit or the
                // mastered bit is set.
                boolean isRemembered = (info.LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue()) > 0;
                boolean isMasted = (info.LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue()) > 0;
                if (!isRemembered && !isMasted) {
                    // The contains check keeps repeated keys out of the result, at the cost of a
                    // linear scan per word.
                    if (!_unRememberdWords.contains(_allBookKeys.get(i))) {
                        _unRememberdWords.add(_allBookKeys.get(i));
                    }
                }
            }
            else
            {
                // No learn info means the word was never studied, so it is always collected.
                if (!_unRememberdWords.contains(_allBookKeys.get(i))) {
                    _unRememberdWords.add(_allBookKeys.get(i));
                }
            }
        }

        return _unRememberdWords;
    }

    /**
     * Returns to a fresh home screen with the given enter and exit animations; every back action
     * of the quiz and finish screens goes through here.
     */
    private void goBack(int _viewAnimId, int _outAnimId)
    {
        MainActivity.SetOuterFragment(new MainActivity.HomeFragment(), _viewAnimId, _outAnimId);
    }

    /**
     * Shows the input screen for the target wrong-word count; its back target is set to home
     * through a static field before the fragment is shown.
     */
    private void SetTarget(int _viewAnimId, int _outAnimId)
    {
        InputFilterSumFragment frg = new InputFilterSumFragment();
        InputFilterSumFragment.BackFragment = MainActivity.HomeFragment.Name;

        frg.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object _data) {

                // 根据情况显示不同的界面
                InputFilterSumFragment fragment = (InputFilterSumFragment)_data;
                String inputContent = fragment.getInputString();
                if (Tools.IsNullOrEmpty(inputContent)){
                    MainActivity.mainActivity.ShowToast(app.getResources().getString(R.string.empty_input_toast));
                    return;
                }

                int sum = 0;
                try
                {
                    // A non-numeric or overflowing input throws, and the exception is swallowed,
                    // leaving sum at 0; so "abc" and "-5" both end at the error toast below.
                    sum = Integer.parseInt(inputContent);
                }
                catch(Exception ex){}

                if (sum <= 0)
                {
                    MainActivity.mainActivity.ShowToast(app.getResources().getString(R.string.error_sum_toast));
                    return;
                }
                filterWordSum = sum;

                // Null and empty both mean nothing is left to filter, and only a non-empty list
                // reaches BeginFilter.
                List<String> unRememberdWords = BizTools.getCurrenbBookUnremembered(app);
                if (unRememberdWords == null
                        || unRememberdWords.size() == 0)
                {
                    MainActivity.mainActivity.ShowToast(app.getResources().getString(R.string.error_all_remembered_toast));
                }
                else
                {
                    // Called only with a non-empty list, which FilterWord needs for its first
                    // remove(0).
                    BeginFilter(unRememberdWords);
                }


            }
        });

        MainActivity.SetOuterFragment(frg, _viewAnimId, _outAnimId);

    }

    /**
     * Builds the progress title from the wrong count and the number of words already shown. Each
     * word leaves the queue when shown, so the shown count includes the current word: with 30
     * words and 4 answered, the fifth word is on screen, the queue holds 25, and with 2 wrong the
     * title reads 已选出2词 (5/30).
     */
    private String getFilterWordTitle()
    {
        if (testTotalWords == null || currentStudyWords == null || testRightWords == null || testWrongWords == null)
        {
            return "";
        }

        int _height = currentStudyWords.size() - testTotalWords.size();

        return "已选出" + testWrongWords.size() + "词  " + "(" + _height + "/" + currentStudyWords.size() + ")";
    }

    /**
     * Resets all per-run state, copies the source words into both the full list and the queue, and
     * stamps the start time before the first screen is shown; the queue must hold at least one
     * word for FilterWord.
     */
    private void BeginFilter(List<String> sourceData)
    {
        // 初始化字段信息
        currentStudyWords.clear();
        testTotalWords.clear();
        testRightWords.clear();
        testWrongWords.clear();

        if (sourceData != null)
        {
            for(String str : sourceData)
            {
                currentStudyWords.add(str);
                testTotalWords.add(str);
            }
        }

        bBeginTime = Tools.getNowLong();
        FilterWord();
    }

    /**
     * Picks the quiz screen from the filter mode in the last login user's attributes. The
     * speak-explanation and spell screens get their first word popped here, the choose, judge and
     * choose-spell screens pop it themselves, and any other mode value falls through to
     * choose-spell.
     */
    private void FilterWord()
    {

        UserAttribute _attr = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        if (_attr.GetFilterWordsMode() == TestModeEnum.SpeakExplana.GetValue())
        {
            FilterWord_SpeakExplanaFragment(testTotalWords.remove(0));
            return;
        }

        if (_attr.GetFilterWordsMode() == TestModeEnum.Spell.GetValue())
        {
            FilterWord_SpellFragment(testTotalWords.remove(0));
            return;
        }

        if (_attr.GetFilterWordsMode() == TestModeEnum.ChooseExplana.GetValue())
        {
            FilterWord_ChooseFragment();
            return;
        }

        if (_attr.GetFilterWordsMode() == TestModeEnum.Judge.GetValue())
        {
            FilterWord_JudgeFragment();
            return;
        }

        FilterWord_ChooseSpellFragment();
        return;
    }

    /** 从单词生成释义 */
    private void FilterWord_ChooseFragment()
    {
        // Explanation-choice quiz: one fragment stays on screen for the whole run and only its
        // data is replaced per word, so the captured frg is always the current screen; each
        // question gets a countdown of 10.
        final ChooseFragment frg = new ChooseFragment();
        frg.initChooseItemPrefix("", "", "", "");
        frg.updateCountTime(10);
        frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        frg.initData(AnswerGenerator.genChooseExplanaParam
                (app.IndexDic,
                        app.UserInfo.CurrentUserData.LearnInfos,
                        testTotalWords.remove(0)));
        frg.updateTitle(getFilterWordTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseContent, Object _data) {

                ChooseFragment fragment = (ChooseFragment)_data;
                // The answered word is read from the static ChooseFragment._wordName, and the
                // result is written into that word's learn info before the lists are updated.
                LearnInfoUpdater.SetMemorizeInfoToWord(app, ChooseFragment._wordName, fragment.IsChooseRight());

                if (fragment.IsChooseRight())
                {
                    testRightWords.add(ChooseFragment._wordName);
                }
                else
                {
                    testWrongWords.add(ChooseFragment._wordName);
                }

                // Checked after the answer is recorded, so the answer that empties the queue or
                // reaches the target is counted before the run ends.
                if (IsFinished())
                {
                    FilterWordFinish();
                }
                else
                {
                    // The next word is popped only when the run is not finished, so an empty queue
                    // is never read here.
                    String nextWord = testTotalWords.remove(0);
                    frg.updateData(AnswerGenerator.genChooseExplanaParam
                            (app.IndexDic,
                                    app.UserInfo.CurrentUserData.LearnInfos,
                                    nextWord));
                }

                frg.updateTitle(getFilterWordTitle());

                // 每到 一定的倍数， 加入一次彩蛋
                if (CanShowColorEgg())
                {
                    // The popup check runs after every answer, including one that just ended the
                    // run; the first listener stops this screen's countdown and the second starts
                    // it again.
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            // 暂停计时
                            frg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            frg.InitCountDownTime();
                        }
                    });
                }


            }
        }, new OnCommonListener() {
            // Both the speaker button and a tap on the question read the current static word
            // aloud.
            @Override
            public void procOnClickEvent(Object _data) {
                // 朗读问题单词
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object _data) {
                // 点击问题, 朗读单词
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        });

        // Going back abandons the run and returns home; answers already given stay written into
        // learn info.
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                goBack(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);

    }

    /** 生成判断题 */
    private void FilterWord_JudgeFragment()
    {
        // True/false quiz built like the explanation-choice one, with one fragment reused for all
        // words; the answer generator gets null in place of the user's learn infos.
        final JudgeFragment frg = new JudgeFragment();
        frg.updateCountTime(10);
        frg.initData(AnswerGenerator.genJudgeParam(app.IndexDic, null, testTotalWords.remove(0)));
        frg.updateTitle(getFilterWordTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseContent, Object _data) {

                JudgeFragment fragment = (JudgeFragment)_data;
                LearnInfoUpdater.SetMemorizeInfoToWord(app, JudgeFragment._wordName, fragment.IsChooseRight());

                if (fragment.IsChooseRight())
                {
                    testRightWords.add(JudgeFragment._wordName);
                }
                else
                {
                    testWrongWords.add(JudgeFragment._wordName);
                }

                if (IsFinished())
                {
                    FilterWordFinish();
                }
                else
                {
                    String nextWord = testTotalWords.remove(0);
                    frg.updateData(AnswerGenerator.genJudgeParam
                            (app.IndexDic,
                                    null,
                                    nextWord));
                }

                frg.updateTitle(getFilterWordTitle());

                // 每到 一定的倍数， 加入一次彩蛋
                if (CanShowColorEgg())
                {
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            // 暂停计时
                            frg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            frg.InitCountDownTime();
                        }
                    });
                }

            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object _data) {
                // 朗读问题单词
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object _data) {
                // 点击问题, 朗读单词
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        });

        frg.initReportBtn(null);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                goBack(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    /** 用选词填空来测试单词 */
    private void FilterWord_ChooseSpellFragment()
    {

        // Word-choice quiz with options labelled A. to D., again reusing one fragment; its speaker
        // and question listeners only read the static word name and do nothing else.
        final ChooseSpellFragment frg = new ChooseSpellFragment();
        frg.initChooseItemPrefix("A.", "B.", "C.", "D.");
        frg.updateCountTime(10);
        frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        frg.initData(AnswerGenerator.genChooseWordSpellParam
                (app.IndexDic,
                        app.UserInfo.CurrentUserData.LearnInfos,
                        testTotalWords.remove(0)));
        frg.updateTitle(getFilterWordTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseContent, Object _data) {

                ChooseSpellFragment fragment = (ChooseSpellFragment)_data;
                LearnInfoUpdater.SetMemorizeInfoToWord(app, ChooseSpellFragment._wordName, fragment.IsChooseRight());

                if (fragment.IsChooseRight())
                {
                    testRightWords.add(ChooseSpellFragment._wordName);
                }
                else
                {
                    testWrongWords.add(ChooseSpellFragment._wordName);
                }

                if (IsFinished())
                {
                    FilterWordFinish();
                }
                else
                {
                    String nextWord = testTotalWords.remove(0);
                    frg.updateData(AnswerGenerator.genChooseWordSpellParam
                            (app.IndexDic,
                                    app.UserInfo.CurrentUserData.LearnInfos,
                                    nextWord));
                }

                frg.updateTitle(getFilterWordTitle());

                // 每到 一定的倍数， 加入一次彩蛋
                if (CanShowColorEgg())
                {
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            // 暂停计时
                            frg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            frg.InitCountDownTime();
                        }
                    });
                }


            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object _data) {
                String wordName = ChooseSpellFragment._wordName;
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object _data) {
                String wordName = ChooseSpellFragment._wordName;
            }
        });

        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                goBack(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);

    }

    /** 从释义生成单词 */
    private void FilterWord_SpellFragment(final String _wordName)
    {

        // Looks the word up in the index dictionary for its brief explanation, which the spell
        // screen shows as the prompt.
        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(_wordName);
        if (node == null)
        {
            // A word missing from IndexDic is skipped: the next word is shown, or the run ends.
            if (IsFinished())
            {
                FilterWordFinish();
            }
            else
            {
                // A skipped word goes into neither list, so it adds to the shown count in the
                // title but not to the answered count used for popups.
                FilterWord_SpellFragment(testTotalWords.remove(0));
            }
            return;
        }

        // A new fragment is built for every word, and curSpellFrg is updated so popup callbacks
        // reach the screen actually shown.
        final SpellFragment frg = new SpellFragment();
        curSpellFrg = frg;
        frg.updateTitle(getFilterWordTitle());
        // Spell and speak screens get a countdown of 20, the choice screens 10.
        frg.updateCountTime(20);
        frg.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean IsAllRight, Object _data) {

                SpellFragment fragment = (SpellFragment)_data;

                LearnInfoUpdater.SetMemorizeInfoToWord(app, SpellFragment._wordName, IsAllRight);

                if (IsAllRight)
                {
                    testRightWords.add(SpellFragment._wordName);
                }
                else
                {
                    testWrongWords.add(SpellFragment._wordName);
                }

                if (IsFinished())
                {
                    FilterWordFinish();
                }
                else
                {
                    String nextWord = testTotalWords.remove(0);
                    // This shows the next word's new screen before the lines below run, so frg
                    // below refers to the previous word's fragment, while curSpellFrg already
                    // points to the new one.
                    FilterWord_SpellFragment(nextWord);
                }

                 frg.updateTitle(getFilterWordTitle());

                // 每到 一定的倍数， 加入一次彩蛋
                if (CanShowColorEgg())
                {
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            // 暂停计时
                            curSpellFrg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            curSpellFrg.InitCountDownTime();
                        }
                    });
                }

            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object _data) {
            }
        });

        frg.initData(_wordName, node.BriefExplanation);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                goBack(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    /** 从释义生成语音 */
    private void FilterWord_SpeakExplanaFragment(final String _wordName)
    {

        // An empty word ends the chain here without showing a screen or finishing the run.
        if(Tools.IsNullOrEmpty(_wordName))
        {
            return;
        }

        final SpeakExplanaFragment frg = new SpeakExplanaFragment();
        curSpeakFrg = frg;
        frg.updateCountTime(20);
        frg.updateTitle(getFilterWordTitle(), false);
        frg.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
        frg.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object _data) {

                SpeakExplanaFragment fragment = (SpeakExplanaFragment)_data;

                // A voice score of 60 or more counts as right; a score of 59 puts the word in the
                // wrong list.
                boolean IsAllRight = fragment.voiceScore >= 60 ? true : false;
                LearnInfoUpdater.SetMemorizeInfoToWord(app, fragment.getWordName(), IsAllRight);

                if (IsAllRight)
                {
                    testRightWords.add(fragment.getWordName());
                }
                else
                {
                    testWrongWords.add(fragment.getWordName());
                }

                if (IsFinished())
                {
                    FilterWordFinish();
                }
                else
                {
                    String nextWord = testTotalWords.remove(0);
                    FilterWord_SpeakExplanaFragment(nextWord);
                }

                frg.updateTitle(getFilterWordTitle(), false);

                // 每到 一定的倍数， 加入一次彩蛋
                if (CanShowColorEgg())
                {
                    // 暂停测试进度
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            // 暂停计时
                            curSpeakFrg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object _data) {
                            curSpeakFrg.InitCountDownTime();
                        }
                    });
                }

            }
        }, new OnCommonListener() {
            // Both listeners take the word from the fragment passed in, not from a static field.
            @Override
            public void procOnClickEvent(Object _data) {
                String wordName = ((SpeakExplanaFragment)_data).getWordName();
                MainActivity.readWord(wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object _data) {
                String wordName = ((SpeakExplanaFragment)_data).getWordName();
                MainActivity.ReadWord(wordName, wordName, SoundDataEnum.Word, 0, 1, 100);
            }
        });

        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                goBack(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        frg.initData((OneIndexNode)app.IndexDic.GetValue(_wordName));

        MainActivity.SetOuterFragment(frg, 0, 0);

    }

    /** 判断过滤是否已经结束 */
    private boolean IsFinished()
    {
        if (testTotalWords.size() == 0)
        {
            // 如果测试单词已经走完，那么应该测试结束
            return true;
        }

        // The run ends exactly when the wrong count equals the target. The count grows by one and
        // is checked after every answer, so it cannot skip past it: with a target of 20, the run
        // stops right after the 20th wrong answer, however many words remain.
        if (testWrongWords.size() != filterWordSum)
        {
            return false;
        }

        return true;
    }

    /** 当过滤完成时，展示所有错误单词，点击后进入错词学习 */
    private void FilterWordFinish()
    {
        // Stamps the end time; integer division turns the elapsed milliseconds into whole seconds,
        // e.g. 95400 ms gives 95.
        bEndTime = Tools.getNowLong();

        long seconds = (bEndTime - bBeginTime)/1000;

        CommonTipFragment frg = new CommonTipFragment();

        String title = app.getResources().getString(R.string.title_filter_word_finish);

        StringBuilder wordRecords = new StringBuilder();
        // Joins the wrong words in answer order with the Chinese enumeration comma, e.g.
        // apple、bread.
        for(int i = 0; i < testWrongWords.size(); i++)
        {
            if (i>0)
            {
                wordRecords.append("、");
            }
            wordRecords.append(testWrongWords.get(i));
        }

        String content = wordRecords.toString();
        // With no wrong words the content is empty, so a fixed message is shown instead.
        if (Tools.IsNullOrEmpty(content))
        {
            content = app.getResources().getString(R.string.filter_no_word_toast);
        }

        frg.updateTitle(title, content);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                goBack(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        frg.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object _data) {
                // Continuing hands over to the study manager with the word-book wrong-word unit
                // type and right-to-left slide animations.
                app.startStudyManager(StudyUnitTypeEnum.WordBookWrong, R.anim.slide_in_right, R.anim.slide_out_left, false);
            }
        });
        MainActivity.SetOuterFragment(frg, R.anim.slide_in_right, R.anim.slide_out_left);

    }

    // 判断是否应该给出一次彩蛋提醒
    private boolean CanShowColorEgg()
    {
        if (testTotalWords == null)
        {
            return false;
        }

        // While words remain, this is true after every 10th answer (10, 20, 30, ...). After the
        // last word it is true only if at least 50 answers were given in total: 57 answers give
        // 57/10 = 5 and show the popup, while 45 give 4 and do not.
        if (testTotalWords.size() == 0)
        {
            if ( (testRightWords.size() + testWrongWords.size()) / forceCheckPopPerWord >= 5)
            {
                return true;
            }
        }
        else if ((testRightWords.size() + testWrongWords.size()) % forceCheckPopPerWord == 0)
        {
            return true;
        }
        return false;
    }

    // 在赚取模式下弹出彩蛋层，接收用户点击
    private void ShowColorEggPop(final PocketMoneyTypeEnum _popType, final OnCommonListener _onActiveListener, final OnCommonListener _onDeActiveListener)
    {
        // Does nothing unless the app is in earn mode and filter pocket money is open; in that
        // case neither listener is called and the countdown keeps running.
        if (!app.IsEarnMode() || !app.OpenFilterPocketMoney())
        {
            return;
        }
        // The popup receives the numeric value of the pocket money type, plus the pause and resume
        // listeners, and is shown as a function fragment.
        MainActivity.ColorEggPopFragment frg = new MainActivity.ColorEggPopFragment(_popType.GetValue());
        frg.updateEvent(_onActiveListener, _onDeActiveListener);
        MainActivity.SetOuterFunctionFragment(frg, 0, 0);
    }

    /**
     * Public entry point that shows the target input screen; the run itself begins only when the
     * user confirms a valid count.
     */
    public void Start(int _viewAnimId, int _outAnimId)
    {
        SetTarget(_viewAnimId, _outAnimId);
    }
}
