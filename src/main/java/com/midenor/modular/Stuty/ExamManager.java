/*
 * Runs a vocabulary exam, from choosing a word set to posting the result. Start shows a list of
 * unit titles. The chosen title picks both the exam type and a shuffled word list, and these words
 * fill the question queues. Each word is asked for its meaning first, by choice or by speech, and
 * then, unless spelling is skipped, for its spelling. The answer handlers record right and wrong
 * words in shared lists and call ProcNextTest, which removes the next word from a queue until both
 * are empty. TestFinish builds a WordTestInfo, posts it on a background thread and shows the
 * report screen.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.ExplanaCheckModeEnum;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.UserAttribute;
import com.midenor.config.WordTestInfo;
import com.midenor.config.WordWrongInfo;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.ExamTypeEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.ExamReportListFragment;
import com.midenor.ui.fragment.ReportExamFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
import com.midenor.ui.fragment.SpellFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnReadFinishListener;
import com.midenor.ui.listener.OnSpellFinishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the state of one exam at a time. BeginTestWord clears the word lists, and the question
 * screens then take words from the two queues by remove(0), so the queue sizes always show how
 * many questions have not yet been asked.
 */
public class ExamManager {
    /**
     * 每隔多少道已完成的题，检查一次彩蛋弹出
     */
    private static final int forceCheckPopPerWord = 10;

    //本次测试的所有单词
    private List<String> currentStudyWords = new ArrayList<String>();

    //测试释义，所有单词
    private List<String> testExplanaTotalWords = new ArrayList<String>();
    //测试释义错的单词
    private List<String> testWrongExplanaWords = new ArrayList<String>();
    //测试拼写，所有单词
    private List<String> testSpellTotalWords = new ArrayList<String>();
    //测试拼写错的单词
    private List<String> testWrongSpellWords = new ArrayList<String>();

    //测试全对的单词
    private List<String> testRightWords = new ArrayList<String>();

    private MideNorApplication app = null;

    /**
     * 测试开始时间
     */
    private long bBeginTime = 0;

    /**
     * 测试结束时间
     */
    private long bEndTime = 0;

    /**
     * 正在测试的单元名称
     */
    private String examTypeString = "";

    /**
     * 当前测试类型
     */
    private ExamTypeEnum examType = ExamTypeEnum.DayExam;

    /**
     * 测试时的倒计时秒数
     */
    private int TestCountDownSecond = 3;

    /**
     * 每套测试卷上的单词数
     */
    private int MaxWordPerPaper = 50;

    public ExamManager(MideNorApplication app) {
        this.app = app;
    }

    /**
     * The order of these titles is the order of the unit list; each title is matched again, by its
     * text, in getExamType and getReviewWords, so a title added here needs a branch there to yield
     * words.
     */
    public List<String> getUnitTitles() {
        List<String> titles = new ArrayList<>();

        titles.add(app.getResources().getString(R.string.learn_today_unit_text));
        titles.add(app.getResources().getString(R.string.review_today_unit_text));
        titles.add(app.getResources().getString(R.string.all_learn_review_today_unit_text));
        titles.add(app.getResources().getString(R.string.learn_yestoday_unit_text));
        titles.add(app.getResources().getString(R.string.learn_this_week_unit_text));
        titles.add(app.getResources().getString(R.string.learn_last_week_unit_text));
        titles.add(app.getResources().getString(R.string.learn_before_last_week_unit_text));
        titles.add(app.getResources().getString(R.string.learn_all_unit_text));

        titles.add(app.getResources().getString(R.string.wordbook_learned_unit_text));

        titles.add(app.getResources().getString(R.string.wrong_today_unit_text));
        titles.add(app.getResources().getString(R.string.wrong_two_days_unit_text));
        titles.add(app.getResources().getString(R.string.wrong_week_unit_text));
        titles.add(app.getResources().getString(R.string.wrong_month_unit_text));
        titles.add(app.getResources().getString(R.string.wrong_all_unit_text));

        return titles;
    }

