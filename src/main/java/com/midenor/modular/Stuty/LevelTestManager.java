/*
 * Runs the app's word level tests. A chooser screen leads either to a common level test run in
 * rounds by a LevelTester, or to one of four scope tests that each draw 50 random words from the
 * exam book of one study stage. Both flows copy their word list into currentStudyWords and into
 * the queue testTotalWords. Each question pops one word from the queue and records the answer in
 * testRightWords or testWrongWords, and the fragment's answer callback moves on to the next
 * question until the queue is empty. The kind of question fragment depends on the logged-in user's
 * level-test mode. At the end, a scope test builds and shows a WordTestInfo report, while a common
 * round feeds the LevelTester, which either gives a final report or starts another round; results
 * are sent on background threads, and pocket money pop-ups may appear in earn mode.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.BookProfile;
import com.midenor.config.LevelTestInfo;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.TestModeEnum;
import com.midenor.config.UserAttribute;
import com.midenor.config.WordTestInfo;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.ExamTypeEnum;
import com.midenor.dictionary.LevelTestReportInfo;
import com.midenor.dictionary.LevelTestResult;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.ChooseSpellFragment;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.JudgeFragment;
import com.midenor.ui.fragment.LevelTestReportListFragment;
import com.midenor.ui.fragment.ReportLevelTestFragment;
import com.midenor.ui.fragment.ReportScopeLevelTestFragment;
import com.midenor.ui.fragment.ScopeLevelTestFragment;
import com.midenor.ui.fragment.ScopeLevelTestReportListFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
import com.midenor.ui.fragment.SpellFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnReadFinishListener;
import com.midenor.ui.listener.OnSpellFinishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 水平测试类
 */
public class LevelTestManager {

    /**
     * CanShowColorEgg uses this as its step: with 10, a pop-up check passes after the 10th, 20th,
     * 30th answer and so on while words remain queued.
     */
    private static final int forceCheckPopPerWord = 10;//水平测验中每多少个词就检测一下是否弹出红包问题

    /**
     * Number of distinct words a scope test draws; each getWords_* loop keeps drawing until its
     * result holds this many.
     */
    private static final int ScopeLevelTestWordSum = 50;

    /**
     * The full word list of the current scope test or common round, left intact while questions
     * run so titles can show progress and the scope report can list every word; BeginScopLevelTest
     * and BeginOneRoundLevelTestWord clear and refill it.
     */
    private List<String> currentStudyWords = new ArrayList<String>();

    /**
     * Queue of words not yet asked; every question takes its word from index 0, so
     * currentStudyWords.size() minus this size is the number already shown. The right and wrong
     * lists collect answered word names; their sizes drive pop-up checks, scores and the level
     * update.
     */
    private List<String> testTotalWords = new ArrayList<String>();
    private List<String> testRightWords = new ArrayList<String>();
    private List<String> testWrongWords = new ArrayList<String>();

    /**
     * Source of resources, word book profiles, the index dictionary, user data and system config
     * for every screen built here.
     */
    private MideNorApplication app = null;

    /**
     * Round counter of the common test: BeginCommonLevelTestWord sets it to 1,
     * CommonLevelTestFinish raises it when the LevelTester is not finished, and
     * getCommonLevelTestTitle shows it.
     */
    private int testRound = 0;

    /**
     * Timestamps from Tools.getNowLong taken when a test or round starts and when it finishes; the
     * finish code divides their difference by 1000 to get seconds, so both are in milliseconds.
     */
    private long bBeginTime = 0;
    private long bEndTime = 0;
    /**
     * Made once per manager and reset by init at each common test start; it chooses the words for
     * each round, takes the right count of each round, and finally yields the LevelTestResult.
     */
    private LevelTester levelTester = null;

    /**
     * The chooser sets this before any scope screen opens; titles, word selection, the report list
     * and WordTestInfo.Type all read it afterwards.
     */
    private ExamTypeEnum scopeLevelTestType = ExamTypeEnum.PrimaryScopeLevelTest;

    /**
     * Picks random indexes when scope words are drawn from a word book.
     */
    private Random random = new Random();

    /**
     * The spell or speak fragment most recently shown in a scope test. Each question method writes
     * it before showing, so an answer callback that has already moved on to the next word can
     * reach the fragment now on screen to pause or restart its countdown around a pop-up.
     */
    private SpellFragment currentScopeSpellFrg = null;
    private SpeakExplanaFragment currentScopeSpeakFrg = null;

    /**
     * The LevelTester gets the same application object that supplies everything else here.
     */
    public LevelTestManager(MideNorApplication app) {
        this.app = app;
        this.levelTester = new LevelTester(this.app);
    }

    /**
     * Returns the five chooser entries in display order: primary, junior, high and college scope
     * tests, then the common test. ChooseLevelTestUnit compares the tapped text against these same
     * string resources, so the two must stay in step.
     */
    public List<String> getUnitTitles() {
        List<String> ts = new ArrayList<String>();
        ts.add(app.getResources().getString(R.string.primary_words_level_test_text));
        ts.add(app.getResources().getString(R.string.junior_words_level_test_text));
        ts.add(app.getResources().getString(R.string.high_words_level_test_text));
        ts.add(app.getResources().getString(R.string.college_words_level_test_text));
        ts.add(app.getResources().getString(R.string.words_level_test_text));
        return ts;
    }

