/*
 * Runs one group of words through a fixed learning flow, in this order: choose a unit, an optional
 * anti-forgetting review, studying each word, a timed test, then either reading each word's
 * sentence or going straight to the "next group" screen. Each step builds a fragment, registers
 * listeners on it and shows it through MainActivity.SetOuterFragment. The user's answers come back
 * through those listeners, and the listeners call the next step, so control moves by callbacks
 * rather than by a loop. The chosen unit type, the unit list, the current unit, the current step
 * and the word list are static, so every instance shares them. Per-step queues are instance fields
 * that each Begin method refills. Test and review results go to DataReport on background threads.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.BookMark;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.UserAttribute;
import com.midenor.config.WordTestInfo;
import com.midenor.config.WordWrongInfo;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.ExamTypeEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.OneStudyUnitInfo;
import com.midenor.dictionary.StudyUnitTypeEnum;
import com.midenor.dictionary.WordBook;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChoosePicFragment;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.OperationFragment;
import com.midenor.ui.fragment.SpeakFragment;
import com.midenor.ui.fragment.StudyUnitFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseStudyUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnGetStudyUnitListener;
import com.midenor.ui.listener.OnReadFinishListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 启程学习流程：学习单词，测试单词，读句子，背单词
 * 该类负责【一组】单词的学习过程实现
 * 所有用户操作都以事件的方式返回（动作事件、结束事件），该类实现各个事件的操作
 * 用户操作有：单词测试通过、单词测试失败、读句子结束、完成合成语素任务
 * 各个事件处理分为两部分：界面部分，数据处理部分
 */
public class StarterStudyManager {
    /**
     * Application object used for resources, user data, settings and persistence; every step reads
     * user data through it.
     */
    private MideNorApplication app;//用于访问主界面资源
    //--------------数据
    private static StudyUnitTypeEnum studyUnitType = StudyUnitTypeEnum.WordBook;
    /**
     * Units last returned to the chooser, kept so bookmark updates can locate the unit that
     * follows the finished one.
     */
    private static List<OneStudyUnitInfo> studyUnitInfos = new ArrayList<>();
    /**
     * Unit picked in the chooser; its UnitIndex drives bookmark progress and the reported unit
     * index.
     */
    private static OneStudyUnitInfo currentUnit = null;
    /**
     * Read by GoToNextStep after the review; the chooser sets it to StudyWord, so a newly chosen
     * unit always starts at studying.
     */
    private static LearnStepEnum learnStep = LearnStepEnum.StudyWord;//正在执行中的步骤
    /**
     * Number of mid-review reward pops shown in the current review; ForgetCheck resets it to zero.
     */
    private static int forceCheckPopSum = 0;//启程复习过程中已经弹出弹窗的个数
    /**
     * Interval in answered review words between mid-review reward pops; 10 gives a pop after the
     * 10th, 20th and later answers.
     */
    private static int forceCheckPopPerWord=10;//启程复习过程中每多少次弹出弹窗
    //当前需要学习、测试的单词列表
    private static List<String> currentStudyWords = new ArrayList<>();
    //备份数据
    private List<String> forgetCheckBackWords = new ArrayList<>();//所有需要忘记复习检测的单词
    /**
     * Queue of review words not yet shown; ForgetCheck fills it from forgetCheckBackWords and
     * takes one word off the front for each question.
     */
    private List<String> forgetCheckWords = new ArrayList<>();//还需要忘记复习检测的单词
    /**
     * Correct review answers, one entry per answer, reported when the review ends.
     */
    private List<String> forgetCheckRightWords = new ArrayList<>();//忘记复习时，回答正确的单词列表
    /**
     * Wrong review answers, one entry per answer, reported when the review ends.
     */
    private List<String> forgetCheckWrongWords = new ArrayList<>();//忘记复习时，回答错误的单词列表
    /**
     * Queue of words still to study; BeginStudyWord copies currentStudyWords into it, and each
     * word is removed when it is shown.
     */
    private List<String> studiedWords = new ArrayList<>();//当前正在学习的单词
    /**
     * Queue of words still to test; TestWord copies currentStudyWords into it and takes one word
     * off the front per question.
     */
    private List<String> testTotalWords = new ArrayList<>();//测试的所有单词
    /**
     * Words answered correctly in both test questions, without duplicates; success requires this
     * to match the whole group.
     */
    private List<String> testRightWords = new ArrayList<>();//测试回答正确的单词
    /**
     * Words that failed either test question, without duplicates; one entry is enough to end the
     * current test run.
     */
    private List<String> testWrongWords = new ArrayList<>();//测试回答错误的单词
    /**
     * Queue of words whose sentence is still to be read; its size also drives the progress shown
     * in the sentence title.
     */
    private List<String> readSentenceWords = new ArrayList<>();//读句子的单词
    /**
     * One pronunciation score per read-aloud attempt, including repeats after wrong answers;
     * passed to the reward pop when studying ends.
     */
    private List<Integer> voiceScores=new ArrayList<>();//启程学习，读单词获得的评测分数
    //--------------参数
    private int ForceCheckOneceMaxWord=10;//启程忘记复习时，一次最多复习的单词个数
    /**
     * Number of times the word is played, both on the read-aloud screen and by its replay button.
     */
    private int StudyWordReadTimes=3;//学习界面单词读的次数
    /**
     * Starting value only; StudyWordReadWord overwrites it with a third of the app's listen-times
     * setting whenever that setting is positive.
     */
    private int StudyWordRepeatTimes=2;//学习界面单词拼读的次数
    /**
     * Remembering time in seconds for the study step; no code here reads it.
     */
    private int StudyWordRememberSecond=2;//学习时，规定单词记忆的时间
    /**
     * Length in seconds of the countdown shown before the first test question.
     */
    private int TestCountDownSecond=3;//单词测试的开始倒计时的秒数
    /**
     * Test failures allowed before the failure screen offers only restudy; testFailTimes is
     * compared against it.
     */
    private int MaxTestFailTimes=20;//单词测试的最大允许测试失败次数
    //--------------临时变量
    private int testFailTimes = 0;//单词测试已经失败的次数
    /**
     * Start time in milliseconds; set at the start of a review and again when a test countdown
     * ends, then used for the elapsed time in tips and reports.
     */
    private long bBeginTime = 0;//测试开始时间
    /**
     * End time in milliseconds, set when a review or a test run finishes.
     */
    private long bEndTime = 0;//测试结束时间
    /**
     * Resets the shared step and word list, but leaves the static unit type, unit list and current
     * unit as a previous instance left them.
     */
    public StarterStudyManager(MideNorApplication app) {
        this.app = app;
        learnStep = LearnStepEnum.StudyWord;
        currentStudyWords = new ArrayList<>();
    }

    /**
     * Maps the unit type chosen in the chooser to the matching source of words. Any value not
     * listed falls through to an empty list, so the chooser shows no units for it.
     */
    private List<OneStudyUnitInfo> getStudyUnitInfo(StudyUnitTypeEnum sute) {
        if (sute == StudyUnitTypeEnum.WordBook) {
            return this.getStudyUnitInfo_WordBook();
        }
        else if (sute == StudyUnitTypeEnum.WordBookUnremembered) {
            return this.getStudyUnitInfo_WordBook_Unremembered();
        }
        else if (sute == StudyUnitTypeEnum.WordBookWrong) {
            return this.getStudyUnitInfo_WordBook_Wrong();
        }
        else if (sute == StudyUnitTypeEnum.LearnToday) {
            return this.getStudyUnitInfo_LearnToday();
        }
        else if (sute == StudyUnitTypeEnum.LearnYestoday) {
            return this.getStudyUnitInfo_LearnYestoday();
        }
        else if (sute == StudyUnitTypeEnum.LearnThisWeek) {
            return this.getStudyUnitInfo_LearnThisWeek();
        }
        else if (sute == StudyUnitTypeEnum.LearnLastWeek) {
            return this.getStudyUnitInfo_LearnLastWeek();
        }
        else if (sute == StudyUnitTypeEnum.WrongToday) {
            return this.getStudyUnitInfo_WrongToday();
        }
        else if (sute == StudyUnitTypeEnum.WrongInTwoDays) {
            return this.getStudyUnitInfo_WrongInTwoDays();
        }
        else if (sute == StudyUnitTypeEnum.WrongInWeek) {
            return this.getStudyUnitInfo_WrongInWeek();
        }
        else if (sute == StudyUnitTypeEnum.WrongInMonth) {
            return this.getStudyUnitInfo_WrongInMonth();
        }
        else if (sute == StudyUnitTypeEnum.WrongAll) {
            return this.getStudyUnitInfo_WrongAll();
        }
        // An empty list, not null, so callers can iterate over it. The WordBook branch, however,
        // can return null when user data or the word book is missing.
        return new ArrayList<>();
    }

