/*
 * Runs a letter listening quiz as a chain of fragment screens: the user picks a review scope, a
 * countdown plays, then each letter is asked as a multiple-choice question until the queue
 * empties, and a report is built, uploaded on a background thread and shown. The chosen scope
 * title selects one of the LetterTools queries, and the shuffled result is copied into
 * currentStudyWords, the fixed set, and testTotalWords, the pending queue. Each answer callback
 * records the letter as right or wrong and then pulls the next one, so control moves forward only
 * through those callbacks. Progress, color-egg timing and the score all come from the sizes of
 * these shared lists, which is why BeginTestWord must reset them before each run.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserData;
import com.midenor.config.WordTestInfo;
import com.midenor.dictionary.ExamTypeEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.ExamReportListFragment;
import com.midenor.ui.fragment.ReportExamFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LetterTestManager {
    /**
     * Full letter set of the current run, unchanged while it lasts; its size minus the queue size
     * gives how many letters have been asked so far, counting the one on screen.
     */
    private List<String> currentStudyWords = new ArrayList<String>();
    /**
     * Letters still to ask, consumed from the front with remove(0) one per question; an empty
     * queue means the run is over.
     */
    private List<String> testTotalWords = new ArrayList<String>();
    private List<String> testRightWords = new ArrayList<String>();
    /**
     * Letters answered wrong, kept free of duplicates by the contains check in the answer handler.
     */
    private List<String> testWrongSpellWords = new ArrayList<String>();

    private MideNorApplication app = null;

    private long bBeginTime = 0;//开始考试时间
    private long bEndTime = 0;//交卷时间

    private String examTypeString = "";
    private ExamTypeEnum examType = ExamTypeEnum.LetterTest;

    /**
     * Seconds the countdown screen runs before the first question appears.
     */
    private int TestCountDownSecond = 3;

    /**
     * With 5, CanShowColorEgg fires on the 6th, 11th, 16th question and so on, because the asked
     * count must be above 1 and leave remainder 1.
     */
    private static final int forceCheckPopPerWord = 5;//5个单词弹出一次验证

    public LetterTestManager(MideNorApplication app) {
        this.app = app;
    }

    /**
     * The order here is the order shown in ChooseUnitFragment, and the chosen string comes back to
     * getReviewLetters, which matches it by equals against these same resources.
     */
    public List<String> getUnitTitles() {
        List<String> list = new ArrayList<String>();
        list.add(app.getResources().getString(R.string.learn_today_unit_text));
        list.add(app.getResources().getString(R.string.learn_yestoday_unit_text));
        list.add(app.getResources().getString(R.string.learn_this_week_unit_text));
        list.add(app.getResources().getString(R.string.learn_last_week_unit_text));
        list.add(app.getResources().getString(R.string.learn_before_last_week_unit_text));
        list.add(app.getResources().getString(R.string.learn_all_unit_text));
        list.add(app.getResources().getString(R.string.all_letter_unit_text));
        return list;
    }

    /**
     * Returns LetterTest whatever title is passed.
     */
    private ExamTypeEnum getExamType(String unitTitle) {
        ExamTypeEnum type = ExamTypeEnum.LetterTest;
        return type;
    }

    /**
     * An empty or unknown title gives an empty list; a query that finds no user data gives null,
     * and the caller treats both as nothing to test.
     */
    private List<String> getReviewLetters(String unitTitle) {
        List<String> letters = new ArrayList<String>();
        if (Tools.IsNullOrEmpty(unitTitle)) return letters;
        if (unitTitle.equals(app.getResources().getString(R.string.learn_today_unit_text))) {
            letters = getLetters_LearnToday();
        } else if (unitTitle.equals(app.getResources().getString(R.string.learn_yestoday_unit_text))) {
            letters = getLetters_LearnYestoday();
        } else if (unitTitle.equals(app.getResources().getString(R.string.learn_this_week_unit_text))) {
            letters = getLetters_LearnThisWeek();
        } else if (unitTitle.equals(app.getResources().getString(R.string.learn_last_week_unit_text))) {
            letters = getLetters_LearnLastWeek();
        } else if (unitTitle.equals(app.getResources().getString(R.string.learn_before_last_week_unit_text))) {
            letters = getLetters_LearnBeforeLastWeek();
        } else if (unitTitle.equals(app.getResources().getString(R.string.learn_all_unit_text))) {
            letters = getLetters_LearnAll();
        } else if (unitTitle.equals(app.getResources().getString(R.string.all_letter_unit_text))) {
            letters = getLetters_All();
        }
        if (letters != null && letters.size() > 0) {
            // Randomizes the question order in place; the lists come from fresh ArrayLists or a
            // fresh array, so only this run's order changes.
            Collections.shuffle(letters);
        }
        return letters;
    }

    private List<String> getLetters_LearnToday() {
        UserData ud = LetterTools.getCurrentUserData(this.app);
        // A days value of 0 keeps letters first remembered today or later.
        return LetterTools.getRecentLearnLetters(ud, 0);
    }

    private List<String> getLetters_LearnYestoday() {
        UserData ud = LetterTools.getCurrentUserData(this.app);
        return LetterTools.getYestodayLearnLetters(ud);
    }

    private List<String> getLetters_LearnThisWeek() {
        UserData ud = LetterTools.getCurrentUserData(this.app);
        return LetterTools.getThisWeekLearnLetters(ud);
    }

    private List<String> getLetters_LearnLastWeek() {
        UserData ud = LetterTools.getCurrentUserData(this.app);
        return LetterTools.getLastWeekLearnLetters(ud);
    }

    private List<String> getLetters_LearnBeforeLastWeek() {
        UserData ud = LetterTools.getCurrentUserData(this.app);
        return LetterTools.getBeforeLastWeekLearnLetters(ud);
    }

    private List<String> getLetters_LearnAll() {
        UserData ud = LetterTools.getCurrentUserData(this.app);
        return LetterTools.getAllLearnLetters(ud);
    }

    private List<String> getLetters_All() {
        return LetterTools.getAllLetters();
    }


    /**
     * Appends progress, e.g. 10 letters with 7 still queued while the third is on screen gives 10
     * - 7 = 3, shown as "(3/10)".
     */
    private String getExamTitle() {
        String examTitle =app.getResources().getString(R.string.title_letter_test);
        if (testTotalWords != null && currentStudyWords != null) {
            examTitle += "(" + (currentStudyWords.size() - testTotalWords.size()) + "/" + currentStudyWords.size() + ")";
        }
        return examTitle;
    }

    /**
     * Builds the scope screen: choosing a scope starts the test, and the report button opens the
     * history list, whose back action rebuilds this screen with slide-back animations.
     */
    private void ChooseExamUnit(int enterAnim, int exitAnim) {
        ChooseUnitFragment cuf = new ChooseUnitFragment();
        cuf.updateTitle(app.getResources().getString(R.string.title_choose_letter_test_scope));
        cuf.initEvent(new OnChooseUnitListener() {
            @Override
            public void procEvent(String t) {
                examTypeString = t;
                examType = getExamType(t);
                List<String> letters = getReviewLetters(t);
                // Null or empty result shows a toast and leaves the user on the scope screen.
                if (letters == null || letters.size() == 0) {
                    app.mainActivity.ShowToast(app.getResources().getString(R.string.no_test_letter_toast));
                } else {
                    BeginTestWord(letters);
                }
            }
        });
        cuf.initReportBtn(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object obj) {
                ExamReportListFragment erlf = new ExamReportListFragment();
                erlf.initTitle(app.getResources().getString(R.string.title_letter_test_list));
                erlf.initRequestUrl(
                        SysConfiguration.AppInterfaceUrl + "?op=get_one_student_all_letter_exam_report_infos&uid=" + app.SysConfig.LastLoginUserID);
                erlf.initBackRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChooseExamUnit(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
                MainActivity.SetOuterFragment(erlf, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        cuf.initData(getUnitTitles());
        MainActivity.SetOuterFragment(cuf, enterAnim, exitAnim);
    }

    /**
     * Clears all four lists before copying, so a new run never inherits answers or counts from the
     * previous one.
     */
    private void BeginTestWord(List<String> letters) {
        currentStudyWords.clear();
        testTotalWords.clear();
        testRightWords.clear();
        testWrongSpellWords.clear();
        if (letters != null) {
            for (String word : letters) {
                currentStudyWords.add(word);
                testTotalWords.add(word);
            }
        }
        TestWord();
    }

    /**
     * Needs a non-empty queue, since remove(0) on an empty list throws; the only caller reaches
     * here after the scope handler has checked the letter list is non-empty.
     */
    private void TestWord() {
        bBeginTime = Tools.getNowLong();
        String w = testTotalWords.remove(0);
        TestWordCountDown(w);
    }

    /**
     * The first listener runs when the countdown ends and opens the first question; the second
     * returns to scope selection.
     */
    private void TestWordCountDown(final String wordName) {
        final CountDownFragment countDownFragment = new CountDownFragment();
        countDownFragment.updateParam(TestCountDownSecond);
        countDownFragment.updateEvent(new com.midenor.ui.listener.OnCommonListener() {
                                          @Override
                                          public void procOnClickEvent(Object obj) {
                                              // Restamps the start time so the reported duration
                                              // leaves out the countdown.
                                              bBeginTime = Tools.getNowLong();
                                              TestWordCheckSound(wordName);
                                          }
                                      },
                new com.midenor.ui.listener.OnCommonListener() {
                    @Override
                    public void procOnClickEvent(Object obj) {
                        ChooseExamUnit(0, 0);
                    }
                });
        MainActivity.SetOuterFragment(countDownFragment, 0, 0);
    }

    /**
     * Shows one question; the letter must already be off the queue so that the title and color-egg
     * counts include it. An empty name returns without changing screens.
     */
    private void TestWordCheckSound(final String wordName) {
        if (Tools.IsNullOrEmpty(wordName)) return;
        final ChooseWordFragment frg = new ChooseWordFragment();
        frg.initShowListenPic(true);
        frg.updateCountTime(app.GetTestSpellTime());
        frg.updateTitle(getExamTitle());
        frg.initData(AnswerGenerator.genChooseLetterParam(wordName));
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String option, Object source) {
                ChooseWordFragment wf = (ChooseWordFragment) source;
                // A wrong answer is added once and marks the letter as not memorized; a right one
                // is appended, and each letter is asked only once per run.
                if (!wf.IsChooseRight()) {
                    if (!testWrongSpellWords.contains(wordName)) {
                        testWrongSpellWords.add(wordName);
                    }
                    LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
                } else {
                    testRightWords.add(wordName);
                }
                ProcNextTest();
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object obj) {
                // When a color-egg popup is due, the sound is left to the popup's OK handler
                // instead of playing under the popup.
                if (CanShowColorEgg() == false) {
                    MainActivity.readWord(ChooseWordFragment._wordName, 1);
                }
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object obj) {
                MainActivity.readWord(ChooseWordFragment._wordName, 1);
            }
        });
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                // Back goes to the existing scope screen looked up by name rather than building a
                // new one.
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);
        // The popup sits over the question: cancel ends the answer timer, and OK restarts it and
        // plays the letter.
        if (CanShowColorEgg() == true) {
            ShowColorEggPop(PocketMoneyTypeEnum.StudyLetterTest,
                    new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object obj) {
                            frg.EndCountDownTime();
                        }
                    }, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object obj) {
                            frg.InitCountDownTime();
                            MainActivity.readWord(ChooseWordFragment._wordName, 1);
                        }
                    });
        }
    }

    /**
     * Called after each answer; later letters go straight to the question with no countdown.
     */
    private void ProcNextTest() {
        if (testTotalWords.size() <= 0) {
            TestFinish();
            return;
        }
        String w = testTotalWords.remove(0);
        TestWordCheckSound(w);
    }

    /**
     * The end time is stamped before the report is built so the duration covers the whole run.
     */
    private void TestFinish() {
        bEndTime = Tools.getNowLong();
        WordTestInfo report = getWordTestInfo(currentStudyWords, testRightWords, testWrongSpellWords);
        reportWordTestInfo(report);
        // Static value read by the report screen to decide where its back action goes.
        ReportExamFragment.BackFragment = ChooseUnitFragment.Name;
        ReportExamFragment frg = new ReportExamFragment();
        frg.updateTitle(app.getResources().getString(R.string.title_letter_test_list));
        frg.initData(report);
        MainActivity.SetOuterFragment(frg, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @SuppressWarnings("unused")
    private void ProcNextTestOld() {
    }


    /**
     * Percent of the set not answered wrong, cut to two decimals: 3 letters with 1 wrong gives 2/3
     * * 10000 = 6666.67, cast to 6666, returned as 66.66.
     */
    private double getScore() {
        int count = (int) (((currentStudyWords.size() - testWrongSpellWords.size()) * 1.0) / currentStudyWords.size() * 10000);
        return count / 100.0;
    }

    //是否达到60分
    private boolean isScoreOK() {
        // Counts only letters already asked, so a partly done run is scored on what was answered;
        // none asked gives false.
        int learnCount = currentStudyWords.size() - testTotalWords.size();
        if (learnCount == 0) return false;
        int count = (int) (((testRightWords.size() * 1.0) / learnCount) * 10000);
        return count / 100.0 >= 60;
    }

    //是否可以显示彩蛋（本次考试已达指定拼写个单词数）
    private boolean CanShowColorEgg() {
        // Both earn switches must be on before any count is checked.
        if (app.IsEarnMode() == false) return false;
        if (app.IsOpenLetterStudyEarn() == false) return false;
        if (testTotalWords == null || currentStudyWords == null) return false;
        int testedCount = currentStudyWords.size() - testTotalWords.size();
        int mod = testedCount % forceCheckPopPerWord;
        if (testedCount > 1 && mod == 1) {
            return true;
        }
        return false;
    }

    //是否可以显示最后一次彩蛋（本次考试已完成，已考个数满足条件，且成绩达到60分）
    private boolean CanShowLastColorEgg() {
        if (testTotalWords == null || currentStudyWords == null) return false;
        int mod = (currentStudyWords.size() - testTotalWords.size()) % forceCheckPopPerWord;
        if (testTotalWords.size() == 0 && (mod == 0 || (mod > 2))) {
            if (isScoreOK() == true) {
                return true;
            }
        }
        return false;
    }

    private void ShowColorEggPop(PocketMoneyTypeEnum popType, OnCommonListener evtCancel, OnCommonListener evtOK) {
        // Repeats the earn-mode checks, so the popup is skipped if either switch is off at the
        // moment it would appear.
        if (app.IsEarnMode() == false) return;
        if (app.IsOpenLetterStudyEarn() == false) return;
        MainActivity.ColorEggPopFragment popFragment = new MainActivity.ColorEggPopFragment(popType.GetValue());
        popFragment.updateEvent(evtCancel, evtOK);
        MainActivity.SetOuterFunctionFragment(popFragment, 0, 0);
    }

    /**
     * Uploads off the UI thread so screen changes are not held up; a null report, from a run with
     * nothing answered, is not sent.
     */
    private void reportWordTestInfo(final WordTestInfo item) {
        if (item == null) return;
        new Thread(() -> {
            try {
                // Any exception from the upload is caught inside the thread and does not reach the
                // screen flow.
                DataReport.ReportJson(item);
            } catch (Exception ex) {
            }
        }).start();
    }

    /**
     * Returns null when any list is null, the set is empty or nothing was answered, so callers
     * must allow for no report.
     */
    public WordTestInfo getWordTestInfo(List<String> studyWords, List<String> rightWords, List<String> wrongWords) {
        if (studyWords == null || rightWords == null || wrongWords == null) return null;
        if (studyWords.size() == 0) return null;//默写0个单词
        if (rightWords.size() == 0 && wrongWords.size() == 0) return null;//没有开始作答

        WordTestInfo item = new WordTestInfo();
        item.UserId = (int) app.SysConfig.LastLoginUserID;
        item.UserName = app.getUserName();
        item.Type = examType.GetValue();
        item.WordBookName = ExamTypeEnum.GetStringDesp(examType.GetValue());
        item.UnitIndex = 0;

        item.Notes = this.examTypeString;
        // Joins the set with pipes, e.g. ["a","b","c"] gives "a|b|c"; the same builder is cleared
        // and reused for the wrong list.
        StringBuilder info = new StringBuilder();
        if (studyWords.size() > 0) {
            item.UnitWordSum = studyWords.size();
            for (int i = 0; i < studyWords.size(); i++) {
                if (i > 0) {
                    info.append("|");
                }
                info.append(studyWords.get(i));
            }
            item.WordList = info.toString();
        }
        info.setLength(0);
        item.ExplanaWrongLog = "";
        info.setLength(0);
        if (wrongWords.size() > 0) {
            for (int i = 0; i < wrongWords.size(); i++) {
                if (i > 0) {
                    info.append("|");
                }
                info.append(wrongWords.get(i));
            }
            item.SpellWrongLog = info.toString();
        }
        // All right only when nothing was wrong and every letter in the set has a right answer.
        if (wrongWords.size() == 0 && rightWords.size() > 0 && rightWords.size() == studyWords.size()) {
            item.IsAllRight = true;
        }
        item.BeginTime = this.bBeginTime;
        item.EndTime = this.bEndTime;
        // Duration in whole seconds, rounded down, with a floor of 1: 800 ms gives 0, which
        // becomes 1.
        long totalTime = (bEndTime - bBeginTime) / 1000;
        if (totalTime <= 0) totalTime = 1;
        item.TestTotalTime = totalTime;
        item.TotalScore = getScore();
        return item;
    }

    /**
     * Public entry point; the animations apply to the first scope screen only.
     */
    public void Start(int enterAnim, int exitAnim) {
        ChooseExamUnit(enterAnim, exitAnim);
    }

}