    /**
     * Returns DayExam for the four titles for today and yesterday, WeekExam for the three titles
     * for this week, last week and the week before, and CommonExam for the rest, including the
     * all-learned, wordbook and wrong-word units.
     */
    private ExamTypeEnum getExamType(String unitName) {
        //默认类型为普通测试，按单元名称区分日测与周测
        ExamTypeEnum examType = ExamTypeEnum.CommonExam;;

        if (unitName.equals(app.getResources().getString(R.string.learn_today_unit_text))
                || unitName.equals(app.getResources().getString(R.string.review_today_unit_text))
                || unitName.equals(app.getResources().getString(R.string.all_learn_review_today_unit_text))
                || unitName.equals(app.getResources().getString(R.string.learn_yestoday_unit_text))
                ) {
            examType = ExamTypeEnum.DayExam;
        } else if (unitName.equals(app.getResources().getString(R.string.learn_this_week_unit_text))
                || unitName.equals(app.getResources().getString(R.string.learn_last_week_unit_text))
                || unitName.equals(app.getResources().getString(R.string.learn_before_last_week_unit_text))) {
            examType = ExamTypeEnum.WeekExam;
        }

        return examType;
    }

    /**
     * Maps a unit title to its word source by comparing it with each string resource; a null,
     * empty or unknown title yields an empty list, which ChooseExamUnit reports to the user with a
     * toast.
     */
    private List<String> getReviewWords(String unitName) {
        List<String> Words = new ArrayList<>();
        if (Tools.IsNullOrEmpty(unitName)) {
            return Words;
        }

        if (unitName.equals(app.getResources().getString(R.string.learn_today_unit_text))) {
            Words = getWords_LearnToday();
        } else if (unitName.equals(app.getResources().getString(R.string.review_today_unit_text))) {
            Words = getWords_ReviewToday();
        } else if (unitName.equals(app.getResources().getString(R.string.all_learn_review_today_unit_text))) {
            Words = getWords_LearnReviewToday();
        } else if (unitName.equals(app.getResources().getString(R.string.learn_yestoday_unit_text))) {
            Words = getWords_LearnYestoday();
        } else if (unitName.equals(app.getResources().getString(R.string.learn_this_week_unit_text))) {
            Words = getWords_LearnThisWeek();
        } else if (unitName.equals(app.getResources().getString(R.string.learn_last_week_unit_text))) {
            Words = getWords_LearnLastWeek();
        } else if (unitName.equals(app.getResources().getString(R.string.learn_before_last_week_unit_text))) {
            Words = getWords_LearnBeforeLastWeek();
        } else if (unitName.equals(app.getResources().getString(R.string.learn_all_unit_text))) {
            Words = getWords_LearnAll();
        } else if (unitName.equals(app.getResources().getString(R.string.wrong_today_unit_text))) {
            Words = getWords_WrongToday();
        } else if (unitName.equals(app.getResources().getString(R.string.wrong_two_days_unit_text))) {
            Words = getWords_WrongInTwoDays();
        } else if (unitName.equals(app.getResources().getString(R.string.wrong_week_unit_text))) {
            Words = getWords_WrongInWeek();
        } else if (unitName.equals(app.getResources().getString(R.string.wrong_month_unit_text))) {
            Words = getWords_WrongInMonth();
        } else if (unitName.equals(app.getResources().getString(R.string.wrong_all_unit_text))) {
            Words = getWords_WrongAll();
        } else if (unitName.equals(app.getResources().getString(R.string.wordbook_unit_text))) {
            Words = getWords_WordBookAll();
        } else if (unitName.equals(app.getResources().getString(R.string.wordbook_learned_unit_text))) {
            Words = getWords_WordBookLearned();
        } else if (unitName.equals(app.getResources().getString(R.string.wordbook_unlearned_unit_text))) {
            Words = getWords_WordBookUnLearned();
        }

        // The list is shuffled in place, so question order differs between runs even for the same
        // unit.
        if (Words.size() > 0) {
            //打乱单词顺序
            Collections.shuffle(Words);
        }

        return Words;
    }