    /**
     * Builds one unit per chapter of the user's current word book and marks one unit as selected.
     * A unit is first matched by the remembered current word name and, failing that, by the
     * bookmark's word index. Returns null if any user or book data needed here is missing.
     */
    private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook() {
        if (this.app.UserInfo == null) return null;
        if (this.app.UserInfo.CurrentUserData == null) return null;
        if (this.app.UserInfo.CurrentUserData.Config == null) return null;
        WordBook wordBook = MainActivity.GetNewestWordBook(this.app.UserInfo.CurrentUserData.Config.CurrentWordList);
        // A book without a chapter list yields null rather than an empty list.
        if (wordBook == null || wordBook.Capters == null) return null;
        //当前用户的单词书的当前索引
        BookMark bookMark = this.app.GetCurrentBookMark();
        List<OneStudyUnitInfo> infos = new ArrayList<>();
        for (int i = 0; i < wordBook.Capters.size(); ++i) {
            OneStudyUnitInfo info = new OneStudyUnitInfo();
            info.Title = wordBook.Capters.get(i).Title;
            info.UnitIndex = i;
            info.IsEnable = true;
            info.Words.addAll(wordBook.Capters.get(i).Items);
            // Whether every word of the chapter is already remembered; the chooser later uses this
            // to decide whether a unit can be studied once the weekly new-word quota is met.
            info.IsAllRemembered = this.app.IsAllWordsRemembered(info.Words);
            infos.add(info);
        }
        //按名字快速选中
        if (!Tools.IsNullOrEmpty(this.app.UserInfo.CurrentUserData.Config.CurrentLearnWordName)) {
            // The first enabled unit that contains the remembered word name is selected and
            // returned at once, so the bookmark index is not used.
            for (int i = 0; i < infos.size(); ++i) {
                if (infos.get(i).IsEnable) {
                    if (!infos.get(i).Words.contains(this.app.UserInfo.CurrentUserData.Config.CurrentLearnWordName)) continue;
                }
                else continue;
                infos.get(i).IsSelected = true;
                return infos;
            }
        }
        //按索引选中
        int times = 0;
        // Walks the units and keeps a running count of words in earlier units. For chapters of 20
        // and 15 words and a bookmark index of 25: the range of unit 0 is 0..19, which misses,
        // then unit 1 covers 20..34 and is selected.
        for (int i = 0; i < infos.size(); ++i) {
            if (infos.get(i).IsEnable) {
                if (bookMark.CurrentWordIndex >= times
                        && bookMark.CurrentWordIndex < times + wordBook.Capters.get(i).Items.size()) {
                    infos.get(i).IsSelected = true;
                    return infos;
                }
            }
            // The running count grows even for disabled units, so the index ranges stay aligned
            // with the book's word positions.
            times += infos.get(i).Words.size();
        }
        // If the bookmark index lies past every unit, nothing is selected.
        return infos;
    }