    //todo 以下方法要重复使用，负责度有点高，有时间改正一下
    private List<String> getWords_Primary_50() {

        // Builds the primary scope word set from the first exam book that is not hidden and is
        // staged for primary school; when no profile matches, bookName stays empty and an empty
        // list is returned.
        List<String> words = new ArrayList<>();

        String bookName = "";
        // The scan stops at the first match, so profile order decides which book is used when
        // several fit.
        List<BookProfile> profiles = app.GetWordBookProfile(false).GetBookProfile();
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).IsExamBook && !profiles.get(i).IsHide && profiles.get(i).MyStudyStage == StudyStageEnum.PrimarySchool) {
                bookName = profiles.get(i).ShowName;
                break;
            }
        }

        if (!Tools.IsNullOrEmpty(bookName)) {
            List<String> allWords = MainActivity.GetNewestWordBook(bookName).GetKeys();

            // The index steps back after each removal so the word that slid into slot i is checked
            // too; with "cat","dog","apple", removing "cat" moves "dog" to slot 0, and i-- makes
            // the next pass look at slot 0 again.
            for (int i = 0; i < allWords.size(); i++) {//删除掉小学最新版词库中不超过3个字母的词
                if (allWords.get(i).length() <= 3) {
                    allWords.remove(i);
                    i--;
                }
            }

            // Each draw removes the picked word from allWords, so a position can never be picked
            // twice, and the contains check also skips repeated keys. The loop ends only after 50
            // distinct words are gathered, so the book needs at least that many words of four or
            // more letters.
            while (words.size() < ScopeLevelTestWordSum) {
                String word = allWords.remove(random.nextInt(allWords.size()));
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
        }

        return words;
    }

    private List<String> getWords_Juinor_50() {

        // Same steps as the primary picker, but the book must be an exam book staged for junior
        // middle school.
        List<String> words = new ArrayList<>();

        String bookName = "";
        List<BookProfile> profiles = app.GetWordBookProfile(false).GetBookProfile();
        for (int i = 0; i < profiles.size(); i++) {
            // The first visible junior exam book wins; later matches are ignored.
            if (profiles.get(i).IsExamBook && !profiles.get(i).IsHide && profiles.get(i).MyStudyStage == StudyStageEnum.JuniorMiddleSchool) {
                bookName = profiles.get(i).ShowName;
                break;
            }
        }

        if (!Tools.IsNullOrEmpty(bookName)) {
            List<String> allWords = MainActivity.GetNewestWordBook(bookName).GetKeys();

            for (int i = 0; i < allWords.size(); i++) {//删除掉初中最新版词库中不超过3个字母的词
                if (allWords.get(i).length() <= 3) {
                    allWords.remove(i);
                    i--;
                }
            }

            // Draws without replacement until 50 distinct words are held.
            while (words.size() < ScopeLevelTestWordSum) {
                String word = allWords.remove(random.nextInt(allWords.size()));
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
        }

        return words;
    }

    private List<String> getWords_High_50() {

        // Same steps as the primary picker, but for the senior middle school exam book.
        List<String> words = new ArrayList<>();

        String bookName = "";
        List<BookProfile> profiles = app.GetWordBookProfile(false).GetBookProfile();
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).IsExamBook && !profiles.get(i).IsHide && profiles.get(i).MyStudyStage == StudyStageEnum.SeniorMiddleSchool) {
                bookName = profiles.get(i).ShowName;
                break;
            }
        }

        if (!Tools.IsNullOrEmpty(bookName)) {
            List<String> allWords = MainActivity.GetNewestWordBook(bookName).GetKeys();

            // The step back keeps the scan from skipping the word that moves into the removed
            // slot.
            for (int i = 0; i < allWords.size(); i++) {//删除掉高中最新版词库中不超过3个字母的词
                if (allWords.get(i).length() <= 3) {
                    allWords.remove(i);
                    i--;
                }
            }

            while (words.size() < ScopeLevelTestWordSum) {
                String word = allWords.remove(random.nextInt(allWords.size()));
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
        }

        return words;
    }

    private List<String> getWords_college_50() {

        // Same steps as the primary picker, but for the CET4 exam book, which backs the college
        // scope test.
        List<String> words = new ArrayList<>();

        String bookName = "";
        List<BookProfile> profiles = app.GetWordBookProfile(false).GetBookProfile();
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).IsExamBook && !profiles.get(i).IsHide && profiles.get(i).MyStudyStage == StudyStageEnum.CET4) {
                bookName = profiles.get(i).ShowName;
                break;
            }
        }

        if (!Tools.IsNullOrEmpty(bookName)) {
            List<String> allWords = MainActivity.GetNewestWordBook(bookName).GetKeys();

            for (int i = 0; i < allWords.size(); i++) {//删除掉大学最新版词库中不超过3个字母的词
                if (allWords.get(i).length() <= 3) {
                    allWords.remove(i);
                    i--;
                }
            }

            // As in the other pickers, each draw shrinks allWords and the loop needs 50 distinct
            // long words to end.
            while (words.size() < ScopeLevelTestWordSum) {
                String word = allWords.remove(random.nextInt(allWords.size()));
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
        }

        return words;
    }

    /**
     * Shows the test chooser and sends each tapped title to its flow; a title that matches none of
     * the five strings does nothing. Scope entries set scopeLevelTestType before calling
     * ScopeLevelTest because that screen, its report list and the later word draw all read the
     * field instead of taking a parameter.
     */
    private void ChooseLevelTestUnit(int inAnimId, int outAnimId) {
        ChooseUnitFragment chooseFrg = new ChooseUnitFragment();
        chooseFrg.updateTitle(app.getResources().getString(R.string.title_choose_level_test_type));
        chooseFrg.initEvent(new OnChooseUnitListener() {
            @Override
            public void procEvent(String unitName) {
                if (unitName.equals(app.getResources().getString(R.string.words_level_test_text))) {
                    WordsLevelTest(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (unitName.equals(app.getResources().getString(R.string.primary_words_level_test_text))) {
                    scopeLevelTestType = ExamTypeEnum.PrimaryScopeLevelTest;
                    ScopeLevelTest(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (unitName.equals(app.getResources().getString(R.string.junior_words_level_test_text))) {
                    scopeLevelTestType = ExamTypeEnum.JuniorScopeLevelTest;
                    ScopeLevelTest(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (unitName.equals(app.getResources().getString(R.string.high_words_level_test_text))) {
                    scopeLevelTestType = ExamTypeEnum.HighScopeLevelTest;
                    ScopeLevelTest(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (unitName.equals(app.getResources().getString(R.string.college_words_level_test_text))) {
                    scopeLevelTestType = ExamTypeEnum.CollegeScopeLevelTest;
                    ScopeLevelTest(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
        chooseFrg.initData(getUnitTitles());
        chooseFrg.initReportBtn(null);
        // Forward moves across the flow use the slide-in-right pair and back moves the
        // slide-in-left pair; callers pass the pair for the direction they come from.
        MainActivity.SetOuterFragment(chooseFrg, inAnimId, outAnimId);
    }

    /**
     * Intro screen of the common test, reusing ScopeLevelTestFragment with the common title. Its
     * first listener opens the common report list, whose back action rebuilds this intro; its
     * second listener starts round one.
     */
    private void WordsLevelTest(int inAnimId, int outAnimId) {
        ScopeLevelTestFragment scopeLevelTestFragment = new ScopeLevelTestFragment();
        scopeLevelTestFragment.updateTitle(app.getResources().getString(R.string.title_level_text_common), app.getResources().getString(R.string.scope_level_common_desp));
        scopeLevelTestFragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(R.anim.slide_in_left, R.anim.slide_out_right);//退回到选择测试单元界面
            }
        });
        scopeLevelTestFragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                LevelTestReportListFragment list = new LevelTestReportListFragment();
                list.initBackRunnable(new Runnable() {
                    @Override
                    public void run() {
                        WordsLevelTest(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
                MainActivity.SetOuterFragment(list, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                // The first question appears with no animation, and the spell and choose question
                // methods pass these zeros on to every later question.
                BeginCommonLevelTestWord(0, 0);//开始测试
            }
        });
        MainActivity.SetOuterFragment(scopeLevelTestFragment, inAnimId, outAnimId);
    }

    /**
     * Intro screen of the selected scope test; titles stay empty strings if the type is none of
     * the four scope values. The report button opens the list for the current type, and its back
     * action rebuilds this intro, which still shows the same type because the field is unchanged.
     */
    private void ScopeLevelTest(int inAnimId, int outAnimId) {
        String mainTitle = "";
        String subTitle = "";
        if (scopeLevelTestType == ExamTypeEnum.PrimaryScopeLevelTest) {
            mainTitle = app.getResources().getString(R.string.title_level_text_primary);
            subTitle = app.getResources().getString(R.string.scope_level_primary_desp);
        } else if (scopeLevelTestType == ExamTypeEnum.JuniorScopeLevelTest) {
            mainTitle = app.getResources().getString(R.string.title_level_text_junior);
            subTitle = app.getResources().getString(R.string.scope_level_junior_desp);
        } else if (scopeLevelTestType == ExamTypeEnum.HighScopeLevelTest) {
            mainTitle = app.getResources().getString(R.string.title_level_text_high);
            subTitle = app.getResources().getString(R.string.scope_level_high_desp);
        } else if (scopeLevelTestType == ExamTypeEnum.CollegeScopeLevelTest) {
            mainTitle = app.getResources().getString(R.string.title_level_text_college);
            subTitle = app.getResources().getString(R.string.scope_level_college_desp);
        }
        ScopeLevelTestFragment scopeLevelTestFragment = new ScopeLevelTestFragment();
        scopeLevelTestFragment.updateTitle(mainTitle, subTitle);
        scopeLevelTestFragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(R.anim.slide_in_left, R.anim.slide_out_right);//退回到选择测试单元界面
            }
        });
        scopeLevelTestFragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                ScopeLevelTestReportListFragment list = new ScopeLevelTestReportListFragment();
                list.initParam(scopeLevelTestType);
                list.initBackRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ScopeLevelTest(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
                MainActivity.SetOuterFragment(list, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                // A fresh random set is drawn on every start tap, so a repeated attempt gets new
                // words; a type outside the four leaves the list empty.
                List<String> words = new ArrayList<>();
                if (scopeLevelTestType == ExamTypeEnum.PrimaryScopeLevelTest) {
                    words = getWords_Primary_50();
                } else if (scopeLevelTestType == ExamTypeEnum.JuniorScopeLevelTest) {
                    words = getWords_Juinor_50();
                } else if (scopeLevelTestType == ExamTypeEnum.HighScopeLevelTest) {
                    words = getWords_High_50();
                } else if (scopeLevelTestType == ExamTypeEnum.CollegeScopeLevelTest) {
                    words = getWords_college_50();
                }
                BeginScopLevelTest(words);
            }
        });
        MainActivity.SetOuterFragment(scopeLevelTestFragment, inAnimId, outAnimId);
    }

    /**
     * Title of the current scope test with no progress counter; the finish code also stores it as
     * WordBookName in the report.
     */
    private String getScopeLevelTestStaticTitle() {
        if (scopeLevelTestType == ExamTypeEnum.PrimaryScopeLevelTest) {
            return app.getResources().getString(R.string.title_level_text_primary);
        } else if (scopeLevelTestType == ExamTypeEnum.JuniorScopeLevelTest) {
            return app.getResources().getString(R.string.title_level_text_junior);
        } else if (scopeLevelTestType == ExamTypeEnum.HighScopeLevelTest) {
            return app.getResources().getString(R.string.title_level_text_high);
        } else if (scopeLevelTestType == ExamTypeEnum.CollegeScopeLevelTest) {
            return app.getResources().getString(R.string.title_level_text_college);
        } else {
            return "";
        }
    }

    /**
     * Adds a done/total counter. The question methods remove the current word from the queue
     * before setting the title, so the word on screen is counted: with 50 words and 49 still
     * queued, the first question reads "(1/50)".
     */
    private String getScopeLevelTestTitle() {
        String title = getScopeLevelTestStaticTitle();
        if (testTotalWords != null && currentStudyWords != null) {
            int nowIndex = currentStudyWords.size() - testTotalWords.size();//已经完成的
            title += "(" + nowIndex + "/" + currentStudyWords.size() + ")";
        }
        return title;
    }

    /**
     * Resets all four lists, copies the words into both the kept list and the queue, stamps the
     * start time and asks the first question. A null or empty list leaves the queue empty, so
     * ScopeTestWord goes straight to the finish screen.
     */
    private void BeginScopLevelTest(List<String> words) {
        currentStudyWords.clear();
        testTotalWords.clear();
        testRightWords.clear();
        testWrongWords.clear();
        if (words != null) {
            for (String s : words) {
                currentStudyWords.add(s);
                testTotalWords.add(s);
            }
        }

        bBeginTime = Tools.getNowLong();

        // The start time must be set before this call because the finish can happen at once when
        // the queue is empty.
        ScopeTestWord();
    }

    /**
     * Picks the question style from the user's level-test mode, read again from the last login
     * attribute on every call. Speak and spell modes get their word popped here, while the choose,
     * judge and choose-spell methods pop it themselves. Any other mode value falls back to
     * choose-spell.
     */
    private void ScopeTestWord() {
        if (testTotalWords.isEmpty()) {
            ScopeLevelTestFinish();
            return;
        }
        UserAttribute ua = new UserAttribute(app.SysConfig.LastLoginUserAttribute);

        if (ua.GetLevelTestMode() == TestModeEnum.SpeakExplana.GetValue()) {
            ScopeTestWord_SpeakExplanaFragment(testTotalWords.remove(0));
        } else if (ua.GetLevelTestMode() == TestModeEnum.Spell.GetValue()) {
            ScopeTestWord_SpellFragment(testTotalWords.remove(0));
        } else if (ua.GetLevelTestMode() == TestModeEnum.ChooseExplana.GetValue()) {
            ScopeTestWord_ChooseFragment();
        } else if (ua.GetLevelTestMode() == TestModeEnum.Judge.GetValue()) {
            ScopeTestWord_JudgeFragment();
        } else {
            ScopeTestWord_ChooseSpellFragment();
        }
    }

    /**
     * One ChooseFragment serves the whole scope test. The answer callback records the result, then
     * either finishes or loads the next word into the same fragment with updateData and refreshes
     * the title; each question gets a 10-second countdown.
     */
    private void ScopeTestWord_ChooseFragment() {
        final ChooseFragment frg = new ChooseFragment();
        frg.initChooseItemPrefix("", "", "", "");
        frg.updateCountTime(10);
        frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        frg.initData(AnswerGenerator.genChooseExplanaParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, testTotalWords.remove(0)));
        frg.updateTitle(getScopeLevelTestTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object object) {
                if (((ChooseFragment) object).IsChooseRight()) {
                    // The answered word is read from the static ChooseFragment._wordName, not from
                    // the callback arguments.
                    testRightWords.add(ChooseFragment._wordName);
                } else {
                    testWrongWords.add(ChooseFragment._wordName);
                }
                // The result is recorded before this check, so the last answer is already counted
                // when the report is built.
                if (testTotalWords.size() <= 0) {//答题结束
                    ScopeLevelTestFinish();
                } else {
                    String word = testTotalWords.remove(0);
                    frg.updateData(AnswerGenerator.genChooseExplanaParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, word));
                    frg.updateTitle(getScopeLevelTestTitle());
                }

                // The check runs after the next word is loaded or the test has finished, with
                // counts that include this answer; the first listener ends the fragment's
                // countdown and the second restarts it, and ShowColorEggPop hands them to the
                // pop-up as determinState and hideState.
                if (CanShowColorEgg()) {
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            frg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            frg.InitCountDownTime();
                        }
                    });
                }

            }
        }, new OnCommonListener() {//发音按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                // The pronunciation and explanation buttons both read the current word aloud with
                // the same call.
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        }, new OnClickListener() {//单词讲解按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        });
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                // Leaving mid-test runs no finish step, so nothing is reported; the lists keep
                // their contents until the next start clears them.
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);//切换到选择题界面
    }


    /**
     * Same flow as the choose variant but with true/false questions; genJudgeParam is given null
     * where the choose variants pass the user's learn infos.
     */
    private void ScopeTestWord_JudgeFragment() {
        final JudgeFragment frg = new JudgeFragment();
        frg.updateCountTime(10);
        frg.initData(AnswerGenerator.genJudgeParam(app.IndexDic, null, testTotalWords.remove(0)));
        frg.updateTitle(getScopeLevelTestTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object object) {
                if (((JudgeFragment) object).IsChooseRight()) {
                    testRightWords.add(JudgeFragment._wordName);
                } else {
                    testWrongWords.add(JudgeFragment._wordName);
                }
                if (testTotalWords.size() <= 0) {
                    ScopeLevelTestFinish();
                } else {
                    String word = testTotalWords.remove(0);
                    frg.updateData(AnswerGenerator.genJudgeParam(app.IndexDic, null, word));
                    frg.updateTitle(getScopeLevelTestTitle());
                }

                // Same pop-up rule as the other scope questions: counts include the answer just
                // recorded.
                if (CanShowColorEgg()) {
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            frg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            frg.InitCountDownTime();
                        }
                    });
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object object) {
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        });
        frg.initReportBtn(null);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    /**
     * Same single-fragment flow as the choose variant, but the options are word spellings labelled
     * "A." to "D.".
     */
    private void ScopeTestWord_ChooseSpellFragment() {
        final ChooseSpellFragment frg = new ChooseSpellFragment();
        frg.initChooseItemPrefix("A.", "B.", "C.", "D.");
        frg.updateCountTime(10);
        frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        frg.initData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, testTotalWords.remove(0)));
        frg.updateTitle(getScopeLevelTestTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object object) {
                if (((ChooseSpellFragment) object).IsChooseRight()) {
                    testRightWords.add(ChooseSpellFragment._wordName);
                } else {
                    testWrongWords.add(ChooseSpellFragment._wordName);
                }
                if (testTotalWords.size() <= 0) {
                    ScopeLevelTestFinish();
                } else {
                    String word = testTotalWords.remove(0);
                    frg.updateData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, word));
                    frg.updateTitle(getScopeLevelTestTitle());
                }

                // The pop-up pauses and restarts this one fragment, since choose-spell questions
                // reuse it for every word.
                if (CanShowColorEgg()) {
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            frg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            frg.InitCountDownTime();
                        }
                    });
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object object) {
                String word = ChooseSpellFragment._wordName;
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                String word = ChooseSpellFragment._wordName;
            }
        });
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    /**
     * Spell question with a 20-second countdown. Unlike the choice styles, each word gets a new
     * SpellFragment, and the answer callback moves on by calling this method again with the next
     * queued word.
     */
    private void ScopeTestWord_SpellFragment(String word) {
        // When the word has no dictionary entry, it is skipped: the next word is shown, or the
        // test finishes when the queue is empty.
        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(word);
        if (node == null) {
            if (testTotalWords.size() <= 0) {
                ScopeLevelTestFinish();
            } else {
                ScopeTestWord_SpellFragment(testTotalWords.remove(0));
            }
            return;
        }

        final SpellFragment frg = new SpellFragment();
        // Stored so that an answer callback which has already shown the next question can reach
        // that newer fragment.
        currentScopeSpellFrg = frg;
        frg.updateTitle(getScopeLevelTestTitle());
        frg.updateCountTime(20);
        frg.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean isRight, Object object) {
                SpellFragment fragment = (SpellFragment) object;
                if (isRight) {
                    testRightWords.add(SpellFragment._wordName);
                } else {
                    testWrongWords.add(SpellFragment._wordName);
                }

                if (testTotalWords.size() <= 0) {
                    ScopeLevelTestFinish();
                } else {
                    String nextWord = testTotalWords.remove(0);

                    // This builds and shows a new fragment and overwrites currentScopeSpellFrg
                    // before the pop-up check below runs.
                    ScopeTestWord_SpellFragment(nextWord);
                }

                if (CanShowColorEgg()) {
                    // Read after the next question has replaced the field, so the pop-up pauses
                    // the countdown of the question now on screen; if the test has just finished,
                    // it still holds the last spell fragment.
                    final SpellFragment shownFrg = currentScopeSpellFrg;
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            shownFrg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            shownFrg.InitCountDownTime();
                        }
                    });
                }

            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object object) {

            }
        });

        // The fragment gets the word and the node's brief explanation; the null check above
        // ensures a node exists here.
        frg.initData(word, node.BriefExplanation);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    /**
     * Speak question with a 20-second countdown; the answer counts as right when voiceScore is at
     * least 60, so 59 is wrong and 60 is right. An empty word returns without showing anything,
     * and each word gets a new fragment through the callback.
     */
    private void ScopeTestWord_SpeakExplanaFragment(String word) {
        if (Tools.IsNullOrEmpty(word)) {
            return;
        }

        final SpeakExplanaFragment frg = new SpeakExplanaFragment();
        // Plays the same role for speak questions that currentScopeSpellFrg plays for spell
        // questions.
        currentScopeSpeakFrg = frg;
        frg.updateCountTime(20);
        frg.updateTitle(getScopeLevelTestTitle(), false);
        frg.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
        frg.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object object) {
                SpeakExplanaFragment fragment = (SpeakExplanaFragment) object;
                if (fragment.voiceScore >= 60) {
                    testRightWords.add(fragment.getWordName());
                } else {
                    testWrongWords.add(fragment.getWordName());
                }
                if (testTotalWords.size() <= 0) {
                    ScopeLevelTestFinish();
                } else {
                    String word = testTotalWords.remove(0);

                    ScopeTestWord_SpeakExplanaFragment(word);
                }

                if (CanShowColorEgg()) {
                    // Taken after the next speak fragment has been made and stored, so the
                    // countdown being paused belongs to the question on screen.
                    final SpeakExplanaFragment shownFrg = currentScopeSpeakFrg;
                    ShowColorEggPop(PocketMoneyTypeEnum.Exam, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            shownFrg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object object) {
                            shownFrg.InitCountDownTime();
                        }
                    });
                }

            }
        }, new OnCommonListener() {//点击word发音按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                SpeakExplanaFragment frg = (SpeakExplanaFragment) object;
                MainActivity.readWord(frg.getWordName(), 1);
            }
        }, new OnClickListener() {//单词讲解按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                SpeakExplanaFragment frg = (SpeakExplanaFragment) object;
                String word = frg.getWordName();
                // The explanation button uses the longer ReadWord call with SoundDataEnum.Word,
                // while the pronunciation button uses readWord.
                MainActivity.ReadWord(word, word, SoundDataEnum.Word, 0, 1, 100);
            }
        });
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);
            }
        });
        // The fragment is filled from the dictionary node for the word before it is shown.
        frg.initData((OneIndexNode) app.IndexDic.GetValue(word));
        MainActivity.SetOuterFragment(frg, 0, 0);
    }


    /**
     * Stamps the end time, builds the WordTestInfo from the kept list and the right and wrong
     * lists, sends it in the background and opens the report screen. The report is built before
     * the screen switch, and the same object feeds both the upload and the screen.
     */
    private void ScopeLevelTestFinish() {
        bEndTime = Tools.getNowLong();
        long ts = ((bEndTime - bBeginTime) / 1000);

        //上报
        WordTestInfo wordTestInfo = getWordTestInfo(currentStudyWords, testRightWords, testWrongWords);//报告
        reportWordTestInfo(wordTestInfo);

        String title = getScopeLevelTestStaticTitle();
        // Set on the class before the report fragment is created, giving it the chooser's name as
        // its back target.
        ReportScopeLevelTestFragment.BackFragment = ChooseUnitFragment.Name;
        ReportScopeLevelTestFragment reportWordTestFrg = new ReportScopeLevelTestFragment();
        reportWordTestFrg.updateTitle(title);
        reportWordTestFrg.initData(wordTestInfo);
        MainActivity.SetOuterFragment(reportWordTestFrg, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends the result on a new thread so the upload does not hold up the screen change; any
     * exception is caught and dropped, so a failed upload leaves the flow unchanged.
     */
    private void reportWordTestInfo(final WordTestInfo obj) {
        new Thread(() -> {
            try {
                DataReport.ReportJson(obj);
            } catch (Exception exp) {
            }
        }).start();
    }

    /**
     * Returns null when any list is null, when there were no words, or when no answer was
     * recorded. Otherwise it fills user name (real name first, else nickname), user id, type,
     * title, word counts, a "|"-joined word list, a "|"-joined wrong list, timing and score.
     */
    private WordTestInfo getWordTestInfo(List<String> totalWords, List<String> rightWords, List<String> wrongWords) {
        if (totalWords == null || rightWords == null || wrongWords == null) {
            return null;
        }

        if (totalWords.size() == 0) {
            return null;
        }

        if (rightWords.size() == 0 && wrongWords.size() == 0) {
            return null;
        }

        WordTestInfo info = new WordTestInfo();
        if (!Tools.IsNullOrEmpty(app.UserInfo.CurrentUserData.UserRealName)) {
            info.UserName = app.UserInfo.CurrentUserData.UserRealName;
        } else {
            info.UserName = app.UserInfo.CurrentUserData.UserNickName;
        }
        info.UserId = (int) app.SysConfig.LastLoginUserID;
        info.Type = scopeLevelTestType.GetValue();
        info.WordBookName = getScopeLevelTestStaticTitle();
        info.UnitIndex = 0;

        StringBuilder wordText = new StringBuilder();

        // Words are joined with "|" and no leading separator: ["apple","bread","chair"] becomes
        // "apple|bread|chair".
        if (totalWords.size() > 0) {
            info.UnitWordSum = totalWords.size();

            for (int i = 0; i < totalWords.size(); i++) {
                if (i > 0) {
                    wordText.append("|");
                }
                wordText.append(totalWords.get(i));
            }
            info.WordList = wordText.toString();
        }

        // Empties the builder so it can be reused for the wrong-word list.
        wordText.setLength(0);

        if (wrongWords.size() > 0) {
            for (int i = 0; i < wrongWords.size(); i++) {
                if (i > 0) {
                    wordText.append("|");
                }
                wordText.append(wrongWords.get(i));
            }
            info.ExplanaWrongLog = wordText.toString();
        }

        // All-right needs no wrong answers and a right count equal to the full word count, so an
        // unfinished list never qualifies.
        if (wrongWords.size() == 0 && rightWords.size() > 0 && rightWords.size() == totalWords.size()) {
            info.IsAllRight = true;
        }

        info.BeginTime = bBeginTime;
        info.EndTime = bEndTime;
        long n = (bEndTime - bBeginTime) / 1000;
        // Seconds are rounded down and at least 1: an 800 ms test gives 0, which is stored as 1.
        info.TestTotalTime = (n <= 0) ? 1 : n;

        // The ratio is scaled by 10000, cut to an int, then divided by 100.0, and the outer cast
        // drops the decimals. With 37 of 50 right: 0.74 becomes 7400, then 74.0, then 74. With 2
        // of 3: 6666.67 becomes 6666, then 66.66, then 66.
        info.TotalScore = (int) ((int) (rightWords.size() * 1.0 / totalWords.size() * 10000.0) / 100.0);

        return info;
    }

    /**
     * Builds "第N轮测评" with a done/total counter; in round 2 with 20 words and 15 still queued it
     * reads "第2轮测评(5/20)".
     */
    private String getCommonLevelTestTitle() {
        String title = "第" + testRound + "轮测评";
        if (testTotalWords != null && currentStudyWords != null) {
            int nowIndex = currentStudyWords.size() - testTotalWords.size();//已经完成的
            title += "(" + nowIndex + "/" + currentStudyWords.size() + ")";
        }
        return title;
    }

    /**
     * Public start of the common test: the round is reset to 1 and the tester is reset before it
     * supplies the first round's words, so this order must be kept.
     */
    public void BeginCommonLevelTestWord(int inAnim, int outAnim) {
        //本次测试开始之前，先决定测评轮次，从第1轮开始
        testRound = 1;
        levelTester.init();//初始化水平测试器
        List<String> levelWords = levelTester.getTestWords();//获取测试单词
        BeginOneRoundLevelTestWord(levelWords, inAnim, outAnim);
    }

    /**
     * Same reset as the scope start, repeated for every round; the start time is stamped per
     * round, so the time in the final report covers only the last round.
     */
    private void BeginOneRoundLevelTestWord(List<String> words, int inAnim, int outAnim) {
        currentStudyWords.clear();
        testTotalWords.clear();
        testRightWords.clear();
        testWrongWords.clear();
        if (words != null) {
            for (String s : words) {
                currentStudyWords.add(s);
                testTotalWords.add(s);
            }
        }

        bBeginTime = Tools.getNowLong();

        LevelTestWord(inAnim, outAnim);
    }

    /**
     * Same mode dispatch as ScopeTestWord but with no empty-queue check, so every round needs at
     * least one word.
     */
    private void LevelTestWord(int inAnim, int outAnim) {
        UserAttribute ua = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        if (ua.GetLevelTestMode() == TestModeEnum.SpeakExplana.GetValue()) {
            LevelTestWord_SpeakExplanaFragment(testTotalWords.remove(0), inAnim, outAnim);
        } else if (ua.GetLevelTestMode() == TestModeEnum.Spell.GetValue()) {
            LevelTestWord_SpellFragment(testTotalWords.remove(0), inAnim, outAnim);
        } else if (ua.GetLevelTestMode() == TestModeEnum.ChooseExplana.GetValue()) {
            LevelTestWord_ChooseFragment(inAnim, outAnim);
        } else if (ua.GetLevelTestMode() == TestModeEnum.Judge.GetValue()) {
            LevelTestWord_JudgeFragment(inAnim, outAnim);
        } else {
            LevelTestWord_ChooseSpellFragment(inAnim, outAnim);
        }
    }

    /**
     * Common-test choose question: one fragment is reused for the round, and the round ends
     * through CommonLevelTestFinish. There is no per-answer pop-up check; pop-ups come only
     * between rounds.
     */
    private void LevelTestWord_ChooseFragment(int inAnim, int outAnim) {
        final ChooseFragment frg = new ChooseFragment();
        frg.updateCountTime(10);
        frg.initData(AnswerGenerator.genChooseExplanaParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, testTotalWords.remove(0)));
        frg.updateTitle(getCommonLevelTestTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object object) {
                if (((ChooseFragment) object).IsChooseRight()) {
                    testRightWords.add(ChooseFragment._wordName);
                } else {
                    testWrongWords.add(ChooseFragment._wordName);
                }
                if (testTotalWords.size() <= 0) {//答题结束
                    CommonLevelTestFinish();
                    // The return stops the next-word step, since the queue is empty.
                    return;
                }
                String word = testTotalWords.remove(0);
                frg.updateData(AnswerGenerator.genChooseExplanaParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, word));
                frg.updateTitle(getCommonLevelTestTitle());

            }
        }, new OnCommonListener() {//发音按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        }, new OnClickListener() {//单词讲解按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        });
        frg.initReportBtn(null);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        MainActivity.SetOuterFragment(frg, inAnim, outAnim);//切换到选择题界面
    }

    /**
     * True/false question for a common round, with the same single-fragment flow and round end as
     * the choose variant.
     */
    private void LevelTestWord_JudgeFragment(int inAnim, int outAnim) {
        final JudgeFragment frg = new JudgeFragment();
        frg.updateCountTime(10);
        frg.initData(AnswerGenerator.genJudgeParam(app.IndexDic, null, testTotalWords.remove(0)));
        frg.updateTitle(getCommonLevelTestTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object object) {
                if (((JudgeFragment) object).IsChooseRight()) {
                    testRightWords.add(JudgeFragment._wordName);
                } else {
                    testWrongWords.add(JudgeFragment._wordName);
                }
                if (testTotalWords.size() <= 0) {//答题结束
                    CommonLevelTestFinish();
                    // Ends the round; CommonLevelTestFinish decides between the report and the
                    // next round.
                    return;
                }
                String word = testTotalWords.remove(0);
                frg.updateData(AnswerGenerator.genJudgeParam(app.IndexDic, null, word));
                frg.updateTitle(getCommonLevelTestTitle());

            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object object) {
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        });
        frg.initReportBtn(null);
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        MainActivity.SetOuterFragment(frg, inAnim, outAnim);
    }

    /**
     * Choose-spell question for a common round, using the reused-fragment pattern of the other
     * choice styles.
     */
    private void LevelTestWord_ChooseSpellFragment(int inAnim, int outAnim) {
        final ChooseSpellFragment frg = new ChooseSpellFragment();
        frg.updateCountTime(10);
        frg.initData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, testTotalWords.remove(0)));
        frg.updateTitle(getCommonLevelTestTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object object) {
                if (((ChooseSpellFragment) object).IsChooseRight()) {
                    testRightWords.add(ChooseSpellFragment._wordName);
                } else {
                    testWrongWords.add(ChooseSpellFragment._wordName);
                }
                // After the last answer the round result goes to CommonLevelTestFinish.
                if (testTotalWords.size() <= 0) {//答题结束
                    CommonLevelTestFinish();
                    return;
                }
                String word = testTotalWords.remove(0);
                frg.updateData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, word));
                frg.updateTitle(getCommonLevelTestTitle());

            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object object) {
                String word = ChooseSpellFragment._wordName;
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object object) {
                String word = ChooseSpellFragment._wordName;
            }
        });
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        MainActivity.SetOuterFragment(frg, inAnim, outAnim);
    }


    /**
     * Spell question for a common round: a new fragment per word, chained through the answer
     * callback. The word must be non-empty, and the fragment is filled with the dictionary node's
     * own Word and brief explanation.
     */
    private void LevelTestWord_SpellFragment(String word, final int inAnim, final int outAnim) {
        if (Tools.IsNullOrEmpty(word)) {
            return;
        }

        final SpellFragment frg = new SpellFragment();
        frg.updateTitle(getCommonLevelTestTitle());
        frg.updateCountTime(20);
        frg.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean isRight, Object object) {
                SpellFragment frg = (SpellFragment) object;
                if (isRight) {
                    testRightWords.add(SpellFragment._wordName);
                } else {
                    testWrongWords.add(SpellFragment._wordName);
                }

                if (testTotalWords.size() <= 0) {//答题结束
                    CommonLevelTestFinish();
                    return;
                }
                String nextWord = testTotalWords.remove(0);

                // The same animation ids are forwarded to every later word in the round.
                LevelTestWord_SpellFragment(nextWord, inAnim, outAnim);

            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object object) {

            }
        });
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);//退回到选择测试单元界面
            }
        });
        // The node is looked up only after the listeners are set, just before filling and showing
        // the fragment.
        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(word);
        frg.initData(node.Word, node.BriefExplanation);
        MainActivity.SetOuterFragment(frg, inAnim, outAnim);
    }


    /**
     * Speak question for a common round, right at a voiceScore of 60 or more. The fragment is
     * always shown with no animation; inAnim and outAnim are only passed on to the next word.
     */
    private void LevelTestWord_SpeakExplanaFragment(String word, final int inAnim, final int outAnim) {
        if (Tools.IsNullOrEmpty(word)) {
            return;
        }

        final SpeakExplanaFragment frg = new SpeakExplanaFragment();
        frg.updateCountTime(20);
        frg.updateTitle(getCommonLevelTestTitle(), false);
        frg.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
        frg.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object object) {
                SpeakExplanaFragment frg = (SpeakExplanaFragment) object;
                if (frg.voiceScore >= 60) {
                    testRightWords.add(frg.getWordName());
                } else {
                    testWrongWords.add(frg.getWordName());
                }
                // On an empty queue the round ends here, and no next speak fragment is built.
                if (testTotalWords.size() <= 0) {
                    CommonLevelTestFinish();
                    return;
                }
                String word = testTotalWords.remove(0);

                LevelTestWord_SpeakExplanaFragment(word, inAnim, outAnim);

            }
        }, new OnCommonListener() {//点击word发音按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                SpeakExplanaFragment frg = (SpeakExplanaFragment) object;
                MainActivity.readWord(frg.getWordName(), 1);
            }
        }, new OnClickListener() {//单词讲解按钮的事件
            @Override
            public void procOnClickEvent(Object object) {
                SpeakExplanaFragment frg = (SpeakExplanaFragment) object;
                String word = frg.getWordName();
                MainActivity.ReadWord(word, word, SoundDataEnum.Word, 0, 1, 100);
            }
        });
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                ChooseLevelTestUnit(0, 0);
            }
        });
        frg.initData((OneIndexNode) app.IndexDic.GetValue(word));
        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    /**
     * Closes a common round. It stamps the end time, clamps a negative duration to 0 and hands the
     * right count to the tester. Then it either builds the final report, when the tester says it
     * is finished, or raises the round and starts the next one with words from the tester.
     */
    private void CommonLevelTestFinish() {
        bEndTime = Tools.getNowLong();
        long ts = (bEndTime - bBeginTime) / 1000;
        if (ts < 0) {
            ts = 0;
        }

        //先更新一次水平
        levelTester.updateLevel(testRightWords.size());

        // isFinished is asked only after updateLevel, so the round just played decides whether
        // another one follows.
        if (levelTester.isFinished()) {
            //测试结束，给出结论
            LevelTestReportInfo testInfo = new LevelTestReportInfo();
            if (!Tools.IsNullOrEmpty(app.UserInfo.CurrentUserData.UserRealName)) {
                testInfo.UserName = app.UserInfo.CurrentUserData.UserRealName;
            } else {
                testInfo.UserName = app.UserInfo.CurrentUserData.UserNickName;
            }
            // The report screen takes the id from the current user data, while ReportLevelTestInfo
            // uploads the last login id from the system config.
            testInfo.UserId = app.UserInfo.CurrentUserData.UserId;
            testInfo.TimeStamp = Tools.getNowLong();
            testInfo.UseTimeSecond = (int) ts;
            LevelTestResult testResult = levelTester.getLevelTestResult();
            testInfo.WordSum = testResult.WordSum;
            testInfo.LevelString = testResult.LevelString;
            testInfo.TestResult = testResult.TestResult;
            testInfo.TestAnalysis = testResult.TestAnalysis;
            testInfo.StudySuggest = testResult.StudySuggest;
            // The upload runs on its own thread and does not wait for the report screen.
            ReportLevelTestInfo(testResult);//上报水平测试结果

            String title = app.getResources().getString(R.string.title_level);
            ReportLevelTestFragment reportLevelTestFrg = new ReportLevelTestFragment();
            reportLevelTestFrg.updateTitle(title);
            // Back from the report returns to the test chooser through Start.
            reportLevelTestFrg.initBackRunnable(new Runnable() {
                @Override
                public void run() {
                    //返回到测评开始
                    Start(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            reportLevelTestFrg.initData(testInfo);
            MainActivity.SetOuterFragment(reportLevelTestFrg, R.anim.slide_in_right, R.anim.slide_out_left);//进入测试结果界面
            // A final pop-up with no listeners; ShowColorEggPop drops it unless earn mode and
            // level-test pocket money are both on.
            ShowColorEggPop(PocketMoneyTypeEnum.Exam);
        } else {
            // The round is raised before the next round starts, so its title shows the new number.
            testRound++;
            // In earn mode with the level-test pocket money open, the next round starts only from
            // the pop-up's hide callback; otherwise it starts at once.
            if (app.IsEarnMode() && app.OpenLevelTestPocketMoney()) {//检测是否需要红包问题
                // The next round starts only from the pop-up's hide callback; the guard above
                // checks the same two conditions ShowColorEggPop checks, so the callback is relied
                // on only when the pop-up will actually show.
                ShowColorEggPop(PocketMoneyTypeEnum.Exam, null, new OnCommonListener() {
                    @Override
                    public void procOnClickEvent(Object object) {
                        //继续测试
                        BeginOneRoundLevelTestWord(levelTester.getTestWords(), 0, 0);
                    }
                });
            } else {
                //继续测试
                BeginOneRoundLevelTestWord(levelTester.getTestWords(), 0, 0);
            }
        }

    }


    /**
     * A null result sends nothing. Otherwise a LevelTestInfo is built on a new thread from the
     * result's fields, the last login user id and the current time, and then uploaded; any
     * exception is dropped.
     */
    private void ReportLevelTestInfo(final LevelTestResult obj) {
        if (obj == null) {
            return;
        }
        new Thread(() -> {
            try {
                LevelTestInfo info = new LevelTestInfo();
                info.UserId = (int) app.SysConfig.LastLoginUserID;
                info.WordSum = obj.WordSum;
                info.LevelDesp = obj.LevelString;
                info.Result = obj.TestResult;
                info.Analysis = obj.TestAnalysis;
                info.Suggestion = obj.StudySuggest;
                info.TimeStamp = Tools.getNowLong();
                DataReport.ReportJson(info);
            } catch (Exception exp) {

            }
        }).start();
    }

    //每答完一定数量的词检测一次是否弹出彩蛋
    private boolean CanShowColorEgg() {
        // While words remain queued, the check passes on multiples of 10 answers: 20 answered is
        // true, 21 false. After the last answer, the queue is empty and the check passes only if
        // answered/10 is at least 5: a 50-word scope test gives 5 and passes, while 49 answers
        // give 4 and do not.
        if (testTotalWords != null) {
            if (testTotalWords.size() == 0) {
                int ts = (testRightWords.size() + testWrongWords.size()) / forceCheckPopPerWord;
                if (ts >= 5) {
                    return true;
                }
            } else {
                if ((testRightWords.size() + testWrongWords.size()) % forceCheckPopPerWord == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a pop-up without pause or resume listeners.
     */
    private void ShowColorEggPop(PocketMoneyTypeEnum pmteType) {
        ShowColorEggPop(pmteType, null, null);
    }

    /**
     * Does nothing outside earn mode or when level-test pocket money is off. Otherwise it builds
     * the pop-up from the type's value, attaches the two listeners and shows it as the outer
     * function fragment with no animation.
     */
    private void ShowColorEggPop(PocketMoneyTypeEnum pmteType, OnCommonListener determinState, OnCommonListener hideState) {
        if (!app.IsEarnMode()) {
            return;
        }
        if (app.OpenLevelTestPocketMoney()) {
            MainActivity.ColorEggPopFragment colorEggPopFrg = new MainActivity.ColorEggPopFragment(pmteType.GetValue());
            colorEggPopFrg.updateEvent(determinState, hideState);
            MainActivity.SetOuterFunctionFragment(colorEggPopFrg, 0, 0);
        }
    }


    // 开始水平测试
    public void Start(int inAnim, int outAnim) {
        // Public entry point: every level test starts from the chooser, and report back actions
        // return here.
        ChooseLevelTestUnit(inAnim, outAnim);
    }

}
