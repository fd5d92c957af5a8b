/*
 * Runs a quick review test of words the current user has already met. The user picks a review
 * range from a list of localized titles, and the matching words are fetched and shuffled. They are
 * then shown one at a time, either as a multiple-choice question or as a spoken-explanation
 * exercise, depending on the user's review mode. Each answer updates the word's memorization data
 * and goes into the right or wrong list, and each wrong word is reported at once. When the queue
 * empties, a test summary is reported on a background thread, a report screen is shown, and in
 * earn mode a color-egg pop-up may appear every ten answered words and at the end. Start is the
 * entry point, and every later step is driven by fragment callbacks.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.TestModeEnum;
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
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.ReportReviewFragment;
import com.midenor.ui.fragment.ReviewReportListFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnReadFinishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StarterReviewManager {
    private MideNorApplication app;

    public StarterReviewManager(MideNorApplication app) {
        this.app = app;
    }

    /**
     * Full word list of the current run in its shuffled order. It is never consumed, so its size
     * is the total used for the progress title, the report word list and the score denominator.
     */
    private List<String> currentStudyWords = new ArrayList<>();  // 每次开始测试的词
    /**
     * Queue of words not yet shown. Each question takes its word with remove(0), so the size is
     * the count still waiting.
     */
    private List<String> testTotalWords = new ArrayList<>();
    /**
     * Filled by the answer callbacks; with testWrongWords, its size gives the number of words
     * answered so far.
     */
    private List<String> testRightWords = new ArrayList<>();
    private List<String> testWrongWords = new ArrayList<>();

    /**
     * The order here is the order shown in the unit chooser. Each string must equal one tested in
     * getReviewWords, because the chosen title is matched back by string equality.
     */
    public List<String> getUnitTitles() {
        List<String> items = new ArrayList<>();

        items.add(app.getResources().getString(R.string.learn_today_anti_forget_text));
        items.add(app.getResources().getString(R.string.learn_today_unit_text));
        items.add(app.getResources().getString(R.string.review_today_unit_text));
        items.add(app.getResources().getString(R.string.all_learn_review_today_unit_text));

        items.add(app.getResources().getString(R.string.learn_yestoday_unit_text));
        items.add(app.getResources().getString(R.string.learn_this_week_unit_text));
        items.add(app.getResources().getString(R.string.learn_last_week_unit_text));
        items.add(app.getResources().getString(R.string.learn_before_last_week_unit_text));
        items.add(app.getResources().getString(R.string.learn_all_unit_text));

        items.add(app.getResources().getString(R.string.wordbook_learned_unit_text));
        items.add(app.getResources().getString(R.string.wrong_today_unit_text));
        items.add(app.getResources().getString(R.string.wrong_two_days_unit_text));
        items.add(app.getResources().getString(R.string.wrong_week_unit_text));
        items.add(app.getResources().getString(R.string.wrong_month_unit_text));
        items.add(app.getResources().getString(R.string.wrong_all_unit_text));
        return items;
    }

    /**
     * Maps a chosen title back to its word source by comparing it with the same localized
     * resources. A null, empty or unmatched title gives an empty list, which the chooser treats as
     * nothing to review.
     */
    private List<String> getReviewWords(String title) {
        List<String> words = new ArrayList<>();
        if (Tools.IsNullOrEmpty(title)) {
            return words;
        }
        if (title.equals(app.getResources().getString(R.string.learn_today_anti_forget_text))) {
            words = getWords_LearnTodayAntiForget();
        } else if (title.equals(app.getResources().getString(R.string.learn_today_unit_text))) {
            words = getWords_LearnToday();
        } else if (title.equals(app.getResources().getString(R.string.review_today_unit_text))) {
            words = getWords_ReviewToday();
        } else if (title.equals(app.getResources().getString(R.string.all_learn_review_today_unit_text))) {
            words = getWords_LearnReviewToday();
        } else if (title.equals(app.getResources().getString(R.string.learn_yestoday_unit_text))) {
            words = getWords_LearnYestoday();
        } else if (title.equals(app.getResources().getString(R.string.learn_this_week_unit_text))) {
            words = getWords_LearnThisWeek();
        } else if (title.equals(app.getResources().getString(R.string.learn_last_week_unit_text))) {
            words = getWords_LearnLastWeek();
        } else if (title.equals(app.getResources().getString(R.string.learn_before_last_week_unit_text))) {
            words = getWords_LearnBeforeLastWeek();
        } else if (title.equals(app.getResources().getString(R.string.learn_all_unit_text))) {
            words = getWords_LearnAll();
        }

        else if (title.equals(app.getResources().getString(R.string.wrong_today_unit_text))) {
            words = getWords_WrongToday();
        } else if (title.equals(app.getResources().getString(R.string.wrong_two_days_unit_text))) {
            words = getWords_WrongInTwoDays();
        } else if (title.equals(app.getResources().getString(R.string.wrong_week_unit_text))) {
            words = getWords_WrongInWeek();
        } else if (title.equals(app.getResources().getString(R.string.wrong_month_unit_text))) {
            words = getWords_WrongInMonth();
        } else if (title.equals(app.getResources().getString(R.string.wrong_all_unit_text))) {
            words = getWords_WrongAll();
        }

        else if (title.equals(app.getResources().getString(R.string.wordbook_unit_text))) {
            words = getWords_WordBookAll();
        } else if (title.equals(app.getResources().getString(R.string.wordbook_learned_unit_text))) {
            words = getWords_WordBookLearned();
        } else if (title.equals(app.getResources().getString(R.string.wordbook_unlearned_unit_text))) {
            words = getWords_WordBookUnLearned();
        }

        // Shuffled in place so that each run asks the words in random order.
        if (words.size() > 0) {
            Collections.shuffle(words);
        }
        return words;
    }

    /**
     * Anti-forget words are capped by the app's daily maximum review count.
     */
    private List<String> getWords_LearnTodayAntiForget() {
        return BizTools.getAntiForgetWords(BizTools.getCurrentUserData(app), app.getOneDayMaxReviewWordSum());
    }

    private List<String> getWords_LearnToday() {
        return BizTools.getRecentLearnWords(BizTools.getCurrentUserData(app), 0);
    }

    private List<String> getWords_ReviewToday() {
        return BizTools.getTodayReviewWords(BizTools.getCurrentUserData(app));
    }

    private List<String> getWords_LearnReviewToday() {
        return BizTools.getTodayLearnReviewWords(BizTools.getCurrentUserData(app));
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
     * The second argument grows with the window: 0 for today, 1 for two days, 6 for a week and 29
     * for a month. Each is one less than the number of days its title names.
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


    /**
     * Word book lists are taken from the app itself rather than from the current user's data
     * object.
     */
    private List<String> getWords_WordBookAll() {
        return BizTools.getCurrenbBookAllWords(app);
    }

    private List<String> getWords_WordBookLearned() {
        return BizTools.getCurrenbBookLearnedWords(app);
    }

    private List<String> getWords_WordBookUnLearned() {
        return BizTools.getCurrenbBookUnLearnedWords(app);
    }

    /**
     * The score is right answers over answered words, truncated to two decimals. For example, 2
     * right of 3 gives 6666.66, which is cut to 6666 and becomes 66.66, so it passes the 60 mark.
     */
    private boolean isScoreOK() {
        int sum = testRightWords.size() + testWrongWords.size();
        double finalScore = (int)(testRightWords.size() * 1.0/sum * 10000) / 100.0;
        return finalScore >= 60;
    }

    /**
     * These counters are static, so they are shared by all instances. BeginReviewWord resets them
     * at the start of each run.
     */
    private static int totalForceCheckWordSum = 0;
    /**
     * The pop-up interval: one chance per this many answered words.
     */
    private static int forceCheckPopPerWord = 10;
    /**
     * Counts the pop-ups shown mid-run. The end check uses it to find how many words were answered
     * since the last one.
     */
    private static int forceCheckPopSum = 0;
    /**
     * Called after an answer is recorded, so testTotalWords.size() is the count still waiting.
     * Mid-run it fires when the answered count is a multiple of ten; with 25 words it fires after
     * 10 and after 20. At the end, when the queue is empty, it fires only if more than half an
     * interval has passed since the last pop-up. With 25 words and two pop-ups, 25 - 20 = 5 is not
     * above 5, so no pop-up shows; with 26 words the result is 6, so one shows. Every case also
     * needs isScoreOK.
     */
    private boolean CanForceCheckShowColorEgg() {
        if (testTotalWords != null) {
            if (testTotalWords.size() == 0) {
                if (totalForceCheckWordSum - forceCheckPopSum * forceCheckPopPerWord > forceCheckPopPerWord / 2) {
                    if (isScoreOK()) {
                        return true;
                    }
                }
            } else if ((totalForceCheckWordSum - testTotalWords.size()) % forceCheckPopPerWord == 0) {
                if (isScoreOK()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Outside earn mode this returns without showing anything, and neither listener is attached.
     */
    private void ShowColorEggPop(PocketMoneyTypeEnum typeEnum, OnCommonListener clickBackListener, OnCommonListener hideBackListener) {
        if (! app.IsEarnMode()) {
            return;
        }
        // The pop-up is placed through the outer-function slot with no animations, and the hide
        // listener is handed to it.
        MainActivity.ColorEggPopFragment oFrg = new MainActivity.ColorEggPopFragment(typeEnum.GetValue());
        oFrg.updateEvent(clickBackListener, hideBackListener);
        MainActivity.SetOuterFunctionFragment(oFrg, 0, 0);
    }

    /**
     * Start and end of the run as given by Tools.getNowLong. Their difference divided by 1000
     * becomes TestTotalTime.
     */
    private long bBeginTime = 0;
    private long bEndTime = 0;
    /**
     * When false, the fragment's automatic read is skipped, because the pop-up's hide listener
     * reads the word instead. Each answer sets it back to true before the pop-up decision.
     */
    boolean readWord = true;
    /**
     * Both lists get their own entries of the chosen words, so consuming the queue leaves the full
     * list intact. The list must not be empty, since ReviewWord removes the first entry at once;
     * the chooser callback checks this.
     */
    private void BeginReviewWord(List<String> reviewWords) {
        currentStudyWords.clear();
        testTotalWords.clear();
        testRightWords.clear();
        testWrongWords.clear();

        if (reviewWords != null) {
            for (String word : reviewWords) {
                currentStudyWords.add(word);
                testTotalWords.add(word);
            }
            // The counters are reset only when a list is given; with null, the previous run's
            // values stay.
            totalForceCheckWordSum = testTotalWords.size();
            forceCheckPopSum = 0;
        }

        bBeginTime = Tools.getNowLong();
        readWord = true;
        ReviewWord();
    }

    /**
     * The chosen unit title, later stored as the report's Notes field.
     */
    private String reviewTypeString = "";

    /**
     * Builds the unit chooser. The animations come from the caller, so the same screen slides in
     * from the right on start and from the left when coming back from the report list.
     */
    private void ChooseReviewUnit(int enterAnim, int exitAnim) {
        ChooseUnitFragment oFrg = new ChooseUnitFragment();
        oFrg.updateTitle(app.getResources().getString(R.string.title_choose_review_unit));
        oFrg.initEvent(new OnChooseUnitListener() {
            @Override
            public void procEvent(String selectedUnitName) {
                reviewTypeString = selectedUnitName;

                List<String> words = getReviewWords(selectedUnitName);
                // An empty range shows a toast and stays on the chooser instead of starting a run.
                // This keeps the first remove(0) from running on an empty queue.
                if (words == null || words.size() == 0) {
                    app.mainActivity.ShowToast(app.getResources().getString(R.string.no_review_word_toast));
                    return;
                }
                BeginReviewWord(words);
            }
        });
        // The report button opens the past-report list, whose back action rebuilds this chooser
        // with the reverse slide.
        oFrg.initReportBtn(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object sender) {
                ReviewReportListFragment oFrg = new ReviewReportListFragment();
                oFrg.initBackRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChooseReviewUnit(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
                MainActivity.SetOuterFragment(oFrg, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        oFrg.initData(getUnitTitles());
        MainActivity.SetOuterFragment(oFrg, enterAnim, exitAnim);
    }

    /**
     * Reads the review mode from a new UserAttribute built from the last login's attributes. Any
     * mode other than SpeakExplana uses the multiple-choice screen.
     */
    private void ReviewWord() {
        UserAttribute currentUserAttribute = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        if (currentUserAttribute.GetReviewWordsMode() == TestModeEnum.SpeakExplana.GetValue()) {
            // The first word is dequeued here, while the multiple-choice path dequeues its own
            // word inside initData.
            ReviewWord_SpeakExplanaFragment(testTotalWords.remove(0));
        } else {
            ReviewWord_ChooseWord();
        }
    }

    /**
     * Shows the 1-based position of the word on screen, because the title is built after that word
     * was dequeued. With 25 words, the first question shows (1/25).
     */
    private String getReviewTitle() {
        String reviewStr = app.getResources().getString(R.string.title_quick_review);
        if(testTotalWords == null || currentStudyWords == null) {
            return reviewStr;
        }
        reviewStr += "(" + (currentStudyWords.size() - testTotalWords.size()) + "/" + currentStudyWords.size() + ")";
        return reviewStr;
    }

    /**
     * One ChooseWordFragment is reused for the whole run; each answer feeds it the next word
     * through updateData instead of building a new screen.
     */
    private void ReviewWord_ChooseWord() {
        ChooseWordFragment oFrg = new ChooseWordFragment();
        oFrg.initShowListenPic(false);
        oFrg.updateCountTime(0);
        // The answer choices are generated from the dictionary and the user's learning records for
        // the dequeued word.
        oFrg.initData(AnswerGenerator.genChooseWordParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, testTotalWords.remove(0)));
        oFrg.updateTitle(getReviewTitle());
        oFrg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseAnswer, Object sender) {
                ChooseWordFragment oThis = (ChooseWordFragment)sender;
                // The word under test is read from the static ChooseWordFragment._wordName. Its
                // memorization data is updated before the word is filed as right or wrong.
                LearnInfoUpdater.SetMemorizeInfoToWord(app, ChooseWordFragment._wordName, oThis.IsChooseRight());
                if (oThis.IsChooseRight()) {
                    testRightWords.add(ChooseWordFragment._wordName);
                } else {
                    testWrongWords.add(ChooseWordFragment._wordName);
                    // An empty spelling is passed because a choice question has no typed answer.
                    // reportWordWrongInfo skips a record only when this value equals the word.
                    reportWordWrongInfo(ChooseWordFragment._wordName, "");
                }

                // An empty queue means this was the last word. The report is shown first, the
                // end-of-run pop-up may then appear over it, and the method returns without
                // dequeuing.
                if (testTotalWords.size() <= 0) {
                    ReviewFinish();
                    if(CanForceCheckShowColorEgg()) {
                        ShowColorEggPop(PocketMoneyTypeEnum.StarterCheckReview, null, null);
                    }
                    return;
                }
                readWord = true;
                // A mid-run pop-up turns off the automatic read and counts toward
                // forceCheckPopSum, which the end check relies on.
                if(CanForceCheckShowColorEgg()) {
                    readWord = false;
                    forceCheckPopSum++;
                    ShowColorEggPop(PocketMoneyTypeEnum.StarterCheckReview, null, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object sender) {
                            MainActivity.readWord(ChooseWordFragment._wordName, 1);
                        }
                    });
                }
                // The next word is dequeued only after the pop-up decision, so the check above saw
                // the count answered so far.
                oFrg.updateData(AnswerGenerator.genChooseWordParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, testTotalWords.remove(0)));
                oFrg.updateTitle(getReviewTitle());
            }
        }, new OnCommonListener() {
            // The fragment's automatic read hook, skipped while a pop-up is handling the read.
            @Override
            public void procOnClickEvent(Object sender) {
                if (readWord)
                    MainActivity.readWord(ChooseWordFragment._wordName, 1);
            }
        }, new OnClickListener() {
            // This listener reads the word whatever the value of readWord.
            @Override
            public void procOnClickEvent(Object sender) {
                MainActivity.readWord(ChooseWordFragment._wordName, 1);
            }
        });
        // Back leaves the run and returns to the cached chooser, which is found by name.
        oFrg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(oFrg, 0, 0);
    }

    /**
     * Builds a new SpeakExplanaFragment for each word, and the answer callback calls this method
     * again for the next word. A null or empty word ends the chain without showing anything.
     */
    private void ReviewWord_SpeakExplanaFragment(String word) {
        if (Tools.IsNullOrEmpty(word)) {
            return;
        }

        SpeakExplanaFragment oFrg = new SpeakExplanaFragment();
        oFrg.updateTitle(getReviewTitle(), true);
        oFrg.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
        oFrg.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object sender) {
                SpeakExplanaFragment oThis = (SpeakExplanaFragment)sender;
                // A spoken answer counts as right at a voice score of 60 or more.
                boolean isRight = oThis.voiceScore >= 60;
                LearnInfoUpdater.SetMemorizeInfoToWord(app, oThis.getWordName(), isRight);
                if (isRight) {
                    testRightWords.add(oThis.getWordName());
                } else {
                    testWrongWords.add(oThis.getWordName());
                    reportWordWrongInfo(oThis.getWordName(), "");
                }

                if (testTotalWords.size() <= 0) {
                    ReviewFinish();
                    if(CanForceCheckShowColorEgg()) {
                        ShowColorEggPop(PocketMoneyTypeEnum.StarterCheckReview, null, null);
                    }
                    return;
                }
                readWord = true;
                if(CanForceCheckShowColorEgg()) {
                    readWord = false;
                    forceCheckPopSum++;
                    // The next word is peeked before it is dequeued below, so the pop-up's hide
                    // listener reads the word that will be on screen.
                    final String nextWord = testTotalWords.get(0);
                    ShowColorEggPop(PocketMoneyTypeEnum.StarterCheckReview, null, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object sender) {
                            MainActivity.ReadWord(nextWord, nextWord, SoundDataEnum.Word, 0, 1, 100);
                        }
                    });
                }
                // Each call only builds and shows a fragment and then returns, so the chain
                // advances through callbacks and the call stack does not grow per word.
                ReviewWord_SpeakExplanaFragment(testTotalWords.remove(0));
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object sender) {
                SpeakExplanaFragment oThis = (SpeakExplanaFragment)sender;
                String wordName = oThis.getWordName();
                // The automatic read here also needs the app's record right, on top of readWord.
                if (readWord && MainActivity.app.hasRightToUseRecord()) {
                    MainActivity.ReadWord(wordName, wordName, SoundDataEnum.Word, 0, 1, 100);
                }
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object sender) {
                SpeakExplanaFragment oThis = (SpeakExplanaFragment)sender;
                String wordName = oThis.getWordName();
                MainActivity.ReadWord(wordName, wordName, SoundDataEnum.Word, 0, 1, 100);
            }
        });
        oFrg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
            }
        });
        // The word's dictionary entry is looked up and cast to OneIndexNode for the fragment to
        // display.
        oFrg.initData((OneIndexNode)app.IndexDic.GetValue(word));
        MainActivity.SetOuterFragment(oFrg, 0, 0);
    }

    /**
     * Called once per run, from an answer callback, after the queue is empty.
     */
    private void ReviewFinish() {
        bEndTime = Tools.getNowLong();
        long tempTestTotalTime = (bEndTime - bBeginTime) / 1000;

        WordTestInfo wordTestInfo = getWordTestInfo(currentStudyWords, testRightWords, testWrongWords);
        // The summary is handed to a background thread before the report screen is shown.
        reportWordTestInfo(wordTestInfo);

        // A static back target, so the report screen returns to the unit chooser.
        ReportReviewFragment.BackFragment = ChooseUnitFragment.Name;
        ReportReviewFragment oFrg = new ReportReviewFragment();
        oFrg.updateTitle(app.getResources().getString(R.string.title_review_report));
        oFrg.initData(wordTestInfo);
        MainActivity.SetOuterFragment(oFrg, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends one wrong-answer record on the calling thread. Nothing is sent for an empty word or
     * when the wrong spelling equals the right one.
     */
    private void reportWordWrongInfo(String rightWord, String wrongSpell) {
        if (Tools.IsNullOrEmpty(rightWord) || rightWord.equals(wrongSpell)) {
            return;
        }
        WordWrongInfo wordWrongInfo = new WordWrongInfo();
        wordWrongInfo.UserId = (int)app.SysConfig.LastLoginUserID;
        wordWrongInfo.Word = rightWord;
        wordWrongInfo.WrongSpell = wrongSpell;
        wordWrongInfo.TimeStamp = System.currentTimeMillis();
        DataReport.ReportJson(wordWrongInfo);
    }

    private void reportWordTestInfo() {
        reportWordTestInfo(getWordTestInfo(currentStudyWords, testRightWords, testWrongWords));
    }

    /**
     * Reporting runs on a new thread so the UI callback does not wait. Any exception it throws is
     * caught and dropped on that thread.
     */
    private void reportWordTestInfo(final WordTestInfo testInfo) {
        new Thread(() -> {
            try {
                DataReport.ReportJson(testInfo);
            } catch (Exception e) {

            }
        }).start();
    }

    /**
     * Returns null when any list is null, no words were chosen, or nothing was answered. Otherwise
     * it fills the fields from the lists, the stored times and the chosen title.
     */
    private WordTestInfo getWordTestInfo(List<String> orignWords, List<String> rightWords, List<String> wrongWords) {
        if (orignWords == null || rightWords == null || wrongWords == null) {
            return null;
        }
        if (orignWords.size() == 0) {
            return null;
        }
        if (rightWords.size() == 0 && wrongWords.size() == 0) {
            return null;
        }

        WordTestInfo wordTestInfo = new WordTestInfo();
        wordTestInfo.UserId = (int)app.SysConfig.LastLoginUserID;
        wordTestInfo.UserName = app.getUserName();
        wordTestInfo.Type = ExamTypeEnum.QuickReview.GetValue();
        // A fixed label used as the word book name for every quick review.
        wordTestInfo.WordBookName = "抗遗忘复习";
        wordTestInfo.UnitIndex = 0;
        wordTestInfo.Notes = reviewTypeString;


        // Words are joined with "|" and no trailing separator; for example, [a, b, c] gives a|b|c.
        StringBuilder wordListStr = new StringBuilder();
        if (orignWords != null && orignWords.size() > 0) {
            wordTestInfo.UnitWordSum = orignWords.size();
            for (int i=0; i<orignWords.size(); i++) {
                if (i > 0) {
                    wordListStr.append("|");
                }
                wordListStr.append(orignWords.get(i));
            }
            wordTestInfo.WordList = wordListStr.toString();
        }

        // The builder is cleared and reused for the wrong-word list.
        wordListStr.setLength(0);
        if (wrongWords != null && wrongWords.size() > 0) {
            for (int i=0; i<wrongWords.size(); i++) {
                if (i > 0) {
                    wordListStr.append("|");
                }
                wordListStr.append(wrongWords.get(i));
            }
            wordTestInfo.ExplanaWrongLog = wordListStr.toString();
        }

        // All-right is set only when there are no wrong answers and every chosen word was answered
        // right.
        if (wrongWords.size() == 0 && rightWords != null && rightWords.size() > 0 && rightWords.size() == orignWords.size()) {
            wordTestInfo.IsAllRight = true;
        }

        wordTestInfo.BeginTime = bBeginTime;
        wordTestInfo.EndTime = bEndTime;
        long tempTestTotalTime = (bEndTime - bBeginTime) / 1000;
        // Elapsed time raised to at least 1, so a run shorter than the divisor still records a
        // nonzero time.
        wordTestInfo.TestTotalTime =  tempTestTotalTime <= 0 ? 1 : tempTestTotalTime;

        // Unlike isScoreOK, the denominator here is all chosen words, which at ReviewFinish equals
        // the answered count. For example, 20 right of 25 gives 80.0.
        double finalScore = (int)(rightWords.size() * 1.0/orignWords.size() * 10000) / 100.0;
        wordTestInfo.TotalScore = finalScore;
        return wordTestInfo;
    }

    /**
     * Entry point: opens the unit chooser sliding in from the right.
     */
    public void Start() {
        ChooseReviewUnit(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