    /**
     * Each non-book source below fetches a flat word list from BizTools and slices it into
     * fixed-size groups with transData.
     */
    private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook_Unremembered() {
        List<String> words = BizTools.getCurrenbBookUnremembered(this.app);
        return this.transData(words);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook_Wrong() {
        List<String> words = BizTools.getCurrenbBookWrongWords(this.app);
        return this.transData(words);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnToday() {
        return this.getStudyUnitInfo_LearnRecent(0);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnYestoday() {
        List<String> words = BizTools.getYestodayLearnWords(BizTools.getCurrentUserData(this.app));
        return this.transData(words);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnThisWeek() {
        List<String> words = BizTools.getThisWeekLearnWords(BizTools.getCurrentUserData(this.app));
        return this.transData(words);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnLastWeek() {
        List<String> words = BizTools.getLastWeekLearnWords(BizTools.getCurrentUserData(this.app));
        return this.transData(words);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnAll() {
        List<String> words = BizTools.getAllLearnWords(BizTools.getCurrentUserData(this.app));
        return this.transData(words);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongToday() {
        return this.getStudyUnitInfo_WrongRecent(0);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongInTwoDays() {
        return this.getStudyUnitInfo_WrongRecent(1);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongInWeek() {
        return this.getStudyUnitInfo_WrongRecent(6);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongInMonth() {
        return this.getStudyUnitInfo_WrongRecent(29);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongAll() {
        List<String> words = BizTools.getAllWrongWords(BizTools.getCurrentUserData(this.app));
        return this.transData(words);
    }

    /**
     * Shared by the "today" variant; the number is passed straight to BizTools as the recent-range
     * argument.
     */
    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnRecent(int recent) {
        List<String> words = BizTools.getRecentLearnWords(BizTools.getCurrentUserData(this.app), recent);
        return this.transData(words);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongRecent(int recent) {
        List<String> words = BizTools.getRecentWrongWords(BizTools.getCurrentUserData(this.app), recent);
        return this.transData(words);
    }

    /**
     * Splits a word list into groups of app.GetWordsPerLearnUnit() words, titled in order, and
     * selects the first group that is not fully remembered. A null or empty list gives an empty
     * result. The group size must be positive, since it is used as a divisor.
     */
    private List<OneStudyUnitInfo> transData(List<String> words) {
        List<OneStudyUnitInfo> units = new ArrayList<>();
        if (words == null || words.size() <= 0) return units;
        int groupSize = this.app.GetWordsPerLearnUnit();
        // Ceiling division: 23 words in groups of 10 gives 2 + 1 = 3 groups, and the last group
        // holds 3 words.
        int groupSum = words.size() / groupSize + ((words.size() % groupSize != 0) ? 1 : 0);
        int newestUnitIndex = -1;
        for (int i = 0; i < groupSum; ++i) {
            OneStudyUnitInfo info = new OneStudyUnitInfo();
            info.Title = "第" + (i + 1) + "组";
            info.UnitIndex = i;
            info.IsEnable = true;
            for (int j = 0; j < groupSize; ++j) {
                int index = i * groupSize + j;
                if (index > words.size() - 1) {
                    break;
                }
                String word = words.get(index);
                info.Words.add(word);
            }
            // Computed per group, so only the first group with an unremembered word gets selected
            // below.
            info.IsAllRemembered = this.app.IsAllWordsRemembered(info.Words);
            info.IsSelected = false;
            if (!info.IsAllRemembered) {
                if (newestUnitIndex == -1) {
                    info.IsSelected = true;
                    newestUnitIndex = i;
                }
            }
            units.add(info);
        }
        // When every group is fully remembered, none was selected in the loop, so the first group
        // is selected so the chooser still has a default.
        if (newestUnitIndex < 0) {
            if (units.size() > 0) {
                units.get(0).IsSelected = true;
            }
        }
        return units;
    }

    //检查是否已经完成忘记复习
    private boolean isForgetCheckDone() {
        // Missing user data counts as "not done".
        if (app.UserInfo == null) return false;
        if (app.UserInfo.CurrentUserData == null) return false;
        if (app.UserInfo.CurrentUserData.LearnInfos == null) return false;
        List<LearnInfoWordItem> infos = app.UserInfo.CurrentUserData.LearnInfos;
        List<String> words = new ArrayList<>();//取当前时间段内底复习单词的个数
        long today = Tools.getTodayLong();
        long tomorrow = Tools.getTomorrowLong();//取其前的记录
        // Collects distinct words whose planned review time is earlier than tomorrow's start and
        // whose last memorizing is later than their last error. The check is done only when no
        // such word exists.
        for (int i = 0; i < infos.size(); ++i) {
            if (infos.get(i) == null) continue;
            if (infos.get(i).NextMemorizeTime < tomorrow) {//计划忘记复习时间已到
                if (infos.get(i).LastMemorizeTime > infos.get(i).LastWrongTime) {
                    if (!words.contains(infos.get(i).WordName)) {
                        words.add(infos.get(i).WordName);
                    }
                }
            }
        }
        // Done when the collected set is empty.
        return words.size() == 0;
    }

    /**
     * Delegates the weekly new-word limit check to the application.
     */
    private boolean isWeekLearnNewWordDone() {
        return app.ShouldStopLearnNewWordThisWeek();
    }

    /**
     * Reports whether every word answered wrong today has been memorized again since that error.
     * Words never wrong, or last wrong before today, are ignored.
     */
    private boolean isTodayReviewWrongDone() {
        if (app.UserInfo == null) return false;
        if (app.UserInfo.CurrentUserData == null) return false;
        if (app.UserInfo.CurrentUserData.LearnInfos == null) return false;
        List<LearnInfoWordItem> infos = app.UserInfo.CurrentUserData.LearnInfos;
        List<String> words = new ArrayList<>();//取当前时间段内底复习单词的个数
        long today = Tools.getTodayLong();
        for (int i = 0; i < infos.size(); ++i) {
            if (infos.get(i) == null) {
                continue;
            }
            if (infos.get(i).TotalWrongTimes <= 0) {
                continue;
            }
            if (infos.get(i).LastWrongTime < today) {//最后一次错误的时间不是今天，不用再考虑复习
               continue;
            }
            // A word whose last error is newer than its last memorizing still needs review, so it
            // keeps the check from passing.
            if (infos.get(i).LastWrongTime > infos.get(i).LastMemorizeTime) {//最后一次错误后还未复习
                if (!words.contains(infos.get(i).WordName)) {
                    words.add(infos.get(i).WordName);
                }
            }
        }
        return words.size() == 0;
    }

    //获取忘记复习的单词
    private List<String> getForgetCheckWords() {
        // At most ForceCheckOneceMaxWord words are requested for one review.
        return BizTools.getAntiForgetWords(BizTools.getCurrentUserData(this.app), ForceCheckOneceMaxWord);
    }

    //返回所有单元的单词总数
    private int getAllUnitWordSum() {
        // Total words across all current units; null units or null word lists add nothing.
        int sum = 0;
        if (studyUnitInfos != null) {
            for (int i = 0; i < studyUnitInfos.size(); ++i) {
                if (studyUnitInfos.get(i) != null && studyUnitInfos.get(i).Words != null) {
                    sum += studyUnitInfos.get(i).Words.size();
                }
                else continue;
            }
        }
        return sum;
    }

    //返回当前单元及前面所有单元的单词总数
    private int getAllUnitWordSumPre(int unitIndex) {
        // Sum of the words in units whose UnitIndex is at most unitIndex. For units of 10, 10 and
        // 3 words and unitIndex 1, the result is 20, which is the position of the first word of
        // the next unit.
        int sum = 0;
        if (studyUnitInfos != null) {
            for (int i = 0; i < studyUnitInfos.size(); ++i) {
                if (studyUnitInfos.get(i) != null && studyUnitInfos.get(i).Words != null) {
                    // Filters on the stored UnitIndex, not on the list position.
                    if (studyUnitInfos.get(i).UnitIndex <= unitIndex) {
                        sum += studyUnitInfos.get(i).Words.size();
                    }
                }
            }
        }
        return sum;
    }

    //只更新单词书的进度
    private void updateBookMarkInUserData() {
        // Moves the word book bookmark forward after a unit's test succeeds, and remembers the
        // first word of the following unit so the chooser preselects that unit next time.
        if (studyUnitInfos == null || currentUnit == null) return;//单元信息为空，直接返回
        String bookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
        int currentMarkIndex = -1;//单词书进度索引
        if (!Tools.IsNullOrEmpty(bookName)) {//单词书的名称
            if (app.UserInfo != null && app.UserInfo.CurrentUserData != null) {
                for (int i = 0; i < app.UserInfo.CurrentUserData.BookMarks.size(); ++i) {
                    if (bookName.equals(app.UserInfo.CurrentUserData.BookMarks.get(i).BookName)) {
                        currentMarkIndex = i;
                        break;
                    }
                }
            }
        }
        if (currentMarkIndex < 0) {
            // A book with no bookmark yet gets a new one at word index 0 and study count 0,
            // stamped with today's date.
            app.UserInfo.CurrentUserData.BookMarks.add(new BookMark(bookName, 0, 0, Tools.getTodayIntDate()));
            currentMarkIndex = app.UserInfo.CurrentUserData.BookMarks.size() - 1;
        }
        BookMark bookMark = app.UserInfo.CurrentUserData.BookMarks.get(currentMarkIndex);
        //找到下一个可用单元学习
        OneStudyUnitInfo tempNextUnit = null;
        // The next unit is the list entry right after the one whose UnitIndex matches currentUnit;
        // the last unit has no next unit, so the remembered word name stays unchanged.
        for (int i = 0; i < studyUnitInfos.size(); ++i) {
            if (studyUnitInfos.get(i).UnitIndex == currentUnit.UnitIndex) {
                if (i + 1 < studyUnitInfos.size()) {
                    tempNextUnit = studyUnitInfos.get(i + 1);
                }
                break;
            }
        }
        if (tempNextUnit != null) {
            if (tempNextUnit.Words != null && tempNextUnit.Words.size() > 0) {
                if (app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null) {
                    app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = tempNextUnit.Words.get(0);
                }
            }
        }
        //更新书签信息
        if (this.app.getThisWeekNewLeanWordSum() <= app.GetDayMaxRememberWordSum()) {//本周新学单词量在允许范围内，可更新书签
            //更新当前单元的进度索引
            int tempStudyTimes = bookMark.StudyTimes;
            // Progress moves only while this week's new-word count is within
            // app.GetDayMaxRememberWordSum(). With units of 10, 10 and 3 words, finishing unit 0
            // gives index 10. Finishing unit 2 gives 23, which is more than 23 - 1, so the index
            // wraps to 0 and the study count goes up by one.
            int tempWordIndex = getAllUnitWordSumPre(currentUnit.UnitIndex);
            //判断所有可学习的单词是否都已经学习了一遍
            int allWordSum = getAllUnitWordSum();
            if (tempWordIndex > allWordSum - 1) {
                tempStudyTimes++;
                tempWordIndex = 0;
            }
            //所有单词都已学习一遍，从头开始
            if (tempStudyTimes > bookMark.StudyTimes) {
                // A wrap always wins, even though index 0 is lower than the stored index.
                bookMark.CurrentWordIndex = tempWordIndex;
                bookMark.StudyTimes = tempStudyTimes;
                return;
            }
            //更新学习进度
            if (tempWordIndex > bookMark.CurrentWordIndex) {
                // Without a wrap, the bookmark only moves forward, so redoing an earlier unit
                // never lowers the stored index.
                bookMark.CurrentWordIndex = tempWordIndex;
                bookMark.StudyTimes = tempStudyTimes;
                return;
            }
        }
    }

    //单次学习完成，更新下次复习情况
    private void calculateNextStudyWords() {
        // Runs only after a fully correct test; a failed test leaves memorize data, the bookmark
        // and saved data untouched.
        if (!isTestSuccess()) return;
        //更新单词复习信息
        if (currentStudyWords != null) {
            for (int i = 0; i < currentStudyWords.size(); ++i) {
                //增加新学单词信息
                LearnInfoUpdater.SetMemorizeInfoToWord(this.app,currentStudyWords.get(i), true);
            }
        }
        //更新书籍学习进度
        if (studyUnitType == StudyUnitTypeEnum.WordBook) {
            // Only word book units have a bookmark; groups built from history or wrong-word lists
            // do not move it.
            updateBookMarkInUserData();
        }
        //存储本地数据
        app.SaveLocalUserData();
    }

    private void setCurrentStudyWords(List<String> words) {
        // Stores the caller's list itself, not a copy, so currentStudyWords and currentUnit.Words
        // are the same list object.
        currentStudyWords = words;
    }

    private String getForgetCheckTitle() {
        String title = app.getResources().getString(R.string.title_forget_check);
        if (forgetCheckWords == null) return title;
        // Called after the shown word has been taken off the queue, so adding 1 counts that word
        // too: a 5-word review first shows (5).
        title += "(" + (forgetCheckWords.size() + 1) + ")";
        return title;
    }

    private String getWordTestTitle() {
        String title = app.getResources().getString(R.string.title_test);
        if (currentStudyWords == null || testRightWords == null || testWrongWords == null) return title;
        // The counts replace the resource title once all three lists exist, e.g. 3 right, 1 wrong,
        // out of 10.
        title = "正确:" + testRightWords.size() + "    "
                + "错误:" + testWrongWords.size() + "    "
                + "总共:" + currentStudyWords.size();
        return title;
    }

    //闯关读句子标题
    private String getReadSentenceTitle() {
        String title = app.getResources().getString(R.string.title_speak_sentence);
        if (currentStudyWords != null && readSentenceWords != null) {
            // The current word is removed before this is built, so the first of 5 sentences shows
            // (1/5) and the last shows (5/5).
            title += "(" + (currentStudyWords.size() - readSentenceWords.size()) + "/" + currentStudyWords.size() + ")";
        }
        return title;
    }

    private boolean isTestSuccess() {
        // An empty group never counts as a success, because at least one right answer is required.
        return testRightWords.size() > 0 && testRightWords.size() == currentStudyWords.size();
    }

    private String getTestSuccessTip() {
        // Whole seconds between test start and end, raised to at least 1, so a zero or negative
        // span still reads as one second.
        long costTime = (this.bEndTime -this.bBeginTime) / 1000L;
        if (costTime <= 0) {
            costTime = 1;
        }
        // 125 s gives 2 minutes 5 seconds, 120 s gives only minutes, and 45 s gives only seconds.
        int minutes = (int)(costTime / 60L);
        int seconds = (int)(costTime % 60L);
        String tip = "";
        if (minutes >= 1) {
            if (seconds > 0) {
                tip = "用时" + String.valueOf(minutes) + "分" + String.valueOf(seconds) + "秒";
            }
            else {
                tip = "用时" + String.valueOf(minutes) + "分";
            }
        }
        else {
            tip = "用时" + String.valueOf(seconds) + "秒";
        }
        if (testRightWords != null && testRightWords.size() > 0) {
            tip += "，通过" + String.valueOf(testRightWords.size()) + "个单词";
        }
        return tip;
    }

    //完成一组单元，恭喜完成任务弹窗上显示的内容
    private String getUnitFinishTip(){
        // Builds the text of the unit-finished screen from today's and this week's counts, then
        // adds a hint that depends on the weekly quota and on whether today's wrong words have
        // been reviewed.
        String title="";
        int todayNewLeanWordSum=app.getTodayNewLeanWordSum();
        int weeklyNewLeanWordSum= app.getThisWeekNewLeanWordSum();
        int todayReviewWordSum=app.getTodayReviewWordSum();
        // Review numbers appear only when something new was learned today; otherwise only the
        // short praise prefix is kept.
        if(todayNewLeanWordSum>0){
            title="真棒";
            if(todayReviewWordSum>0){
                title+="，今天复习了"+todayReviewWordSum+"个单词，新学了"+todayNewLeanWordSum+"个单词。本周共新学"+weeklyNewLeanWordSum+"个单词。";
            }
            else{
                title+="，新学了"+todayNewLeanWordSum+"个单词。本周新学了"+weeklyNewLeanWordSum+"个单词。";
            }
        }
        else{
            title="真棒，";
        }
        // Once the weekly quota is met, the user is pointed to review (or to wrong words still
        // needing review) instead of the next level.
        if(isWeekLearnNewWordDone()){
            if(isTodayReviewWrongDone()){
                title+="本周新学任务已完成，多复习，记忆会更深刻哦！";
            }
            else{
                title+="本周新学任务已完成，可以去复习一遍错词！";
            }
        }
        else{
            title+="去闯下一关吧！";
        }
        return title;
    }

    //选择要学习的单词书中的某一组或多组，开始学习
    private void BeginChooseWords(StudyUnitTypeEnum sute, int InAnim, int OutAnim) {
        // Every new selection starts at studying and records the unit type that Start(int, int)
        // later reuses.
        learnStep = LearnStepEnum.StudyWord;
        studyUnitType = sute;
        ChooseWords(InAnim, OutAnim);
    }

    //遍历要学习的单词，开始学习
    private void BeginStudyWord() {
        learnStep = LearnStepEnum.StudyWord;//学习
        // Both lists are cleared so that scores and queued words from a previous round of this
        // group don't carry over.
        studiedWords.clear();
        voiceScores.clear();
        //把要背的单词列表放到一个新的列表中，以便迭代
        for (String word : currentStudyWords) {
            studiedWords.add(word);
        }
        // The group must hold at least one word, since remove(0) on an empty list throws. The
        // first word is shown now and the rest wait in studiedWords.
        String targetWord = studiedWords.remove(0);//取第一个单词，取出的同时将其删除
        //开始背单词
        StudyWord(targetWord);
    }

    //遍历要学习的单词，开始测试
    private void BeginTestWord() {
        // Shows the "ready to test" screen. Fail count and timings are reset here, so failures
        // count only since the last time this screen was shown.
        learnStep = LearnStepEnum.TestWord;//测试
        //无论测试是否成功，都要恢复测试错误次数和秒数统计
        testFailTimes = 0;
        // bBeginTime is set again when the countdown ends; zero here marks a test that has not
        // started.
        bBeginTime = 0;
        bEndTime = 0;
        // Back from this screen returns to the unit chooser.
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_begin_test));
        fragment.updateTipStype(R.dimen.normal_font_size, R.color.tip_color);
        // First button starts the test and second button restudies the same group.
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object data) {
                StarterStudyManager.this.TestWord();
            }
        }, new OnClickListener() {
                    @Override
                    public void procOnClickEvent(Object data) {
                        StarterStudyManager.this.BeginStudyWord();
                    }
                }
        );
        // Only the picture and texts differ between earn mode and normal mode; the buttons do the
        // same thing in both.
        if (this.app.IsEarnMode()) {
            fragment.updateContent(R.mipmap.treasure, app.getResources().getString(R.string.go_to_earn_tip));
            fragment.updateBtn1(true, app.getResources().getString(R.string.go_to_earn_text), R.color.white, R.drawable.border_round_corner_red);
        }
        else {
            fragment.updateContent(R.mipmap.plane, app.getResources().getString(R.string.go_to_earn_tip_no_earn_mode));
            fragment.updateBtn1(true, app.getResources().getString(R.string.go_to_earn_text_no_earn_mode), R.color.white, R.drawable.border_round_corner_red);
        }
        fragment.updateBtn2(true, app.getResources().getString(R.string.re_word_study_text), R.color.tip_color, R.drawable.border_round_corner_dark_gray);
        // Zero animation IDs are passed, which this file uses for an in-place step change.
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //闯关读句子
    private void BeginReadSentence() {
        // Sentence reading goes through the group once in order, one sentence per word.
        learnStep = LearnStepEnum.SentenceRead;//读句子
        readSentenceWords.clear();
        //把要背的单词列表放到一个新的列表中，以便迭代
        for (String word : currentStudyWords) {
            readSentenceWords.add(word);
        }
        // Same non-empty precondition as BeginStudyWord.
        String targetWord = readSentenceWords.remove(0);//取第一个单词，取出的同时将其删除
        ReadSentence(targetWord);
    }

    private void MorphologyPractise() {}
    //合成语素
    private void BeginMorphologyPractise() {
        learnStep = LearnStepEnum.MorphologyPractise;//解释或合成语素
    }

    //显示“完成一组单词”的提示，并为下次学习做准备
    private void BeginNextUnit() {
        // Resets the step so the next unit chosen starts at studying.
        learnStep = LearnStepEnum.StudyWord;//下一组
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_go_to_next_group));
        // Confirm reopens the chooser with the same unit type, which restarts the whole flow.
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object data) {
                // Start(int, int) reuses studyUnitType through IntelliChooseStudyType.
                StarterStudyManager.this.Start(0, 0);//执行下次启程学习
            }
        }, null
        );
        fragment.updateTipStype(R.dimen.normal_font_size, R.color.tip_color);
        fragment.updateContent(R.mipmap.rocket_yellow, getUnitFinishTip());
        fragment.updateBtn1(true, app.getResources().getString(R.string.confirm_text), R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(false, "", 0, 0);
        fragment.initShowBackButton(false);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //从单词列表中选择要学习的单词
    private void ChooseWords(int InAnim, int OutAnim) {
        // Shows the unit chooser. The fragment asks for units through the first listener and
        // reports the picked unit through the second.
        StudyUnitFragment fragment = new StudyUnitFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_choose_study_unit));
        fragment.InitBtnPanelVisibility(false);
        // The fragment calls this whenever it needs the unit list for a type, so switching types
        // in the chooser also changes the type used by later restarts.
        fragment.initEvent(new OnGetStudyUnitListener() {
            @Override
            public List<OneStudyUnitInfo> procEvent(StudyUnitTypeEnum sute) {
                studyUnitType = sute;
                // Kept in the static field, so bookmark updates see the same list the user chose
                // from.
                studyUnitInfos = getStudyUnitInfo(sute);
                return studyUnitInfos;
            }
        }, new OnChooseStudyUnitListener() {
                    @Override
                    public void procEvent(OneStudyUnitInfo ui) {
                        // A null choice is ignored and the chooser stays open.
                        if (ui == null) {
                            return;
                        }
                        learnStep = LearnStepEnum.StudyWord;
                        // When the weekly quota is met, only units whose words are all remembered
                        // can still be opened.
                        if (isWeekLearnNewWordDone() && !ui.IsAllRemembered) {
                            app.mainActivity.ShowToast(app.getResources().getString(R.string.toast_finish_week_new_word_text));
                            return;
                        }
                        // A disabled unit shows a toast asking the user to study the earlier unit
                        // first.
                        if (ui.IsEnable) {
                            currentUnit = ui;
                            // The group's words become the study list. The first word is then
                            // remembered so the chooser preselects this unit, and the
                            // anti-forgetting review runs before studying starts.
                            setCurrentStudyWords(currentUnit.Words);
                            if (currentUnit.Words != null && currentUnit.Words.size() > 0) {
                                if (app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null) {
                                    app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = currentUnit.Words.get(0);
                                }
                            }
                            //选择单元后，先进行忘记复习检测
                            ForgetCheck();
                        }
                        else {
                            app.mainActivity.ShowToast(app.getResources().getString(R.string.toast_learn_pre_unit));
                            return;
                        }
                    }
                }
        );
        // Data is loaded only after both listeners are in place, since loading goes through the
        // first listener.
        fragment.initData(studyUnitType);
        MainActivity.SetOuterFragment(fragment, InAnim, OutAnim);
    }

    //使用单词的对应素材背单词
    private void StudyWord(String targetWord) {
        // A null or empty word stops the flow with no screen change.
        if (Tools.IsNullOrEmpty(targetWord)) {
            return;
        }
        StudyWordReadWord(targetWord);//1：跟读单词
    }

    //用选择题测试单词
    private void TestWord() {
        //把要测试的单词都放入一个单独的列表中，测试过程中不断将其删除
        testTotalWords.clear();
        // Each attempt tests the whole group again, starting from cleared right and wrong lists.
        for (String word : currentStudyWords) {
            testTotalWords.add(word);
        }
        testRightWords.clear();
        testWrongWords.clear();
        // Needs a non-empty group, like the other Begin steps. The first word waits for the
        // countdown.
        String targetWord = testTotalWords.remove(0);//取出一个单词，并同时将其删除
        //开始给单词出题
        TestWordCountDown(targetWord);
    }

    //闯关读句子
    private void ReadSentence(String targetWord) {
        // Shows one sentence to read aloud for the word, looked up in app.IndexDic.
        if (Tools.IsNullOrEmpty(targetWord)) {
            return;
        }
        SpeakFragment fragment = new SpeakFragment();
        fragment.updateParam(this.getReadSentenceTitle(), false);
        fragment.updateFontSize(R.dimen.font_size_28, R.dimen.test_explanation_font_size_frame1);
        fragment.updateEvent(new OnReadFinishListener() {
                    @Override
                    public void procReadFinishEvent(Object sf) {
                        // Only a reading of at least 1000 ms with a peak volume of at least 32
                        // moves on; otherwise a toast names the problem and the same sentence
                        // stays on screen.
                        SpeakFragment sf2 = (SpeakFragment) sf;
                        //跟读时长至少1秒，音量至少32
                        if (sf2.readTime >= 1000L&&sf2.maxVolume>=32) {
                            // After the last sentence, the unit-finished screen follows.
                            if (readSentenceWords.size() <= 0) {
                                BeginNextUnit();
                            } else {
                                ReadSentence(readSentenceWords.remove(0));
                            }
                        }
                        else{
                            // A reading that is both too short and too quiet gets only the "too
                            // short" message.
                            if(sf2.readTime<1000L){
                                app.mainActivity.ShowToast(app.mainActivity.getResources().getString(R.string.tip_mic_follow_read_too_short));
                            }
                            else{
                                app.mainActivity.ShowToast(app.mainActivity.getResources().getString(R.string.tip_mic_volume_too_low));
                            }
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void procOnClickEvent(Object sf) {
                        SpeakFragment sf2 = (SpeakFragment) sf;
                        // Replays the English sentence once.
                        MainActivity.ReadWord(sf2.getWordName(), sf2.getEnglishSentence(), SoundDataEnum.EnglishSentence, 0, 1, 100);
                    }
                }
        );
        // Back from sentence reading goes to the test-success screen, not to the chooser.
        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                TestWordFinishSuccessUI();
            }
        });
        // The word is looked up in the index dictionary; the node supplies the sentence content.
        OneIndexNode node = (OneIndexNode) this.app.IndexDic.GetValue(targetWord);
        fragment.initData(node, SoundDataEnum.EnglishSentence, 1, 2);
        fragment.initShowBackButton(false);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }
    //忘记复习界面
    private void ForgetCheck() {
        // Runs the anti-forgetting review before studying. It is skipped straight to GoToNextStep
        // when the user attribute does not force it or when no words are due. Each answer updates
        // the word's memorize data at once, and the same fragment is reused for every question.
        this.forgetCheckWords.clear();
        forgetCheckWrongWords.clear();
        forgetCheckRightWords.clear();
        //仅当用户属性为强制忘记复习类型时，才有可能进入忘记复习界面
        if (!new UserAttribute(app.SysConfig.LastLoginUserAttribute).ForceAntiForget()) {
            // Skipping still continues the flow through GoToNextStep, so studying always follows a
            // unit choice.
            GoToNextStep();
            return;
        }
        // The full review set is kept separately from the working queue so the reward pacing and
        // the report can use the original size.
        forgetCheckBackWords = getForgetCheckWords();
        if (forgetCheckBackWords == null || forgetCheckBackWords.size() <= 0) {
            GoToNextStep();
            return;
        }
        // The review reuses bBeginTime; a later test sets it again when its countdown ends.
        bBeginTime=System.currentTimeMillis();//忘记复习开始时间
        //复制所有需要复习的单词
        for (int i = 0; i < forgetCheckBackWords.size(); ++i) {
            forgetCheckWords.add(forgetCheckBackWords.get(i));
        }
        //开始复习
        StarterStudyManager.forceCheckPopSum=0;
        // Final because the answer listener keeps updating this same instance.
        final ChooseWordFragment checkF = new ChooseWordFragment();
        checkF.initShowListenPic(false);
        checkF.updateCountTime(0);
        // The first word is taken off the queue here, which is why the title adds 1 to the queue
        // size.
        checkF.initData(AnswerGenerator.genChooseWordParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, forgetCheckWords.remove(0)));
        checkF.updateTitle(getForgetCheckTitle());
        checkF.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String selWord, Object fragment) {
                // The answered word is read from ChooseWordFragment._wordName, the word the
                // fragment was showing.
                ChooseWordFragment cwf = (ChooseWordFragment) fragment;
                //更新单词的情况
                LearnInfoUpdater.SetMemorizeInfoToWord(app,ChooseWordFragment._wordName, cwf.IsChooseRight());
                // The answer's correctness is recorded in memorize data before the word joins the
                // right or wrong list.
                if (cwf.IsChooseRight()) {
                    forgetCheckRightWords.add(ChooseWordFragment._wordName);
                }
                else {
                    forgetCheckWrongWords.add(ChooseWordFragment._wordName);
                    final String wrongWordName = ChooseWordFragment._wordName;
                    // Wrong-answer reports run on a new thread, with the word captured in a final
                    // local first.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportWordWrongInfo(wrongWordName, "");
                        }
                    }).start();
                }
                // After the last answer the review is reported and the flow continues. The
                // end-of-review reward check runs after the next step's screen has been set.
                if (forgetCheckWords.size() <= 0) {
                    bEndTime = System.currentTimeMillis();
                    reportWordTestInfo_ForgetCheck();
                    GoToNextStep();
                    //判断是否可以弹出彩蛋弹窗
                    if (CanForceCheckShowColorEgg()) {
                        // The end-of-review pop does not change forceCheckPopSum.
                        ShowColorEggPop(PocketMoneyTypeEnum.StarterCheckReview);
                    }
                    return;
                }
                //强制复习，弹彩蛋弹窗
                if (CanForceCheckShowColorEgg()) {
                    // Counting the pop here makes the end-of-review check subtract one interval's
                    // worth of words for each mid-review pop already shown.
                    StarterStudyManager.forceCheckPopSum++;
                    ShowColorEggPop(PocketMoneyTypeEnum.StarterCheckReview);
                }
                //未复习完，继续复习下一个单词
                String newWord = forgetCheckWords.remove(0);
                // Loads the next question into the same fragment instead of building a new screen.
                checkF.updateData(AnswerGenerator.genChooseWordParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, newWord));
                checkF.updateTitle(getForgetCheckTitle());
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChooseWordFragment._wordName,1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChooseWordFragment._wordName,1);
            }
        });
        // Leaving the review returns to the existing chooser fragment, taken from MainActivity by
        // name.
        checkF.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name), 0, 0);
            }
        });
        MainActivity.SetOuterFragment(checkF, 0, 0);
    }

    //1：跟读单词
    private void StudyWordReadWord(final String targetWord) {
        // Step 1 of studying a word: read it aloud. Steps 2 and 3 are listening and meaning
        // checks, and a wrong answer in either comes back here for the same word.
        if (Tools.IsNullOrEmpty(targetWord)) {
            return;
        }
        // Integer division: a listen-times setting of 6 gives 2 repeats, and 2 gives 0. A setting
        // of zero or less keeps the current value.
        int tempTime=app.GetListenTimes();//背单词，读单词次数
        if(tempTime>0){
            // Writes the instance field, so the new value also holds for later words.
            StudyWordRepeatTimes=tempTime/3;
        }
        SpeakFragment sf = new SpeakFragment();
        sf.updateParam(app.getResources().getString(R.string.title_speak_word), true);//带单词拼写
        sf.updateFontSize(R.dimen.font_size_42, R.dimen.test_explanation_font_size_frame1);
        sf.updateEvent(new OnReadFinishListener() {
                    @Override
                    public void procReadFinishEvent(Object sf) {
                        //取发音分数
                        SpeakFragment sf2 = (SpeakFragment) sf;
                        // Every attempt adds a score, including repeats of a word after a wrong
                        // answer.
                        StarterStudyManager.this.voiceScores.add(sf2.voiceScore);
                        // A score below 100 sends the recognized text as a pronunciation error for
                        // the word in SpeakFragment._node.
                        if(SpeakFragment._node!=null&&sf2.voiceScore<100){
                            reportWordWrongInfo2(SpeakFragment._node.Word,sf2.userReadContent.toString());
                        }
                        // Step 2 follows every reading, whatever the score was.
                        StudyWordCkeckSound(targetWord);//2:测试单词发音，以及单词和释义的匹配关系
                    }
                }, new OnClickListener() {
                    @Override
                    public void procOnClickEvent(Object sf) {
                        SpeakFragment sf2 = (SpeakFragment) sf;
                        String word = sf2.getWordName();
                        // Replay plays the word StudyWordReadTimes times.
                        MainActivity.ReadWord(word, word, SoundDataEnum.Word, 0, StudyWordReadTimes, 100);
                    }
                }
        );
        // Back while studying returns to the unit chooser.
        sf.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name),0,0);
            }
        });
        OneIndexNode node = (OneIndexNode) this.app.IndexDic.GetValue(targetWord);
        // The fragment gets the play count and the repeat count computed above.
        sf.initData(node, SoundDataEnum.Word, StudyWordReadTimes, StudyWordRepeatTimes);
        MainActivity.SetOuterFragment(sf, 0, 0);
    }

    //2：测试单词发音，以及单词和释义的对应关系
    private void StudyWordCkeckSound(final String targetWord) {
        if (Tools.IsNullOrEmpty(targetWord)) {
            return;
        }
        //听音选择单词
        ChooseWordFragment checkF = new ChooseWordFragment();
        // A listening question with no countdown.
        checkF.initShowListenPic(true);//听声选图
        checkF.updateCountTime(0);//倒计时0秒
        checkF.updateTitle(app.getResources().getString(R.string.title_recall_sound));
        checkF.initData(AnswerGenerator.genChooseWordParam(this.app.IndexDic,this.app.UserInfo.CurrentUserData.LearnInfos, targetWord));
        checkF.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String selWord, Object cwf) {
                ChooseWordFragment cwf2 = (ChooseWordFragment) cwf;
                // A correct choice moves on to the meaning check for the same word; a wrong one
                // repeats step 1.
                if (cwf2.IsChooseRight()) {
                    StarterStudyManager.this.StudyWordCkeckExplanation(targetWord);//3：测试单词和释义的对应关系
                }
                else {
                    // This loop repeats until the word passes both checks, so studying has no
                    // failure exit.
                    StarterStudyManager.this.StudyWordReadWord(targetWord);
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChooseWordFragment._wordName,1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChooseWordFragment._wordName,1);
            }
        });
        // Back returns to the unit chooser.
        checkF.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name),0,0);
            }
        });
        MainActivity.SetOuterFragment(checkF, 0, 0);
    }

    //3：测试单词和释义的对应关系
    private void StudyWordCkeckExplanation(final String targetWord) {
        if (Tools.IsNullOrEmpty(targetWord)) {
            return;
        }
        //图片选择题，完成后，继续记下一个单词
        ChoosePicFragment checkF = new ChoosePicFragment();
        // Step 3: a picture question for the word's meaning, again with no countdown.
        checkF.updateCountTime(0);//倒计时0秒
        checkF.updateTitle(app.getResources().getString(R.string.title_recall_explanation));
        checkF.updateParam(R.dimen.font_size_42, R.color.voice_word_style);//大小 颜色
        checkF.initData(AnswerGenerator.genChoosePicParam(
                this.app.IndexDic,
                this.app.UserInfo.CurrentUserData.LearnInfos,
                targetWord));
        checkF.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String selWord, Object cpf) {
                ChoosePicFragment cpf2 = (ChoosePicFragment) cpf;
                // A correct choice takes the next word or ends studying; a wrong one sends the
                // word back to step 1.
                if (cpf2.IsChooseRight()) {
                    ProcNextStudy();//推进学习进度
                } else {
                    // The word is not re-queued; it is studied again right away.
                    StudyWordReadWord(targetWord);//进入跟读模式
                }
            }
        },new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChoosePicFragment._wordName,1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChoosePicFragment._wordName,1);
            }
        });
        checkF.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name),0,0);
            }
        });
        MainActivity.SetOuterFragment(checkF, 0, 0);
    }

    //推进学习的节奏，显示下一个单词，如果没有了，进入测试环节
    private void ProcNextStudy() {
        // When no words are left, the test-intro screen is shown first and the reward pop with the
        // group's words and collected voice scores is placed over it.
        if (studiedWords.size() <= 0) {
            //进入测试，弹彩蛋弹框
            BeginTestWord();
            // In normal mode the pop is skipped inside ShowColorEggPop.
            ShowColorEggPop(PocketMoneyTypeEnum.StarterStudyWordLearn, currentStudyWords,voiceScores);
            return;
        }
        //可以继续下一个单词的学习
        StudyWordReadWord(studiedWords.remove(0));
    }

    //测试开始前的倒计时，结束后开始答题
    private void TestWordCountDown(String targetWord) {
        // Countdown before the first test question only; the following questions come without a
        // countdown.
        CountDownFragment countDown = new CountDownFragment();//倒计时界面
        countDown.updateParam(TestCountDownSecond);//倒计时，秒
        // The first listener fires when the countdown finishes, and timing starts only then, so
        // the countdown is not part of the test time.
        countDown.updateEvent(new OnCommonListener() {//倒计时结束
            @Override
            public void procOnClickEvent(Object fragment) {
                StarterStudyManager.this.bBeginTime = System.currentTimeMillis();
                TestWordCheckSound(targetWord);//分单词答题
            }
        }, new OnCommonListener() {
            // The second listener returns to the test-intro screen.
            @Override
            public void procOnClickEvent(Object fragment) {
                BeginTestWord();
            }
        });
        MainActivity.SetOuterFragment(countDown, 0, 0);//显示倒计时
    }

    //测试听单词声音或者给出释义
    private void TestWordCheckSound(final String targetWord) {
        if (Tools.IsNullOrEmpty(targetWord)) {
            return;
        }
        // Test question 1 for a word: pick the word from what is heard, with a time limit taken
        // from app.GetTestSpellTime().
        ChooseWordFragment checkF = new ChooseWordFragment();//四选一
        checkF.initShowListenPic(true);//听声选图
        // The same limit applies to question 2.
        checkF.updateCountTime(app.GetTestSpellTime());//可设置
        checkF.updateTitle(getWordTestTitle());
        checkF.initData(AnswerGenerator.genChooseWordParam(this.app.IndexDic,this.app.UserInfo.CurrentUserData.LearnInfos, targetWord));
        checkF.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String selWord, Object cwf) {
                ChooseWordFragment cwf2 = (ChooseWordFragment) cwf;
                // A correct choice leads to question 2, and the word counts as right only if that
                // one is also answered correctly.
                if (cwf2.IsChooseRight()) {
                    StarterStudyManager.this.TestWordCheckExplanation(targetWord);
                }
                else {
                    //添加到错误结果中
                    if (!StarterStudyManager.this.testWrongWords.contains(targetWord)) {
                        // The word is added to the wrong list only if it is not already there.
                        StarterStudyManager.this.testWrongWords.add(targetWord);
                    }
                    // The wrong answer is written to memorize data at once, even though the test
                    // result is judged later.
                    LearnInfoUpdater.SetMemorizeInfoToWord(app,targetWord, false);
                    // One wrong answer ends the run, and the remaining words stay untested.
                    TestWordFinish();
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChooseWordFragment._wordName,1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChooseWordFragment._wordName,1);
            }
        });
        // Back from a test question returns to the test-intro screen, which resets the fail count
        // and timing.
        checkF.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                BeginTestWord();
            }
        });
        MainActivity.SetOuterFragment(checkF, 0, 0);
    }

    //测试给出单词，让用户选择释义的图片
    private void TestWordCheckExplanation(final String targetWord) {
        if (Tools.IsNullOrEmpty(targetWord)) {
            return;
        }
        //图片选择题，完成后，继续测试下一个单词
        ChoosePicFragment checkF = new ChoosePicFragment();
        // Test question 2: pick the picture for the word's meaning, with the same time limit.
        checkF.updateCountTime(app.GetTestSpellTime());
        checkF.updateTitle(getWordTestTitle());
        checkF.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        checkF.initData(AnswerGenerator.genChoosePicParam(
                this.app.IndexDic,
                this.app.UserInfo.CurrentUserData.LearnInfos,
                targetWord));
        checkF.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String selWord, Object cpf) {
                ChoosePicFragment cpf2 = (ChoosePicFragment) cpf;
                // Only here does a word join testRightWords, after both questions are correct.
                if (cpf2.IsChooseRight()) {
                    if (!StarterStudyManager.this.testRightWords.contains(targetWord)) {
                        StarterStudyManager.this.testRightWords.add(targetWord);
                    }
                    // Moves to the next queued word, or ends the test after the last one.
                    ProcNextTest();
                }
                else {
                    //添加到错误结果中
                    if (!StarterStudyManager.this.testWrongWords.contains(targetWord)) {
                        StarterStudyManager.this.testWrongWords.add(targetWord);
                    }
                    // Same handling as a wrong first question: record, mark the word wrong, end
                    // the run.
                    LearnInfoUpdater.SetMemorizeInfoToWord(app,targetWord, false);
                    TestWordFinish();
                }
            }
        },  new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChoosePicFragment._wordName,1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object fragment) {
                MainActivity.readWord(ChoosePicFragment._wordName,1);
            }
        });
        // Back returns to the test-intro screen.
        checkF.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                BeginTestWord();
            }
        });
        MainActivity.SetOuterFragment(checkF, 0, 0);
    }

    //推进测试的节奏，显示下一个单词，如果没有了，进入测试完成环节
    private void ProcNextTest() {
        //判断是否全部都已经完成
        if (testTotalWords.size() <= 0) {
            // After the last word, every word has passed, so TestWordFinish takes the success
            // branch.
            TestWordFinish();
        }
        else {
            // The next word skips the countdown and goes straight to question 1.
            String targetWord = testTotalWords.remove(0);//取出一个单词，并同时其删除
            //开始给单词出题
            TestWordCheckSound(targetWord);
        }
    }

    //结束单词测试
    private void TestWordFinish() {
        // Ends a test run: records the end time, reports results, then shows the success screen or
        // one of the two failure screens.
        bEndTime = System.currentTimeMillis();
        //统计结果信息上报
        reportWordTestInfo();
        // Success requires every word right; an early exit on a wrong answer always leads to a
        // failure screen.
        if (this.isTestSuccess()) {
            TestWordFinishSuccess();
        }
        else {
            // Counts failures since the last test-intro screen; retries from the failure screen do
            // not reset it.
            testFailTimes++;
            // With MaxTestFailTimes 20, the 20th failure in a row shows the screen that offers
            // only restudy.
            if (testFailTimes >= MaxTestFailTimes) {
                TestWordFinishFailThreeTimes();
            }
            else {
                TestWordFinishFail();
            }
        }
    }

    //单词测试成功展示的UI
    private void TestWordFinishSuccessUI() {
        //显示本组测试成功
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        // Confirm leads to sentence reading unless the app skips it, in which case the
        // unit-finished screen follows.
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_test_success_text));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object data) {
                // The app setting decides whether the sentence step is part of the flow.
                if(!app.IsSkipReadSentence()) {
                    BeginReadSentence();//读句子
                }
                else{
                    BeginNextUnit();//跳过读句子
                }
            }
        }, null
        );
        fragment.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
        fragment.updateContent(R.mipmap.good, getTestSuccessTip());
        fragment.updateBtn1(true, app.getResources().getString(R.string.confirm_text), R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(false, "", 0, 0);
        fragment.initShowBackButton(false);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //单词测试成功
    private void TestWordFinishSuccess() {
        // The success screen is shown first. The reward pop goes over it, and then memorize data,
        // the bookmark and saved user data are updated.
        TestWordFinishSuccessUI();
        //弹彩蛋弹框
        ShowColorEggPop(PocketMoneyTypeEnum.StarterStudyWordTest, currentStudyWords, null);
        //更新下次复习情况,计算忘记复习算法
        calculateNextStudyWords();
    }

    //单词测试失败
    private void TestWordFinishFail() {
        //测试失败，继续学习
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        // The first button retests at once without the countdown; the second restudies the group.
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_test_fail_text));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object data) {
                // TestWord refills the queue and clears right and wrong answers, but keeps
                // testFailTimes.
                TestWord();
            }
        }, new OnClickListener() {
                    @Override
                    public void procOnClickEvent(Object data) {
                        // Restudying goes through studying again, and the test-intro screen after
                        // it resets the fail count.
                        BeginStudyWord();
                    }
                }
        );
        fragment.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
        fragment.updateContent(R.mipmap.fist, app.getResources().getString(R.string.test_fail_encourage_text));
        fragment.updateBtn1(true, app.getResources().getString(R.string.re_word_test_text), R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(true, app.getResources().getString(R.string.re_word_study_text), R.color.tip_color, R.drawable.border_round_corner_dark_gray);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //单词测试失败次数达到上限时，只能重新学习
    private void TestWordFinishFailThreeTimes() {
        //测试失败，继续学习
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        // Only one button, so restudy is the only way on.
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_test_fail_text));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object data) {
                // Restudy leads back to the test-intro screen, which resets the fail count.
                BeginStudyWord();
            }
        }, null);
        fragment.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
        fragment.updateContent(R.mipmap.fist, app.getResources().getString(R.string.test_fail_encourage_text_2));
        fragment.updateBtn1(true, app.getResources().getString(R.string.re_word_study_text), R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(false, "", 0, 0);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    //判断是否可以弹彩蛋弹窗
    private boolean CanForceCheckShowColorEgg() {
        // Decides whether a reward pop is due in the review. In the middle of a review it is due
        // after every forceCheckPopPerWord answers. At the end it is due when at least 5 words
        // were not covered by earlier pops.
        if (forgetCheckWords != null) {
            if (forgetCheckWords.size() == 0) {
                // With 25 review words and two pops shown, 25 - 2 * 10 = 5 gives a final pop; with
                // 23 words, 3 is left and no pop is shown.
                if (forgetCheckBackWords.size() - forceCheckPopSum * forceCheckPopPerWord >= 5) {
                    return true;//复习结束时，未弹窗的单词数不少于5个，可以弹出彩蛋
                }
            }
            else {
                //计算复习到现在已处理的量
                int handledSum = forgetCheckBackWords.size() - forgetCheckWords.size();
                // Handled answers equal the original count minus the words still queued; with 25
                // words, pops come after answers 10 and 20.
                if (handledSum % forceCheckPopPerWord == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reward pop for a reward type with no word data, shown only in earn mode.
     */
    private void ShowColorEggPop(PocketMoneyTypeEnum pmte) {
        // In normal mode nothing is shown.
        if (!app.IsEarnMode()) {
            return;
        }
        //加钱彩蛋
        MainActivity.ColorEggPopFragment pop = new MainActivity.ColorEggPopFragment(pmte.GetValue());
        MainActivity.SetOuterFunctionFragment(pop, 0, 0);
    }

    /**
     * Reward pop that also carries the words and, when given, the voice scores for the reward
     * fragment.
     */
    private void ShowColorEggPop(PocketMoneyTypeEnum pmte, List<String> words, List<Integer> voiceScores) {
        if (!app.IsEarnMode()) {
            return;
        }
        //加钱彩蛋
        MainActivity.ColorEggPopFragment pop = new MainActivity.ColorEggPopFragment(pmte.GetValue(), words,voiceScores);
        MainActivity.SetOuterFunctionFragment(pop, 0, 0);
    }

    //启程选择题，上报单词认识出错误情况(只有选择错误才上报)
    private void reportWordWrongInfo(String word, String wrongWord) {
        // Reports a wrong choice for a word during the review. An empty word, or a wrong word
        // equal to the word itself, sends nothing.
        if (Tools.IsNullOrEmpty(word)) {
            return;
        }
        // The review passes an empty wrong word, so that call is reported as long as the word is
        // not empty.
        if(word.equals(wrongWord)) {
            return;
        }
        WordWrongInfo info = new WordWrongInfo();
        info.UserId=(int)this.app.SysConfig.LastLoginUserID;
        info.Word = word;
        info.WrongSpell = wrongWord;
        info.TimeStamp = System.currentTimeMillis();
        DataReport.ReportJson(info);
    }
    //上报单词发音出错情况
    private void reportWordWrongInfo2(String word, String wrongPronun) {
        // Pronunciation errors are reported only when the app uses speech recognition and the
        // recognized text differs from the word.
        if (!app.useAsr()) {
            return;
        }
        if (Tools.IsNullOrEmpty(word)) {
            return;
        }
        // Recognized text equal to the word counts as correct and is not reported.
        if (word.equals(wrongPronun)) {
            return;
        }
        WordWrongInfo info = new WordWrongInfo();
        info.UserId = (int) this.app.SysConfig.LastLoginUserID;
        info.Word = word;
        info.WrongPronun = wrongPronun;
        info.TimeStamp = System.currentTimeMillis();
        DataReport.ReportJson(info);
    }

    //报单词测试情况 1：忘记复习 2：闯关测试
    private void reportWordTestInfo_ForgetCheck() {
        // Reports the review on a new thread, passing the review lists and current timings as they
        // are when the thread runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Type QuickReview, a fixed book label, and unit index 0.
                reportWordTestInfo(ExamTypeEnum.QuickReview.GetValue(),
                        "抗遗忘复习",
                        0,
                        bBeginTime, bEndTime,
                        forgetCheckBackWords,
                        forgetCheckRightWords,
                        forgetCheckWrongWords);
            }
        }).start();
    }

    /**
     * Reports a test run as type ClearStage with the book name and the current unit index.
     */
    private void reportWordTestInfo() {
        // Lists and timings are copied before the thread starts, so a retest that clears the lists
        // or a test-intro screen that zeroes the times cannot change what is sent.
        final List<String> needWords = currentStudyWords == null ? null : new ArrayList<>(currentStudyWords);
        final List<String> rightWords = new ArrayList<>(testRightWords);
        final List<String> wrongWords = new ArrayList<>(testWrongWords);
        final long beginTime = bBeginTime;
        final long endTime = bEndTime;
        // The book name and the unit index are read inside the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bookName = "";
                int unitIndex =0;
                if (app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null) {
                    bookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
                }
                // Without a current unit, index 0 is reported.
                if(currentUnit!=null){
                    unitIndex = StarterStudyManager.currentUnit.UnitIndex;
                }
                reportWordTestInfo(ExamTypeEnum.ClearStage.GetValue(),
                        bookName,
                        unitIndex,
                        beginTime, endTime,
                        needWords,
                        rightWords,
                        wrongWords);
            }
        }).start();
    }

    /**
     * Builds a WordTestInfo and passes it to DataReport.ReportJson. Nothing is sent when any list
     * is null, the word list is empty, or no answers exist.
     */
    private void reportWordTestInfo(int examType, String bookName, int unitIndex, long beginTime, long endTime
            , List<String> wordList, List<String> rightWordList, List<String> wrongWordList) {
        if (wordList == null || rightWordList == null || wrongWordList == null) {
            return;
        }
        // A run with no answers at all is not reported.
        if (wordList.size() == 0 || (rightWordList.size() == 0 && wrongWordList.size() == 0)) {
            return;
        }
        // Only runs that answered every word are sent. For example, 10 words ending on a wrong
        // answer to the 3rd word give 2 + 1 = 3 < 10, so that run is not reported.
        if(rightWordList.size()+wrongWordList.size()<wordList.size()){
            return;
        }
        // Any exception while building or sending is caught and dropped, so a failed report does
        // not stop the flow.
        try {
            WordTestInfo wti = new WordTestInfo();
            wti.UserId = (int) app.SysConfig.LastLoginUserID;
            wti.UserName = app.getUserName();
            wti.Type = examType;
            if (!Tools.IsNullOrEmpty(bookName)) {
                wti.WordBookName = bookName;
            }
            wti.UnitIndex = unitIndex;
            // The same builder is reused: "|"-joined word list first, then cleared and reused for
            // the "|"-joined wrong words.
            StringBuilder builder = new StringBuilder();
            if (wordList.size() > 0) {
                //生成单词名称字符串
                wti.UnitWordSum = wordList.size();
                for (int i = 0; i < wordList.size(); ++i) {
                    if (i > 0) {
                        builder.append("|");
                    }
                    builder.append(wordList.get(i));
                }
                wti.WordList = builder.toString();
            }
            // Cleared so the wrong-word text does not start with the word list.
            builder.setLength(0);
            if (wrongWordList.size() > 0) {
                //错词信息
                for (int i = 0; i < wrongWordList.size(); ++i) {
                    if (i > 0) {
                        builder.append("|");
                    }
                    builder.append(wrongWordList.get(i));
                }
                wti.ExplanaWrongLog = builder.toString();
            }
            // IsAllRight is set only when there are no wrong words and every word was answered
            // right.
            if (wrongWordList.size() == 0 && rightWordList.size() > 0 && rightWordList.size() == wordList.size()) {
                wti.IsAllRight = true;
            }
            wti.BeginTime = beginTime;
            wti.EndTime = endTime;
            // Elapsed whole seconds, raised to at least 1.
            long totalTime = (endTime - beginTime) / 1000L;
            if (totalTime <= 0) {
                totalTime = 1;
            }
            wti.TestTotalTime = totalTime;
            // Percentage with two decimals, truncated: 7 right of 9 gives 7777.7..., cut to 7777,
            // then 77.77.
            wti.TotalScore = (int) ((double) rightWordList.size() / (double) wordList.size() * 10000) / 100.0;
            DataReport.ReportJson(wti);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored unit type unchanged, so restarts reopen the chooser on the last type
     * used.
     */
    private StudyUnitTypeEnum IntelliChooseStudyType() {
        return studyUnitType;
    }

    /**
     * Continues after the review according to learnStep; the chooser sets it to StudyWord, so this
     * normally starts studying.
     */
    private void GoToNextStep() {
        //继续上次的学习步骤
        if (learnStep == LearnStepEnum.StudyWord) {
            BeginStudyWord();
        }
        else if (learnStep == LearnStepEnum.TestWord) {
            BeginTestWord();
        }
        else if (learnStep == LearnStepEnum.SentenceRead) {
            BeginReadSentence();
        }
        else if (learnStep == LearnStepEnum.MorphologyPractise) {
           BeginMorphologyPractise();
        }
    }

    //开始新的启程学习
    public void Start(StudyUnitTypeEnum sute, int InAnim, int OutAnim) {
        // Public entry point for starting the flow with a given unit type and chooser animations.
        BeginChooseWords(sute, InAnim, OutAnim);
    }

    //重新加载并显示选择界面
    public void Start(int InAnim, int OutAAnim) {
        // Public entry point that reopens the chooser with the previously stored unit type; the
        // unit-finished screen uses it.
        BeginChooseWords(IntelliChooseStudyType(), InAnim, OutAAnim);
    }
}