    /**
     * The four wrong-word wrappers differ only in the number passed: 0, 1, 6 and 29 for the today,
     * two-day, week and month units.
     */
    private List<String> getWords_WrongToday() {
        return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 0);
    }

    private List<String> getWords_WrongInTwoDays() {
        return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 1);
    }

    private List<String> getWords_WrongInWeek() {
        return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 6);
    }

    private List<String> getWords_WrongInMonth() {
        return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 29);
    }

    private List<String> getWords_WrongAll() {
        return BizTools.getAllWrongWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_WordBookAll() {
        return BizTools.getCurrenbBookAllWords(app);
    }

    private List<String> getWords_WordBookLearned() {
        return BizTools.getCurrenbBookLearnedWords(app);
    }

    private List<String> getWords_WordBookUnLearned() {
        return BizTools.getCurrenbBookUnLearnedWords(app);
    }

    private List<String> getWords_LearnToday() {
        return BizTools.getRecentLearnWords(BizTools.getCurrentUserData(app), 0);
    }

    private List<String> getWords_LearnReviewToday() {
        return BizTools.getTodayLearnReviewWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_ReviewToday() {
        return BizTools.getTodayReviewWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_LearnYestoday() {
        return BizTools.getYestodayLearnWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_LearnThisWeek() {
        return BizTools.getThisWeekLearnWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_LearnLastWeek() {
        return BizTools.getLastWeekLearnWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_LearnBeforeLastWeek() {
        return BizTools.getBeforeLastWeekLearnWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_LearnAll() {
        return BizTools.getAllLearnWords(BizTools.getCurrentUserData(app));
    }

    /**
     * 获取当前界面的标题
     */
    private String getExamTitle() {
        // Appends a progress counter "(done/total)" to the exam title. When spelling is on, total
        // is twice the word count, because each word is asked twice.
        String examTitle = app.getResources().getString(R.string.title_exam);

        if (testExplanaTotalWords != null && testSpellTotalWords != null && currentStudyWords != null) {
            //标题中显示测试进度
            int RemainWordCount = 0, WordTestSum = 0;
            if (app.IsSkipWordSpell()) {
                // Counts questions already removed from the queues. The current word is removed
                // before its screen is built, so the count includes the question on screen: with
                // 10 words and spelling on, the first question gives 20 - 9 - 10 = 1, so the title
                // shows "(1/20)".
                RemainWordCount = currentStudyWords.size() - testExplanaTotalWords.size();
                WordTestSum = currentStudyWords.size();
            } else {
                RemainWordCount = currentStudyWords.size() * 2 - testExplanaTotalWords.size() - testSpellTotalWords.size();
                WordTestSum = currentStudyWords.size() * 2;
            }


            examTitle += "(" + RemainWordCount + "/" + WordTestSum + ")";
        }

        return examTitle;
    }


    /**
     * Returns the union of both lists without duplicates, keeping first-seen order; a null list
     * adds nothing. contains makes it quadratic, which matters only for long lists.
     */
    private List<String> mergeWords(List<String> Words, List<String> DVWords) {
        List<String> rt = new ArrayList<String>();

        if (Words != null) {
            for (String val : Words) {
                if (!rt.contains(val)) {
                    rt.add(val);
                }
            }
        }

        if (DVWords != null) {
            for (String val : DVWords) {
                if (!rt.contains(val)) {
                    rt.add(val);
                }
            }
        }

        return rt;
    }

    /**
     * Shows the unit picker; enterAnim and exitAnim let callers slide in from either side or, with
     * 0, switch without animation.
     */
    private void ChooseExamUnit(int enterAnim, int exitAnim){
        final ChooseUnitFragment frg = new ChooseUnitFragment();
        frg.updateTitle(app.getResources().getString(R.string.title_choose_exam_type));
        frg.initEvent(new OnChooseUnitListener() {
            @Override
            public void procEvent(String unitTitle) {
                // These two fields are set before the words are looked up, so they change even
                // when the unit has no words and the exam does not start.
                examTypeString = unitTitle;
                examType = ExamManager.this.getExamType(unitTitle);

                List<String> words = ExamManager.this.getReviewWords(unitTitle);
                // An empty unit must not reach BeginTestWord, because TestWord calls remove(0) on
                // the first queue.
                if (words == null || words.size() == 0) {
                    app.mainActivity.ShowToast(app.getResources().getString(R.string.no_exam_word_toast));
                    return;
                }
                BeginTestWord(words);
            }
        });

        //设置报告按钮回调
        frg.initReportBtn(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object arg) {
                // The report list's back action builds a fresh unit picker sliding in from the
                // left, the reverse of this forward slide.
                ExamReportListFragment frg = new ExamReportListFragment();
                frg.initBackRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChooseExamUnit(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
                MainActivity.SetOuterFragment(frg, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The data is set after both callbacks are in place and before the fragment is shown.
        frg.initData(getUnitTitles());
        MainActivity.SetOuterFragment(frg, enterAnim, exitAnim);
    }



    /**
     * Resets all six lists so results from an earlier exam cannot mix in, then fills the fixed
     * list and both queues from Words in the same order. The caller has to pass a non-empty list.
     */
    private void BeginTestWord(List<String> Words) {
        //准备测试记录数据集
        currentStudyWords.clear();
        testExplanaTotalWords.clear();
        testSpellTotalWords.clear();
        testRightWords.clear();
        testWrongExplanaWords.clear();
        testWrongSpellWords.clear();

        if (Words != null) {
            for (String Word : Words) {
                //加入到最开始的列表，以用于记录本次测试的单词
                currentStudyWords.add(Word);

                //加入到释义测试列表
                testExplanaTotalWords.add(Word);

                //不跳过拼写时，加入拼写测试列表
                if (!app.IsSkipWordSpell()) {
                    testSpellTotalWords.add(Word);
                }
            }
        }

        TestWord();
    }

    /**
     * Only the first word goes through the countdown screen; every later word is started directly
     * by ProcNextTest.
     */
    private void TestWord() {
        bBeginTime = Tools.getNowLong();

        TestWordCountDown(testExplanaTotalWords.remove(0));
    }

    //测试开始前的倒计时
    private void TestWordCountDown(final String wordName) {
        CountDownFragment frg = new CountDownFragment();
        frg.updateParam(TestCountDownSecond);
        frg.updateEvent(new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object arg) {
                //倒计时结束后，开始测试
                //开始测试前，将开始时间重置
                bBeginTime = Tools.getNowLong();
                TestWordCheckExplanation(wordName);
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object arg) {
                // Cancelling the countdown returns to the unit picker without animation; the lists
                // keep their partly used state until BeginTestWord clears them.
                ChooseExamUnit(0, 0);
            }
        });

        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    //检测词意，按用户设置选择方式
    private void TestWordCheckExplanation(final String wordName) {
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }
        // The check mode is read from the last logged-in user's attributes for each question, so a
        // settings change takes effect from the next word.
        UserAttribute CurrentUserAttribute = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        if (CurrentUserAttribute.GetExplanaCheckMode() == ExplanaCheckModeEnum.Speak.GetValue()) {
            TestWordCheckExplanationBySpeak(wordName);
        } else {
            TestWordCheckExplanationByChoose(wordName);
        }
    }

    private void TestWordCheckExplanationByChoose(final String wordName) {
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }


        // Choice screen: the choices are built by AnswerGenerator from the index dictionary and
        // the user's learn data, with wordName as the target.
        final ChooseFragment frg = new ChooseFragment();
        frg.initChooseItemPrefix("", "", "", "");
        // The meaning question uses GetTestSpellTime as its countdown, the same as the spelling
        // screen.
        frg.updateCountTime(app.GetTestSpellTime());
        //标题统计当前正在测试的单词相对于所有需要测试总数
        frg.updateTitle(getExamTitle());
        //测试时，词意放大
        frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);


        ChooseAnswerParams ret = AnswerGenerator.genChooseExplanaParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, wordName);
        frg.initData(ret);
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String value, Object arg) {
                // A wrong choice is recorded only once per word; the word still goes on to the
                // spelling queue, where TestWordCheckSpell checks this list.
                if (!((ChooseFragment) arg).IsChooseRight()) {
                    //错误的时候，记录错误
                    if (!testWrongExplanaWords.contains(wordName)) {
                        testWrongExplanaWords.add(wordName);
                    }
                }

                // When spelling is skipped, the meaning answer is the whole test for the word, so
                // a word not in the wrong list counts as fully right here; when spelling is on,
                // testRightWords is left to the spelling handler.
                if (app.IsSkipWordSpell()) {
                    //跳过拼写测试时，释义正确即记为全对
                    if (!testWrongExplanaWords.contains(wordName)
                            && !testRightWords.contains(wordName)) {
                        testRightWords.add(wordName);
                    }

                    ProcNextTest(frg);
                } else {
                    ProcNextTest(frg);
                }
            }
        }, new OnCommonListener() {

            @Override
            public void procOnClickEvent(Object arg) {
                // When an egg will pop for this question, the pop's close handler reads the word
                // after it restarts the countdown; otherwise the word is read here. The word comes
                // from the static ChooseFragment._wordName, not the captured wordName.
                if (!CanShowColorEgg()) {
                    MainActivity.readWord(ChooseFragment._wordName, 1);
                }
            }
        }, new OnClickListener() {

            @Override
            public void procOnClickEvent(Object arg) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        });

        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                // Back goes to the unit picker fragment that MainActivity has stored under its
                // name, not a new one, and the exam lists are left as they are.
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);

        // CanShowColorEgg gives the same result here as inside the listener above, because no
        // queue changes between the two calls. The pop stops the question's countdown when it
        // opens and restarts it when it closes.
        if (CanShowColorEgg()) {
            ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                @Override
                public void procOnClickEvent(Object arg) {
                    frg.EndCountDownTime();
                }
            }, new OnCommonListener() {
                @Override
                public void procOnClickEvent(Object arg) {
                    frg.InitCountDownTime();

                    MainActivity.readWord(ChooseFragment._wordName, 1);
                }
            });
        }
    }

    //口述检测词意
    private void TestWordCheckExplanationBySpeak(final String wordName) {
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        SpeakExplanaFragment frg = new SpeakExplanaFragment();
        frg.updateCountTime(app.GetTestSpellTime());
        //标题统计当前正在测试的单词相对于所有需要测试总数
        frg.updateTitle(getExamTitle(), false);
        //测试时，放大单词
        frg.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);

        frg.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object arg) {
                // A voice score below 60 counts as a wrong meaning, just like a wrong choice; 60
                // is the same threshold isScoreOK uses for the score.
                if (((SpeakExplanaFragment) arg).voiceScore < 60) {
                    //错误的时候，记录错误
                    if (!testWrongExplanaWords.contains(wordName)) {
                        testWrongExplanaWords.add(wordName);
                    }
                }

                if (app.IsSkipWordSpell()) {
                    //跳过拼写测试时，释义正确即记为全对
                    if (!testWrongExplanaWords.contains(wordName)
                            && !testRightWords.contains(wordName)) {
                        testRightWords.add(wordName);
                    }

                    ProcNextTest(frg);
                } else {
                    ProcNextTest(frg);
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object arg) {
                String WordName = ((SpeakExplanaFragment) arg).getWordName();

                // Automatic reading here also needs hasRightToUseRecord; the manual read button
                // below does not check it.
                if (!CanShowColorEgg() && MainActivity.app.hasRightToUseRecord()) {
                    MainActivity.ReadWord(WordName, WordName, SoundDataEnum.Word, 0, 1, 100);
                }
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object arg) {
                String WordName = ((SpeakExplanaFragment) arg).getWordName();
                MainActivity.ReadWord(WordName, WordName, SoundDataEnum.Word, 0, 1, 100);
            }
        });

        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
            }
        });
        // The dictionary node is looked up without a null check here, while the spelling screen
        // skips words missing from IndexDic.
        frg.initData((OneIndexNode) app.IndexDic.GetValue(wordName));
        MainActivity.SetOuterFragment(frg, 0, 0);

        if (CanShowColorEgg()) {
            ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                @Override
                public void procOnClickEvent(Object arg) {
                    frg.EndCountDownTime();
                }
            }, new OnCommonListener() {
                @Override
                public void procOnClickEvent(Object arg) {
                    frg.InitCountDownTime();

                    MainActivity.readWord(frg.getWordName(), 1);
                }
            });
        }
    }

    private void TestWordCheckSpell(final String wordName) {
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        // The node supplies BriefExplanation, which the spelling screen shows as the prompt for
        // the word to spell.
        OneIndexNode correctAnswer = (OneIndexNode) app.IndexDic.GetValue(wordName);
        if (null == correctAnswer) {
            // A word missing from IndexDic is skipped, so the next test or the finish still comes.
            ProcNextTest(null);
            return;
        }

        final SpellFragment frg = new SpellFragment();
        frg.updateTitle(getExamTitle());
        frg.updateCountTime(app.GetTestSpellTime());

        frg.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean result, Object arg) {
                // A misspelling marks the word as not memorized and sends the typed text as a
                // wrong-spelling report, whatever the meaning answer was.
                if (!result) {
                    if (!testWrongSpellWords.contains(wordName)) {
                        testWrongSpellWords.add(wordName);
                    }

                    LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
                    reportWordWrongInfo(wordName, ((SpellFragment) arg).getInputString());
                } else {
                    // A right spelling counts as fully right only if the meaning was also right; a
                    // word wrong in meaning is marked not memorized here, but it is not added to
                    // testWrongSpellWords, so it lowers the score only once.
                    if (!testWrongExplanaWords.contains(wordName)) {
                        if (!testRightWords.contains(wordName)) {
                            testRightWords.add(wordName);
                        }

                        //只有在释义测试与拼写测试都正确的单词，才会被认定为记住
                        LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, true);
                    } else {
                        //释义错误时，拼写正确也记为错误
                        LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
                        reportWordWrongInfo(wordName, ((SpellFragment) arg).getInputString());
                    }
                }

                ProcNextTest(frg);
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object arg) {
                // The same pattern as the meaning screen: if an egg will pop, its close handler
                // reads the word; otherwise it is read here, through the static
                // SpellFragment._wordName.
                if (!CanShowColorEgg()) {
                    MainActivity.readWord(SpellFragment._wordName, 3);
                }
            }
        });

        frg.initData(wordName, correctAnswer.BriefExplanation);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);

        if (CanShowColorEgg()) {
            ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                @Override
                public void procOnClickEvent(Object arg) {
                    frg.EndCountDownTime();
                }
            }, new OnCommonListener() {
                @Override
                public void procOnClickEvent(Object arg) {
                    frg.InitCountDownTime();
                    MainActivity.readWord(SpellFragment._wordName, 3);
                }
            });
        }
    }

    //处理下一个测试：先测完释义，再测拼写
    private void ProcNextTest(INamedFragment frg) {
        // All meaning questions come before any spelling question: for words [a, b] the order is a
        // meaning, b meaning, a spelling, b spelling. The spelling queue is used only when
        // spelling is on, and an empty queue leads to TestFinish.
        if (testExplanaTotalWords.size() > 0) {
            TestWordCheckExplanation(testExplanaTotalWords.remove(0));
        } else {
            if (app.IsSkipWordSpell()) {
                TestFinish();
            } else {
                if (testSpellTotalWords.size() > 0) {
                    TestWordCheckSpell(testSpellTotalWords.remove(0));
                } else {
                    TestFinish();
                }
            }
        }
    }

    /**
     * The end time is set before the result is built, because getWordTestInfo computes the
     * duration from both time fields.
     */
    private void TestFinish() {
        //测试完成
        bEndTime = Tools.getNowLong();

        // The result may be null when nothing was recorded; reportWordTestInfo then sends nothing,
        // but the report screen is still shown with it.
        WordTestInfo wti = getWordTestInfo(currentStudyWords, testRightWords, testWrongExplanaWords, testWrongSpellWords);

        reportWordTestInfo(wti);

        // This static field sets where the report screen's back action goes, so it is set before
        // the fragment is created.
        ReportExamFragment.BackFragment = ChooseUnitFragment.Name;
        final ReportExamFragment frg = new ReportExamFragment();
        frg.updateTitle(app.getResources().getString(R.string.title_exam_report));
        frg.initData(wti);
        MainActivity.SetOuterFragment(frg, R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Percentage of right answers counted per question, cut, not rounded, to two decimals. With 10
     * words, spelling on, 2 meaning errors and 1 spelling error: 17 / 20 → 8500 → 85.0; 2 of 3
     * right gives 6666.66… → 6666 → 66.66.
     */
    private double getScore(){
        int total;
        double score;
        // getWordTestInfo calls this only after it has checked that the word list is not empty, so
        // total is at least 1 there.
        if (app.IsSkipWordSpell()) {
            score = (currentStudyWords.size() - testWrongExplanaWords.size()) * 1.0;
            total = currentStudyWords.size();
        } else {
            score = (currentStudyWords.size() * 2 - testWrongExplanaWords.size() - testWrongSpellWords.size()) * 1.0;
            total = currentStudyWords.size() * 2;
        }
        //保留两位小数
        score = (int) (score/total * 10000) / 100.0;
        return score;
    }

    /**
     * The same per-question score as getScore, but counted over questions asked so far, including
     * the one on screen; zero asked returns false. Example: 10 words, spelling on, 12 asked, 3
     * errors gives 1 - 3/12 = 0.75 → 75.0, which passes. A word wrong in both meaning and spelling
     * counts as two errors.
     */
    private boolean isScoreOK() {
        //已完成的题数
        int BookTotalWordSum = (app.IsSkipWordSpell() ? currentStudyWords.size() : currentStudyWords.size() * 2) - testExplanaTotalWords.size() - testSpellTotalWords.size();

        if (BookTotalWordSum == 0) {
            return false;
        }

        int ErrorCount = testWrongExplanaWords.size() + testWrongSpellWords.size();
        double score = (int) ((1 - ErrorCount * 1.0D / BookTotalWordSum) * 10000) / 100d;

        if (score >= 60d) {
            return true;
        } else {
            return false;
        }
    }

    //已完成题数除以10余1且分数合格时，弹出彩蛋
    private boolean CanShowColorEgg() {
        // Eggs pop only in earn mode, and only if the answers so far pass isScoreOK.
        if (!app.IsEarnMode()) {
            return false;
        }
        if (testExplanaTotalWords == null ||
                testSpellTotalWords == null ||
                currentStudyWords == null) {
            return false;
        }

        int BookTotalWordSum = 0, BookLeftWordSum = 0;
        if (app.IsSkipWordSpell()) {
            BookTotalWordSum = currentStudyWords.size();
            BookLeftWordSum = testExplanaTotalWords.size();
        } else {
            // Both branches come out to the number of questions asked: total questions minus both
            // queue sizes. Example: 10 words with spelling on, at the first spelling question,
            // gives (20 - 0) - 9 = 11.
            BookTotalWordSum = currentStudyWords.size() * 2 - testExplanaTotalWords.size();
            BookLeftWordSum = testSpellTotalWords.size();
        }

        int wordAndNoRight = BookTotalWordSum - BookLeftWordSum;

        // The test "greater than 1" keeps the very first question, with count 1, from popping;
        // after that, questions 11, 21, 31 and so on pop an egg if the score passes.
        if (wordAndNoRight > 1 && wordAndNoRight % forceCheckPopPerWord == 1 && isScoreOK()) {
            return true;
        }

        return false;
    }

    //全部测完时，按最后一段进度和分数判断是否弹出彩蛋
    private boolean CanShowLastColorEgg() {
        if (testExplanaTotalWords == null ||
                testSpellTotalWords == null ||
                currentStudyWords == null) {
            return false;
        }

        int BookTotalWordSum = 0, BookLeftWordSum = 0;
        if (app.IsSkipWordSpell()) {
            BookTotalWordSum = currentStudyWords.size();
            BookLeftWordSum = testExplanaTotalWords.size();
        } else {
            BookTotalWordSum = currentStudyWords.size() * 2 - testExplanaTotalWords.size();
            BookLeftWordSum = testSpellTotalWords.size();
        }

        int wordAndNoRight = (BookTotalWordSum - BookLeftWordSum) % forceCheckPopPerWord;

        if (app.IsSkipWordSpell()) {
            if (testExplanaTotalWords.size() == 0
                    && (wordAndNoRight == 0 || wordAndNoRight > 5)
                    && isScoreOK()) {
                return true;
            }
        } else if (testExplanaTotalWords.size() == 0
                && testSpellTotalWords.size() == 0
                && (wordAndNoRight == 0 || wordAndNoRight > 5)
                && isScoreOK()) {
            return true;
        }

        return false;
    }


    private void ShowColorEggPop(final PocketMoneyTypeEnum mode, final OnCommonListener afterOpenEvent, final OnCommonListener afterCloseEvent) {
        if (app.IsEarnMode()) {
            // The egg is shown with SetOuterFunctionFragment, not SetOuterFragment, so the
            // question screen below is not replaced. The two listeners let the caller stop and
            // restart that screen's countdown.
            MainActivity.ColorEggPopFragment rtFrg = new MainActivity.ColorEggPopFragment(mode.GetValue());
            rtFrg.updateEvent(afterOpenEvent, afterCloseEvent);
            MainActivity.SetOuterFunctionFragment(rtFrg, 0, 0);
        }
    }

    /**
     * Sends a misspelling report only when the input, once trimmed, is not empty and differs from
     * the word; "  aple " becomes "aple" and is sent, while " apple " for "apple" is not.
     */
    private void reportWordWrongInfo(final String wordName, final String wrongSpell) {
        if (Tools.IsNullOrEmpty(wrongSpell)) {
            return;
        }

        String validWrongSpell = wrongSpell.trim();
        if (Tools.IsNullOrEmpty(validWrongSpell)) {
            return;
        }

        if (validWrongSpell.equals(wordName)) {
            return;
        }

        // The report runs on its own thread so the next question is not delayed; any Exception it
        // throws is caught and dropped, so a failed report does not stop the exam.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WordWrongInfo wwi = new WordWrongInfo();
                    wwi.UserId = (int) app.SysConfig.LastLoginUserID;
                    wwi.Word = wordName;
                    wwi.WrongSpell = validWrongSpell;
                    wwi.TimeStamp = System.currentTimeMillis();

                    DataReport.ReportJson(wwi);
                } catch (Exception ex) {

                }
            }
        }).start();
    }

    /**
     * The result is posted on a background thread, like the misspelling report, and its exceptions
     * are ignored the same way; a null result sends nothing.
     */
    private void reportWordTestInfo(final WordTestInfo wti) {
        if (wti == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataReport.ReportJson(wti);
                } catch (Exception ex) {

                }
            }
        }).start();
    }

    /**
     * 封装测试信息
     */
    public WordTestInfo getWordTestInfo(List<String> Words, List<String> RightWords, List<String> ExplanaWrongWords, List<String> SpellWrongWords) {
        // Returns null if any list is null, if there are no words, or if no word was recorded as
        // right or wrong.
        if (Words == null || RightWords == null || ExplanaWrongWords == null || SpellWrongWords == null) {
            return null;
        }

        if (Words.size() == 0) {
            return null;
        }

        if (RightWords.size() == 0
                && ExplanaWrongWords.size() == 0
                && SpellWrongWords.size() == 0) {
            return null;
        }

        WordTestInfo result = new WordTestInfo();

        result.UserId = (int) app.SysConfig.LastLoginUserID;
        result.UserName = app.getUserName();

        result.Type = examType.GetValue();
        result.WordBookName = ExamTypeEnum.GetStringDesp(examType.GetValue());
        result.UnitIndex = 0;
        result.Notes = examTypeString;

        // Each word list is joined with "|" in list order, for example "apple|pear"; an empty
        // wrong-word list leaves its log field unset, not set to an empty string.
        StringBuilder logBuilder = new StringBuilder();
        if (Words.size() > 0) {
            result.UnitWordSum = Words.size();

            for (int i = 0; i < Words.size(); i++) {
                if (i > 0) {
                    logBuilder.append("|");
                }
                logBuilder.append(Words.get(i));
            }
            result.WordList = logBuilder.toString();
        }

        // setLength(0) reuses the builder, so text from the list before does not carry into the
        // next log.
        logBuilder.setLength(0);
        if (ExplanaWrongWords.size() > 0) {
            for (int i = 0; i < ExplanaWrongWords.size(); i++) {
                if (i > 0) {
                    logBuilder.append("|");
                }
                logBuilder.append(ExplanaWrongWords.get(i));
            }
            result.ExplanaWrongLog = logBuilder.toString();
        }

        logBuilder.setLength(0);
        if (SpellWrongWords.size() > 0) {
            for (int i = 0; i < SpellWrongWords.size(); i++) {
                if (i > 0) {
                    logBuilder.append("|");
                }
                logBuilder.append(SpellWrongWords.get(i));
            }
            result.SpellWrongLog = logBuilder.toString();
        }

        // IsAllRight needs no wrong words in either list and as many right words as exam words; a
        // word skipped because it is missing from IndexDic is neither right nor wrong, so it keeps
        // this false.
        if (mergeWords(ExplanaWrongWords, SpellWrongWords).size() == 0 && RightWords.size() > 0) {
            if (RightWords.size() == Words.size()) {
                result.IsAllRight = true;
            }
        }

        result.BeginTime = bBeginTime;
        result.EndTime = bEndTime;
        //测试用时（秒），至少记为1秒
        long testLength = (bEndTime - bBeginTime) / 1000;
        result.TestTotalTime = testLength <= 0 ? 1 : testLength;

        result.TotalScore = getScore();

        return result;
    }

    /**
     * 测试入口，显示单元选择界面
     */
    public void Start() {
        // Entry point of the exam flow; the unit picker slides in from the right, and each further
        // step starts from its listener.
        ChooseExamUnit(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
