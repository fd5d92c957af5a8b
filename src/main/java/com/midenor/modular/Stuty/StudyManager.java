/*
 * Drives a vocabulary learning session as a chain of screens: the user picks a unit of words, an
 * optional anti-forgetting review runs, then each word goes through listening, a meaning check and
 * spelling practice, followed by a unit test, sentence reading and a finish screen. Each step
 * builds a fragment, hands it to MainActivity.SetOuterFragment and registers listeners whose
 * callbacks call the next step, so control moves forward through UI callbacks rather than a loop.
 * Static fields keep the chosen unit type, unit list, current unit, learn step and current words
 * across instances, while instance lists act as queues drained with remove(0) as words are shown.
 * Results go to LearnInfoUpdater, are saved with app.SaveLocalUserData and are reported through
 * DataReport, mostly on background threads; Start is the public entry point.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.BookMark;
import com.midenor.config.ExplanaCheckModeEnum;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.TestModeEnum;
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
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.ChooseSpellFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.FollowSpellFragment;
import com.midenor.ui.fragment.JudgeFragment;
import com.midenor.ui.fragment.OperationFragment;
import com.midenor.ui.fragment.RememberSpellFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
import com.midenor.ui.fragment.SpeakFragment;
import com.midenor.ui.fragment.SpellFragment;
import com.midenor.ui.fragment.StudyUnitFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseStudyUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnGetStudyUnitListener;
import com.midenor.ui.listener.OnReadFinishListener;
import com.midenor.ui.listener.OnSpellFinishListener;

import java.util.ArrayList;
import java.util.List;

public class StudyManager{
    /**
     * Source of the unit list. IntelliChooseStudyType returns it, so Start(int, int) reopens the
     * unit screen with the last type used, and calculateNextStudyWords only moves the book's
     * bookmark when it is WordBook.
     */
    private static StudyUnitTypeEnum studyUnitType = StudyUnitTypeEnum.WordBook;
    /**
     * Replaced each time the unit screen asks for data through the OnGetStudyUnitListener in
     * ChooseWords; it may hold null, because the WordBook builder returns null when user data or
     * the book is missing. getAllUnitWordSum, getAllUnitWordSumPre and updateBookMarkInUserData
     * read it.
     */
    private static List<OneStudyUnitInfo> studyUnitInfos = new ArrayList<>();
    /**
     * Stays null until the user picks an enabled unit; while null, updateBookMarkInUserData
     * returns at once and reportWordTestInfo reports unit index 0.
     */
    private static OneStudyUnitInfo currentUnit = null;   // 记录当前选单元的信息
    /**
     * Read by GoToNextStep once the anti-forgetting review ends or is skipped. The unit-choice
     * listener sets it to StudyWord just before ForgetCheck, so a review started from the unit
     * list is followed by BeginStudyWord.
     */
    private static LearnStepEnum learnStep = LearnStepEnum.StudyWord;
    /**
     * Number of reward popups already shown in the current review; ForgetCheck resets it to 0 and
     * CanForceCheckShowColorEgg uses it to count answers not yet rewarded when the review ends.
     */
    private static int forceCheckPopSum = 0;
    /**
     * Popup interval: a reward popup is considered after every this-many answered review
     * questions.
     */
    private static int forceCheckPopPerWord = 10;
    /**
     * Words of the chosen unit. setCurrentStudyWords assigns the unit's own Words list, not a
     * copy. Study, test and sentence queues are copied from it, and the test passes only when
     * testRightWords reaches its size.
     */
    private static List<String> currentStudyWords = new ArrayList<>();
    /**
     * Full list of words for the current review, left intact while forgetCheckWords is drained, so
     * progress (answered = this size minus remaining) and the final report can use it.
     */
    private List<String> forgetCheckBackWords = new ArrayList<>();
    /**
     * Queue of review words still to be asked; the head is removed when a question is shown, and
     * its size feeds the title counter and the popup check.
     */
    private List<String> forgetCheckWords = new ArrayList<>();
    /**
     * Review words answered correctly; reported with the review and then left until the next
     * ForgetCheck clears it.
     */
    private List<String> forgetCheckRightWords = new ArrayList<>();
    /**
     * Review words answered wrongly; each is also sent to reportWordWrongInfo or
     * reportWordWrongInfo2 on its own thread.
     */
    private List<String> forgetCheckWrongWords = new ArrayList<>();
    /**
     * Queue of unit words still to study in the current pass; ProcNextStudy starts the test once
     * it is empty.
     */
    private List<String> studiedWords = new ArrayList<>();

    /**
     * Queue for the test's meaning stage; every meaning question is asked before any spelling
     * question.
     */
    private List<String> testExplanaTotalWords = new ArrayList<>();
    /**
     * Words that failed the test's meaning stage, kept distinct by a contains check; merged with
     * testSpellWrongWords for the title and report.
     */
    private List<String> testExplanaWrongWords = new ArrayList<>();
    /**
     * Queue for the test's spelling stage, filled together with the meaning queue in TestWord.
     */
    private List<String> testSpellTotalWords = new ArrayList<>();
    /**
     * Words that failed the test's spelling stage, kept distinct like testExplanaWrongWords.
     */
    private List<String> testSpellWrongWords = new ArrayList<>();
    /**
     * Words counted as passed in the test: added on a correct spelling, or on a correct meaning
     * when spelling is skipped. Kept distinct, so its size can be compared with currentStudyWords.
     */
    private List<String> testRightWords = new ArrayList<>();
    /**
     * Queue of words whose example sentence is still to be read.
     */
    private List<String> readSentenceWords = new ArrayList<>();

    /**
     * Pronunciation scores gathered each time a listening screen finishes; a word sent back to
     * listening after a wrong meaning answer adds another entry. Passed to the reward popup when
     * study ends.
     */
    private List<Integer> voiceScores = new ArrayList<>();

    /**
     * Upper bound passed to BizTools.getAntiForgetWords for one review round.
     */
    private int ForceCheckOneceMaxWord = 10;
    /**
     * Number of plays per request when the listening screen replays a word.
     */
    private int StudyWordReadTimes = 3;
    /**
     * Overwritten by StudyWordReadWord with app.GetListenTimes() / 3 whenever that value is
     * positive.
     */
    private int StudyWordRepeatTimes = 2;
    /**
     * Passed to RememberSpellFragment.initCountDownTime.
     */
    private int StudyWordRememberSecond = 2;    // 记忆拼写展示时间
    /**
     * Number of follow-spelling rounds; copied into followSpellTimes each time the
     * memorise-spelling screen is confirmed.
     */
    private int StudyFollowSpellTimes = 2;
    /**
     * Rounds left in the current follow-spelling run, decremented after each attempt; with the
     * default of 2 a word is followed twice and then checked.
     */
    private int followSpellTimes = 0;
    /**
     * Seconds passed to CountDownFragment before the first test question.
     */
    private int TestCountDownSecond = 3;
    /**
     * Failure count at which the failure screen offers restudy only.
     */
    private int MaxTestFailTimes = 20;
    /**
     * Consecutive test failures. BeginTestWord resets it, so it only builds up while the user
     * keeps choosing retest on the failure screen, which calls TestWord directly.
     */
    private int testFailTimes = 0;
    /**
     * Start and end times in milliseconds from System.currentTimeMillis, shared by the review and
     * the test; BeginTestWord zeroes both and the countdown callback sets the test start.
     */
    private long bBeginTime = 0;
    private long bEndTime = 0;

    /**
     * Gives access to user data, settings, resources, audio and the main activity for every step.
     */
    private MideNorApplication app;

    /**
     * Resets the static learnStep and currentStudyWords, so a new manager drops the words of the
     * previous one, while the static unit type, unit list and current unit carry over.
     */
    public StudyManager(MideNorApplication app){
        this.app = app;
        learnStep = LearnStepEnum.StudyWord;
        currentStudyWords = new ArrayList<>();
    }


    /**
     * Maps each unit source to its builder; a type with no branch yields an empty list. Most
     * builders return an empty list for no words, but the WordBook builder can return null.
     */
    private List<OneStudyUnitInfo> getStudyUnitInfo(StudyUnitTypeEnum unitType) {
        if (unitType == StudyUnitTypeEnum.WordBook) {
            return getStudyUnitInfo_WordBook();
        } else if (unitType == StudyUnitTypeEnum.WordBookUnremembered) {
            return getStudyUnitInfo_WordBook_Unremembered();
        } else if (unitType == StudyUnitTypeEnum.WordBookWrong) {
            return getStudyUnitInfo_WordBook_Wrong();
        } else if (unitType == StudyUnitTypeEnum.LearnToday) {
            return getStudyUnitInfo_LearnToday();
        } else if (unitType == StudyUnitTypeEnum.LearnYestoday) {
            return getStudyUnitInfo_LearnYestoday();
        } else if (unitType == StudyUnitTypeEnum.LearnThisWeek) {
            return getStudyUnitInfo_LearnThisWeek();
        } else if (unitType == StudyUnitTypeEnum.LearnLastWeek) {
            return getStudyUnitInfo_LearnLastWeek();
        } else if (unitType == StudyUnitTypeEnum.WrongToday) {
            return getStudyUnitInfo_WrongToday();
        } else if (unitType == StudyUnitTypeEnum.WrongInTwoDays) {
            return getStudyUnitInfo_WrongInTwoDays();
        } else if (unitType == StudyUnitTypeEnum.WrongInWeek) {
            return getStudyUnitInfo_WrongInWeek();
        } else if (unitType == StudyUnitTypeEnum.WrongInMonth) {
            return getStudyUnitInfo_WrongInMonth();
        } else if (unitType == StudyUnitTypeEnum.WrongAll) {
            return getStudyUnitInfo_WrongAll();
        } else{
            return new ArrayList<>();
        }
    }

    /**
     * Builds one unit per chapter of the current word book, all enabled, and marks one as
     * selected: first the unit containing Config.CurrentLearnWordName, else the unit holding the
     * bookmark position. Returns null when user data, config, the book or its chapters are
     * missing.
     */
    private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook() {
        // 获取用户默认词书
        if (app.UserInfo == null) {
            return null;
        }
        if (app.UserInfo.CurrentUserData == null) {
            return null;
        }
        if (app.UserInfo.CurrentUserData.Config == null) {
            return null;
        }

        int index = 0;
        WordBook book = null;
        // Looks up the book by the name stored in Config.CurrentWordList.
        book = MainActivity.GetNewestWordBook(app.UserInfo.CurrentUserData.Config.CurrentWordList);
        if (book == null || book.Capters == null) {
            return null;
        }

        // 获取当前书的书签，并判断当前选中的单元
        BookMark mark = app.GetCurrentBookMark();
        OneStudyUnitInfo info = null;
        // Local list that shadows the static field; the caller in ChooseWords stores the result
        // into the static one.
        List<OneStudyUnitInfo> studyUnitInfos = new ArrayList<>();
        for (index = 0; index < book.Capters.size(); index++) {
            info = new OneStudyUnitInfo();
            info.Title = book.Capters.get(index).Title;
            info.UnitIndex = index;
            info.IsEnable = true;
            // Words are copied from the chapter items, so a unit's Words size equals its chapter's
            // item count, which the bookmark walk below relies on.
            info.Words.addAll(book.Capters.get(index).Items);
            // Units whose words are all remembered are flagged; the unit-choice listener still
            // lets them open after the weekly new-word quota is reached.
            info.IsAllRemembered = app.IsAllWordsRemembered(info.Words);
            studyUnitInfos.add(info);
        }

        // 优先选中包含当前学习单词的单元
        String currentWord = app.UserInfo.CurrentUserData.Config.CurrentLearnWordName;
        // Returns at the first enabled unit containing the current word, so a word appearing in
        // two chapters selects the earlier one and the bookmark is not consulted.
        if (!Tools.IsNullOrEmpty(currentWord)) {
            for (index = 0; index < studyUnitInfos.size(); index++) {
                if (!studyUnitInfos.get(index).IsEnable) {
                    continue;
                }

                if (studyUnitInfos.get(index).Words.contains(currentWord)) {
                    studyUnitInfos.get(index).IsSelected = true;  // 作为默认选中的
                    return studyUnitInfos;
                }
            }
        }

        // 根据书签定位默认选中的单元
        int startIndex = 0;
        // CurrentWordIndex counts words across the whole book, so each chapter covers [startIndex,
        // startIndex + size). With chapters of 20, 25 and 30 words and index 30, chapter 0 covers
        // 0–19 and chapter 1 covers 20–44, so chapter 1 is selected. An index of 75 or more
        // selects nothing.
        for (index = 0; index < studyUnitInfos.size(); index++) {
            if (studyUnitInfos.get(index).IsEnable
                    && mark.CurrentWordIndex >= startIndex && mark.CurrentWordIndex < startIndex + book.Capters.get(index).Items.size()) {
                studyUnitInfos.get(index).IsSelected = true;  // 作为默认选中的
                break;
            }
            startIndex += studyUnitInfos.get(index).Words.size();
        }

        return studyUnitInfos;
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook_Unremembered() {
        // Current book's words not yet remembered, split into groups by transData.
        return transData(BizTools.getCurrenbBookUnremembered(app));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook_Wrong() {
        // Current book's wrongly answered words, grouped by transData.
        return transData(BizTools.getCurrenbBookWrongWords(app));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnToday() {
        // Passes a day count of 0 to the recent-learn query.
        return getStudyUnitInfo_LearnRecent(0);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnYestoday() {
        // Words learned yesterday, grouped by transData.
        return transData(BizTools.getYestodayLearnWords(BizTools.getCurrentUserData(app)));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnThisWeek() {
        // Words learned this week, grouped by transData.
        return transData(BizTools.getThisWeekLearnWords(BizTools.getCurrentUserData(app)));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnLastWeek() {
        // Words learned last week, grouped by transData.
        return transData(BizTools.getLastWeekLearnWords(BizTools.getCurrentUserData(app)));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnAll() {
        // Every learned word of the current user, grouped by transData.
        return transData(BizTools.getAllLearnWords(BizTools.getCurrentUserData(app)));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongToday() {
        // Passes a day count of 0 to the recent-wrong query; the two-day, week and month variants
        // below pass 1, 6 and 29.
        return getStudyUnitInfo_WrongRecent(0);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongInTwoDays() {
        return getStudyUnitInfo_WrongRecent(1);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongInWeek() {
        return getStudyUnitInfo_WrongRecent(6);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongInMonth() {
        return getStudyUnitInfo_WrongRecent(29);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongAll() {
        // Every wrong word of the current user, grouped by transData.
        return transData(BizTools.getAllWrongWords(BizTools.getCurrentUserData(app)));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_LearnRecent(int Days) {
        // Shared helper for the day-range learn queries: fetches from BizTools, then groups.
        return transData(BizTools.getRecentLearnWords(BizTools.getCurrentUserData(app), Days));
    }

    private List<OneStudyUnitInfo> getStudyUnitInfo_WrongRecent(int Days) {
        // Shared helper for the day-range wrong-word queries: fetches from BizTools, then groups.
        return transData(BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), Days));
    }

    /**
     * 将列表单词对象，以一定量做一个单元组
     */
    private List<OneStudyUnitInfo> transData(List<String> words) {
        OneStudyUnitInfo info = null;
        List<OneStudyUnitInfo> studyUnitInfos = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (words == null || words.size() <= 0) {
            return studyUnitInfos;
        }

        int wordItem = app.GetWordsPerLearnUnit();
        // Unit count is the ceiling of words / size: 25 words with 10 per unit give 2 with
        // remainder 5, so 3 units of 10, 10 and 5 words.
        int total = words.size() / wordItem;
        int remainder = words.size() % wordItem;
        if (remainder != 0) {
            total += 1;
        }

        int index = 0;
        int i = 0;
        int selectIndex = -1;
        int offset = 0;
        for (index = 0; index < total; index++) {
            info = new OneStudyUnitInfo();
            // Title is a group label built from the 1-based unit number.
            info.Title = "第" + (index + 1) + "组";
            info.UnitIndex = index;
            info.IsEnable = true;
            for (i = 0; i < wordItem; i++) {
                offset = index * wordItem + i;
                // Stops filling the last, partial unit once offset passes the final word; in the
                // 25-word example unit 2 stops at offset 25.
                if (offset > (words.size() - 1)) {
                    break;
                }
                info.Words.add(words.get(offset));
            }
            info.IsAllRemembered = app.IsAllWordsRemembered(info.Words);
            info.IsSelected = false;
            // Only the first unit that is not fully remembered is selected; selectIndex stops
            // later units from being selected too.
            if (!info.IsAllRemembered && selectIndex == -1) {   // 第一个没有被全部记住的单元组默认选中
                info.IsSelected = true;
                selectIndex = index;
            }
            studyUnitInfos.add(info);
        }

        // When every unit is fully remembered, the first unit is selected instead, so a non-empty
        // result has exactly one selected unit.
        if (selectIndex < 0) {
            // 没有找到没有被记忆完全的单元组，所有组都全部记忆了，默认选中第一个
            if (studyUnitInfos.size() > 0) {
                studyUnitInfos.get(0).IsSelected = true;
            }
        }

        return studyUnitInfos;
    }

    // 判断是否已经完成艾宾浩斯复习
    private boolean isForgetCheckDone() {
        if (app.UserInfo == null) {
            return false;
        }
        if (app.UserInfo.CurrentUserData == null) {
            return false;
        }

        if (app.UserInfo.CurrentUserData.LearnInfos == null) {
            return false;
        }
        long todayLong = Tools.getTodayLong();

        List<LearnInfoWordItem> items = app.UserInfo.CurrentUserData.LearnInfos;
        List<String> todayReviewlist = new ArrayList<>();
        long nextReviewDay = Tools.getTomorrowLong();
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index) == null) {
                continue;
            }
            if (items.get(index).NextMemorizeTime < nextReviewDay
                    && items.get(index).LastMemorizeTime > items.get(index).LastWrongTime) {  // 今天之前需要复习的单词
                // Duplicate entries for the same word are counted once.
                if(!todayReviewlist.contains(items.get(index).WordName)){
                    todayReviewlist.add(items.get(index).WordName);
                }
            }
        }

        if (todayReviewlist.size() == 0) {
            return true;
        } else {
            return false;
        }

    }

    // 判断本周学习的任务是否已经完成
    private boolean isWeekLearnNewWordDone() {
        // Delegates to the app; true blocks opening units that are not fully remembered and
        // changes the unit finish message.
        return app.ShouldStopLearnNewWordThisWeek();
    }

    // 判断今天答错的单词是否已经复习
    private boolean isTodayReviewWrongDone() {
        if (app.UserInfo == null) {
            return false;
        }
        if (app.UserInfo.CurrentUserData == null) {
            return false;
        }

        if (app.UserInfo.CurrentUserData.LearnInfos == null) {
            return false;
        }
        long todayLong = Tools.getTodayLong();

        List<LearnInfoWordItem> items = app.UserInfo.CurrentUserData.LearnInfos;
        List<String> todayReviewWrongItems = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index) == null) {
                continue;
            }
            if (items.get(index).TotalWrongTimes > 0
                    && items.get(index).LastWrongTime >= todayLong
                    && items.get(index).LastWrongTime > items.get(index).LastMemorizeTime) {  // 今天答错且之后未再记住的单词
                if(!todayReviewWrongItems.contains(items.get(index).WordName)){
                    todayReviewWrongItems.add(items.get(index).WordName);
                }
            }
        }

        if (todayReviewWrongItems.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    // 获取本轮需要抗遗忘检查的单词，最多一次max个
    private List<String> getForgetCheckWords() {
        // Asks BizTools for at most ForceCheckOneceMaxWord words due for anti-forgetting review.
        return BizTools.getAntiForgetWords(BizTools.getCurrentUserData(app), ForceCheckOneceMaxWord);
    }

    // 获取所有分片的单词总数
    private int getAllUnitWordSum() {
        // Total words over all units, skipping null units and null word lists; 0 when the unit
        // list is null. Used to detect finishing the last unit.
        int sum = 0;
        if (studyUnitInfos == null) {
            return sum;
        }
        for (int index = 0; index < studyUnitInfos.size(); index++) {
            if (studyUnitInfos.get(index) == null
                    || studyUnitInfos.get(index).Words == null) {
                continue;
            } else {
                sum += studyUnitInfos.get(index).Words.size();
            }
        }

        return sum;
    }


    // 获取截至特定分片（含）的单词数
    private int getAllUnitWordSumPre(int selectedIndex) {
        // Sum of word counts of units whose UnitIndex is at or below selectedIndex, which is the
        // book position of the first word after that unit. With units of 20, 25 and 30 words and
        // selectedIndex 1 it returns 45, the first word of unit 2.
        int sum = 0;
        if (studyUnitInfos == null) {
            return sum;
        }
        for (int index = 0; index < studyUnitInfos.size(); index++) {
            if (studyUnitInfos.get(index) == null
                    || studyUnitInfos.get(index).Words == null) {
                continue;
            } else if (studyUnitInfos.get(index).UnitIndex <= selectedIndex) {
                sum += studyUnitInfos.get(index).Words.size();
            }
        }

        return sum;
    }

    private void updateBookMarkInUserData() {
        // After a passed test on a WordBook unit, finds or creates the bookmark for the current
        // book, points Config.CurrentLearnWordName at the first word of the following unit, and
        // moves the bookmark forward to the position after the current unit.
        if (studyUnitInfos == null || currentUnit == null) {
            return;
        }

        int index = 0;
        // 获取当前书的书签，并判断当前选中的单元
        int markIndex = -1;
        String currentWordName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
        // Bookmarks are matched by BookName equal to Config.CurrentWordList; the first match wins.
        if(!Tools.IsNullOrEmpty(currentWordName)
                && app.UserInfo != null 
                && app.UserInfo.CurrentUserData != null){
            for(index = 0; index < app.UserInfo.CurrentUserData.BookMarks.size(); index++){
                if(currentWordName.equals(app.UserInfo.CurrentUserData.BookMarks.get(index).BookName)){
                    markIndex = index;
                    break;
                }
            }
        }
        
        // 没用找到当前词库的书签，则创建
        if(markIndex < 0){
            // When no bookmark exists for this book, a new one is appended and markIndex points at
            // that last element.
            app.UserInfo.CurrentUserData.BookMarks.add(
                new BookMark(currentWordName, 0, 0, Tools.getTodayIntDate())
                );
            markIndex = app.UserInfo.CurrentUserData.BookMarks.size() - 1;
        }
        
        BookMark mark = app.UserInfo.CurrentUserData.BookMarks.get(markIndex);

        // 获取下一个单元的第一个单词，作为下次默认学习位置
        OneStudyUnitInfo nextUnit = null;
        for(index = 0; index < studyUnitInfos.size(); index++){
            // The next unit is the list entry after the one whose UnitIndex matches; for the last
            // unit there is none, so CurrentLearnWordName is left as the unit-choice listener set
            // it.
            if(studyUnitInfos.get(index).UnitIndex == currentUnit.UnitIndex && (index + 1) < studyUnitInfos.size()){
                nextUnit = studyUnitInfos.get(index + 1);
                break;
            }
        }

        if (nextUnit != null && nextUnit.Words != null && nextUnit.Words.size() > 0
                && app.UserInfo != null
                && app.UserInfo.CurrentUserData != null
                && app.UserInfo.CurrentUserData.Config != null) {
            app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = nextUnit.Words.get(0);
        }

        // 更新当前书的信息，通过比较记忆次数和记忆单元索引来判断是否更新
        int nextWordIndex = 0;
        int nextStudyTimes = 0;

        // This early return comes after CurrentLearnWordName has moved, so the next default unit
        // still advances even when the bookmark does not.
        if(app.getThisWeekNewLeanWordSum() > app.GetDayMaxRememberWordSum()){
            // 超出了学习数量，提前结束，不更新书签
            return;
        }

        nextStudyTimes = mark.StudyTimes;
        nextWordIndex = getAllUnitWordSumPre(currentUnit.UnitIndex);

        // Finishing the last unit wraps around: with 75 words in all, the last unit gives
        // nextWordIndex 75, which exceeds 74, so the index becomes 0 and the pass count rises by
        // one.
        if (nextWordIndex > getAllUnitWordSum() - 1) {
            // 如果已经学习完当前词库的最后的一个单词，重新设为第一个进行学习
            nextWordIndex = 0;
            nextStudyTimes += 1;
        }

        // The bookmark only moves forward: a new pass always wins, otherwise the index must grow.
        // With the mark at 45, re-passing unit 0 gives 20, so the mark stays at 45.
        if (nextStudyTimes > mark.StudyTimes) {
            mark.CurrentWordIndex = nextWordIndex;
            mark.StudyTimes = nextStudyTimes;
        } else if (nextWordIndex > mark.CurrentWordIndex) {
            mark.CurrentWordIndex = nextWordIndex;
            mark.StudyTimes = nextStudyTimes;

        }
    }

    // 测试通过后更新单词记忆信息和书签
    private void calculateNextStudyWords() {
        // Runs only for a passed test, marks every unit word as memorised, moves the bookmark for
        // word-book units and then saves user data locally.
        if (!isTestSuccess()) {
            return;
        }

        // 将本组单词记为已记住
        if (currentStudyWords != null) {
            for (int index = 0; index < currentStudyWords.size(); index++) {
                LearnInfoUpdater.SetMemorizeInfoToWord(app, currentStudyWords.get(index), true);
            }
        }

        if (studyUnitType == StudyUnitTypeEnum.WordBook) {
            updateBookMarkInUserData();
        }
        app.SaveLocalUserData();
    }

    private void setCurrentStudyWords(List<String> words) {
        // Shares the list instead of copying it, so the unit's Words and currentStudyWords are the
        // same object.
        currentStudyWords = words;
    }

    private String getForgetCheckTitle() {
        // Counter is remaining queue size plus one, because callers remove the current word before
        // building the title: with 10 review words the first question shows 10 and the last shows
        // 1.
        String ret = app.getResources().getString(R.string.title_forget_check);
        if (forgetCheckWords != null) {
            ret = ret + "(" + (forgetCheckWords.size() + 1) + ")";
        }
        return ret;
    }

    // 两个入参的列表中的单词都有可能重复
    private List<String> mergeWords(List<String> words_1, List<String> words_2) {
        // Ordered distinct union of both lists, with null treated as empty; uses contains, so cost
        // grows with the square of the size.
        int index = 0;
        List<String> ret = new ArrayList<>();
        if (words_1 != null) {
            for (index = 0; index < words_1.size(); index++) {
                if (!ret.contains(words_1.get(index))) {
                    ret.add(words_1.get(index));
                }
            }
        }
        if (words_2 != null) {
            for (index = 0; index < words_2.size(); index++) {
                if (!ret.contains(words_2.get(index))) {
                    ret.add(words_2.get(index));
                }
            }
        }

        return ret;
    }

    private String getWordTestTitle() {
        // 顶部显示正确错误个数
        String ret = app.getResources().getString(R.string.title_test);
        String padding = "    ";
        if (currentStudyWords != null && testRightWords != null) {
            List<String> wrongs = mergeWords(testExplanaWrongWords, testSpellWrongWords);
            ret = "正确:" + testRightWords.size()
                    + padding
                    + "错误:" + wrongs.size()
                    + padding
                    + "总共:" + currentStudyWords.size();

        }
        return ret;
    }

    private String getReadSentenceTitle() {
        // 顶部显示朗读进度
        String ret = app.getResources().getString(R.string.title_speak_sentence);
        if (currentStudyWords != null && readSentenceWords != null) {
            ret = ret + "("
                    + (currentStudyWords.size() - readSentenceWords.size())
                    + "/"
                    + currentStudyWords.size()
                    + ")";
        }
        return ret;
    }

    private boolean isTestSuccess() {
        // Passes only when at least one word is right and the right count equals the unit size; an
        // empty unit can never pass.
        if (testRightWords.size() > 0
                && testRightWords.size() == currentStudyWords.size()) {
            return true;
        } else {
            return false;
        }
    }

    private String getTestSuccessTip() {
        String useTime = "";
        // Elapsed time is floored to whole seconds with a minimum of 1: 125000 ms gives 2 minutes
        // 5 seconds, 120000 ms gives minutes only, and 45000 ms gives seconds only.
        long totalSecond = (bEndTime - bBeginTime) / 1000;
        if (totalSecond <= 0) {
            totalSecond = 1;
        }
        int minute = (int) (totalSecond / 60);
        int second = (int) (totalSecond % 60);

        if (minute >= 1) {
            if (second > 0) {
                useTime = "用时" + String.valueOf(minute) + "分"
                        + String.valueOf(second) + "秒";
            } else {
                useTime = "用时" + String.valueOf(minute) + "分";
            }
        } else {
            useTime = "用时" + String.valueOf(second) + "秒";
        }

        if (testRightWords != null && testRightWords.size() > 0) {
            // Appends the number of words counted right in the test.
            useTime += "，记住" + String.valueOf(testRightWords.size()) + "个单词";
        }

        return useTime;
    }

    private String getUnitFinishTip() {
        // Reports today's review and new-word counts plus the week's new-word count, but only when
        // some word was learned new today, then adds advice that depends on the weekly quota and
        // on today's wrong words.
        int todayWordSum = app.getTodayNewLeanWordSum();
        int thisWeekSum = app.getThisWeekNewLeanWordSum();
        int reDayWordSum = app.getTodayReviewWordSum();
        String tip = "真棒，";

        if (todayWordSum > 0) {
            if (reDayWordSum > 0) {
                tip += "今天复习了"
                        + reDayWordSum
                        + "个单词，新学了"
                        + todayWordSum
                        + "个单词。本周共新学"
                        + thisWeekSum
                        + "个单词。";
            } else {
                tip += "新学了"
                        + todayWordSum
                        + "个单词。本周新学了"
                        + thisWeekSum
                        + "个单词。";
            }

        } else {
            tip += "";
        }

        // Suffix choice: weekly quota reached with no open wrong words, quota reached with open
        // wrong words, or quota not reached.
        if (isWeekLearnNewWordDone()) {
            if (isTodayReviewWrongDone()) {
                tip += "本周新学任务已完成，多复习，记忆会更深刻哦！";
            } else {
                tip += "本周新学任务已完成，可以去复习一遍错词！";
            }
        } else {
            tip += "去闯下一关吧！";
        }
        return tip;
    }

    /**
     * 开始从-选择单元开始学习
     */
    private void BeginChooseWords(StudyUnitTypeEnum unitType, int enterAnim, int exitAnim) {
        // 设置学习状态，学习单词，等待点击确认
        learnStep = LearnStepEnum.StudyWord;
        studyUnitType = unitType;
        ChooseWords(enterAnim, exitAnim);
    }

    private void BeginStudyWord() {
        // Rebuilds the study queue from the unit and clears earlier scores, then starts the first
        // word. Expects a non-empty currentStudyWords, since remove(0) on an empty list throws.
        learnStep = LearnStepEnum.StudyWord;
        studiedWords.clear(); // 清理单词状态
        voiceScores.clear();
        for (String name : currentStudyWords) {
            studiedWords.add(name);
        }

        String name = studiedWords.remove(0);
        StudyWord(name);
    }

    private void BeginTestWord() {
        // Shows the test start screen: button 1 starts the test, button 2 restarts study.
        // Resetting testFailTimes here means back navigation or a restudy clears the failure
        // count.
        learnStep = LearnStepEnum.TestWord;
        //准备测试数据及显示下一个内容：测试开始页面
        testFailTimes = 0;
        bEndTime = 0;
        bBeginTime = 0;
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_begin_test));
        fragment.updateTipStype(R.dimen.normal_font_size, R.color.tip_color);
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                TestWord();
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                BeginStudyWord();
            }
        });

        // Earn mode only changes the picture and texts; both variants wire the same two actions.
        if (app.IsEarnMode()) {
            fragment.updateContent(R.mipmap.treasure, app.getResources().getString(R.string.go_to_earn_tip));
            fragment.updateBtn1(true, app.getResources().getString(R.string.go_to_earn_text), R.color.white, R.drawable.border_round_corner_red);
        } else {
            fragment.updateContent(R.mipmap.plane, app.getResources().getString(R.string.go_to_earn_tip_no_earn_mode));
            fragment.updateBtn1(true, app.getResources().getString(R.string.go_to_earn_text_no_earn_mode), R.color.white, R.drawable.border_round_corner_red);
        }
        fragment.updateBtn2(true, app.getResources().getString(R.string.re_word_study_text), R.color.tip_color, R.drawable.border_round_corner_dark_gray);

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    private void BeginReadSentence() {
        // Refills the sentence queue from the unit and reads the first word's sentence.
        learnStep = LearnStepEnum.SentenceRead;
        readSentenceWords.clear(); // 清理单词状态
        for (String name : currentStudyWords) {
            readSentenceWords.add(name);
        }

        String name = readSentenceWords.remove(0);
        ReadSentence(name);

    }

    private void BeginMorphologyPractise() {
        learnStep = LearnStepEnum.MorphologyPractise;
    }

    /**
     * 进入下一个单元-完成当前单元的学习
     */
    private void BeginNextUnit() {
        // Plays a success sound and shows the finish screen whose only button calls Start(0, 0),
        // reopening the unit list with the last unit type; the back button is hidden.
        app.smallAudioManager.PlayGoodSound();
        // 按钮：确认进入下一组。内容：鼓励语句

        learnStep = LearnStepEnum.StudyWord;
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_go_to_next_group));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                // 直接进入下部分的学习
                Start(0, 0);
            }
        }, null);
        fragment.updateTipStype(R.dimen.normal_font_size, R.color.tip_color);
        fragment.updateContent(R.mipmap.rocket_yellow, getUnitFinishTip());
        fragment.updateBtn1(true, app.getResources().getString(R.string.confirm_text), R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(false, "", 0, 0);
        fragment.initShowBackButton(false);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    /**
     * 选择要学习的单词
     *
     */
    private void ChooseWords(int enterAnim, int exitAnim) {
        // Builds the unit list screen: the data listener rebuilds the static unit list whenever a
        // type is requested, and the choice listener decides whether the picked unit may start.
        StudyUnitFragment fragment = new StudyUnitFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_choose_study_unit));
        fragment.InitBtnPanelVisibility(false);
        fragment.initEvent(new OnGetStudyUnitListener() {
            @Override
            public List<OneStudyUnitInfo> procEvent(StudyUnitTypeEnum unitType) {
                studyUnitType = unitType;
                studyUnitInfos = getStudyUnitInfo(unitType);
                return studyUnitInfos;
            }
        }, new OnChooseStudyUnitListener() {
            @Override
            public void procEvent(OneStudyUnitInfo unit) {
                // Choice order: null is ignored, then app.NeedXufei() sends the user to the
                // purchase screen, then the weekly quota blocks units not fully remembered, then
                // disabled units get a toast; otherwise the unit becomes current and ForgetCheck
                // starts.
                if (unit == null) {
                    return;
                }

                if (app.NeedXufei()) {
                    MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                }

                learnStep = LearnStepEnum.StudyWord;
                if (isWeekLearnNewWordDone() && !unit.IsAllRemembered) {
                    app.mainActivity.ShowToast(app.getResources().getString(R.string.toast_finish_week_new_word_text));
                } else {
                    if (unit.IsEnable) {
                        currentUnit = unit;
                        setCurrentStudyWords(currentUnit.Words);
                        if (currentUnit.Words != null
                                && currentUnit.Words.size() > 0
                                && app.UserInfo != null
                                && app.UserInfo.CurrentUserData != null
                                && app.UserInfo.CurrentUserData.Config != null) {
                            // Records the unit's first word so the WordBook builder selects this
                            // unit next time.
                            app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = currentUnit.Words.get(0);
                        }
                        ForgetCheck();
                    } else {
                        app.mainActivity.ShowToast(app.getResources().getString(R.string.toast_learn_pre_unit));
                    }
                }
            }
        });
        fragment.initData(studyUnitType);

        MainActivity.SetOuterFragment(fragment, enterAnim, exitAnim);
    }


    /**
     * 单词学习
     */
    private void StudyWord(String word) {
        // Empty names are ignored, so nothing is shown for them.
        if (Tools.IsNullOrEmpty(word)) {
            return;
        }

        // 读并检查一个单词，检查后进入下一次学习
        StudyWordReadWord(word);
    }


    private void TestWord() {
        // 准备数据
        testExplanaTotalWords.clear();
        testSpellTotalWords.clear();
        for (String name : currentStudyWords) {
            testExplanaTotalWords.add(name);
            testSpellTotalWords.add(name);
        }
        testRightWords.clear();
        testExplanaWrongWords.clear();
        testSpellWrongWords.clear();

        String name = testExplanaTotalWords.remove(0);
        // 倒计时后开始测试
        TestWordCountDown(name);
    }

    private void ReadSentence(String name) {
        // Each finished reading pops the next word; when the queue is empty the unit finish screen
        // follows. Back returns to the success screen only, without a new reward popup or saving.
        if (Tools.IsNullOrEmpty(name)) {
            return;
        }

        SpeakFragment fragment = new SpeakFragment();
        fragment.updateParam(getReadSentenceTitle(), false);
        fragment.updateFontSize(R.dimen.font_size_32, R.dimen.test_explanation_font_size_frame1);
        fragment.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object params) {
                SpeakFragment me = (SpeakFragment) params;
                // 读完所有句子之后，进入下一步操作

                if (readSentenceWords.size() <= 0) {
                    BeginNextUnit(); // 进入完成按钮提示
                } else {
                    ReadSentence(readSentenceWords.remove(0));
                }
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakFragment me = (SpeakFragment) params;
                // Replays the English sentence of the shown word once.
                MainActivity.ReadWord(me.getWordName(), me.getEnglishSentence(),
                        SoundDataEnum.EnglishSentence, 0, 1, 100);
            }
        });

        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                // 返回测试成功页面
                TestWordFinishSuccessUI();
            }
        });

        fragment.initShowBackButton(false);
        fragment.initData(
                (OneIndexNode) app.IndexDic.GetValue(name),
                SoundDataEnum.EnglishSentence, 1, 2);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    private void MorphologyPractise() {
    }


    /**
     * 抗遗忘复习
     */
    private void ForgetCheck() {


        forgetCheckWords.clear();
        forgetCheckWrongWords.clear();
        forgetCheckRightWords.clear();

        UserAttribute ua = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        // Review runs only when the user attribute asks for forced anti-forgetting and BizTools
        // returns words; otherwise GoToNextStep runs at once. The attribute is rebuilt from
        // SysConfig each time, so a settings change applies to the next review.
        if(ua.ForceAntiForget()){
            // 获取需要抗遗忘复习的单词
            forgetCheckBackWords = getForgetCheckWords();
            if (forgetCheckBackWords != null
                    && forgetCheckBackWords.size() > 0) {
                bBeginTime = System.currentTimeMillis();
                // Copies the review list into the working queue so forgetCheckBackWords keeps the
                // full set for progress and reporting.
                for (int index = 0; index < forgetCheckBackWords.size(); index++) {
                    forgetCheckWords.add(forgetCheckBackWords.get(index));
                }

                forceCheckPopSum = 0;
                // Speak and Spell modes remove the head here; the choice, judge and choose-spell
                // builders remove it themselves; any other mode value falls back to choose-spell.
                if (ua.GetReviewWordsMode() == TestModeEnum.SpeakExplana.GetValue()) {
                    ReviewWord_SpeakExplanaFragment(forgetCheckWords.remove(0));
                } else if (ua.GetReviewWordsMode() == TestModeEnum.Spell.GetValue()) {
                    ReviewWord_SpellFragment(forgetCheckWords.remove(0));
                } else if (ua.GetReviewWordsMode() == TestModeEnum.ChooseExplana.GetValue()) {
                    ReviewWord_ChooseFragment();
                } else if (ua.GetReviewWordsMode() == TestModeEnum.Judge.GetValue()) {
                    ReviewWord_JudgeFragment();
                } else {    // 选拼写
                    ReviewWord_ChooseSpellFragment();
                }
                return;
            }
        }
        GoToNextStep();
    }

    private void ReviewWord_ChooseSpellFragment() {
        // Reuses one choose-spell screen for the whole review, swapping questions with updateData;
        // the static ChooseSpellFragment._wordName identifies the word being answered.
        ChooseSpellFragment frg = new ChooseSpellFragment();
        frg.initChooseItemPrefix("A.", "B.", "C.", "D.");
        frg.updateCountTime(0);
        frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        frg.initData(AnswerGenerator.genChooseWordSpellParam(
                app.IndexDic,
                app.UserInfo.CurrentUserData.LearnInfos,
                forgetCheckWords.remove(0)));
        frg.updateTitle(getForgetCheckTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object customObj) {
                ChooseSpellFragment me = (ChooseSpellFragment) customObj;

                // Each answer updates the word's memorise info before the queue is checked.
                LearnInfoUpdater.SetMemorizeInfoToWord(app, ChooseSpellFragment._wordName, me.IsChooseRight());
                if (me.IsChooseRight()) {
                    forgetCheckRightWords.add(ChooseSpellFragment._wordName);
                } else {
                    forgetCheckWrongWords.add(ChooseSpellFragment._wordName);
                    final String wrongWord = ChooseSpellFragment._wordName;
                    // The wrong answer is reported on its own thread with an empty spelling, so
                    // the UI callback does not wait for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportWordWrongInfo(wrongWord, "");
                        }
                    }).start();
                }
                // Last answer: stamps the end time, reports the review, moves on with
                // GoToNextStep, then may show the final popup on top.
                if (forgetCheckWords.size() <= 0) {
                    // 检查完成，进入下一个操作
                    bEndTime = System.currentTimeMillis();
                    reportWordTestInfo_ForgetCheck();
                    GoToNextStep();
                    if (CanForceCheckShowColorEgg()) {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }
                } else {
                    // 每隔一定题数弹出彩蛋
                    if (CanForceCheckShowColorEgg()) {
                        forceCheckPopSum++;
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }

                    String tmp = forgetCheckWords.remove(0);
                    frg.updateData(AnswerGenerator.genChooseWordSpellParam(
                            app.IndexDic,
                            app.UserInfo.CurrentUserData.LearnInfos,
                            tmp));
                    frg.updateTitle(getForgetCheckTitle());
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseSpellFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseSpellFragment._wordName, 1);
            }
        });


        // Back from any review screen returns to the unit list screen by name.
        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });
        MainActivity.SetOuterFragment(frg, 0, 0);
    }


    private void ReviewWord_JudgeFragment() {
        // Same review flow as choose-spell, with true/false questions generated without learn
        // infos.
        JudgeFragment frg = new JudgeFragment();
        frg.updateCountTime(0);
        frg.initData(AnswerGenerator.genJudgeParam(app.IndexDic, null, forgetCheckWords.remove(0)));
        frg.updateTitle(getForgetCheckTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object customObj) {
                JudgeFragment me = (JudgeFragment) customObj;
                // 记录答案的正确错误

                LearnInfoUpdater.SetMemorizeInfoToWord(app, JudgeFragment._wordName, me.IsChooseRight());
                if (me.IsChooseRight()) {
                    forgetCheckRightWords.add(JudgeFragment._wordName);
                } else {
                    forgetCheckWrongWords.add(JudgeFragment._wordName);
                    final String wrongWord = JudgeFragment._wordName;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportWordWrongInfo(wrongWord, "");
                        }
                    }).start();
                }

                if (forgetCheckWords.size() <= 0) {
                    // 检查完成，进入下一个操作
                    bEndTime = System.currentTimeMillis();
                    reportWordTestInfo_ForgetCheck();
                    GoToNextStep();
                    if (CanForceCheckShowColorEgg()) {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }
                } else {
                    // 每隔一定题数弹出彩蛋
                    if (CanForceCheckShowColorEgg()) {
                        forceCheckPopSum++;
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }

                    String tmp = forgetCheckWords.remove(0);
                    frg.updateData(AnswerGenerator.genJudgeParam(app.IndexDic, null, tmp));
                    frg.updateTitle(getForgetCheckTitle());
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(JudgeFragment._wordName, 1);
            }
        });

        // The report button gets a null handler.
        frg.initReportBtn(null);

        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        MainActivity.SetOuterFragment(frg, 0, 0);
    }


    private void ReviewWord_ChooseFragment() {

        // Same review flow, asking the user to choose the meaning, with no option prefixes.
        ChooseFragment frg = new ChooseFragment();
        frg.initChooseItemPrefix("", "", "", "");
        frg.updateCountTime(0);
        frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        frg.initData(AnswerGenerator.genChooseExplanaParam(
                app.IndexDic,
                app.UserInfo.CurrentUserData.LearnInfos,
                forgetCheckWords.remove(0)));
        frg.updateTitle(getForgetCheckTitle());
        frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object customObj) {
                ChooseFragment me = (ChooseFragment) customObj;

                LearnInfoUpdater.SetMemorizeInfoToWord(app, ChooseFragment._wordName, me.IsChooseRight());
                if (me.IsChooseRight()) {
                    forgetCheckRightWords.add(ChooseFragment._wordName);
                } else {
                    forgetCheckWrongWords.add(ChooseFragment._wordName);
                    final String wrongWord = ChooseFragment._wordName;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportWordWrongInfo(wrongWord, "");
                        }
                    }).start();
                }

                if (forgetCheckWords.size() <= 0) {
                    // 检查完成，进入下一个操作
                    bEndTime = System.currentTimeMillis();
                    reportWordTestInfo_ForgetCheck();
                    GoToNextStep();
                    if (CanForceCheckShowColorEgg()) {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }
                } else {
                    // 每隔一定题数弹出彩蛋
                    if (CanForceCheckShowColorEgg()) {
                        forceCheckPopSum++;
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }

                    String tmp = forgetCheckWords.remove(0);
                    frg.updateData(AnswerGenerator.genChooseExplanaParam(app.IndexDic,
                            app.UserInfo.CurrentUserData.LearnInfos, tmp));
                    frg.updateTitle(getForgetCheckTitle());
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        });


        frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        MainActivity.SetOuterFragment(frg, 0, 0);
    }

    /**
     * Skips a word that is not in IndexDic: the next word is shown, or the check ends when the
     * queue is empty.
     */
    private void ReviewWord_SpellFragment(String wordName) {

        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
        if (node == null) {
            if (forgetCheckWords.size() <= 0) {
                bEndTime = System.currentTimeMillis();
                reportWordTestInfo_ForgetCheck();
                GoToNextStep();
            } else {
                ReviewWord_SpellFragment(forgetCheckWords.remove(0));
            }
            return;
        }

        // Unlike the choice modes, a new spelling screen is built for each word by calling this
        // method again.
        SpellFragment fragment = new SpellFragment();
        fragment.updateTitle(getForgetCheckTitle());
        fragment.updateCountTime(0);

        fragment.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean IsSuccess, Object customObj) {
                SpellFragment me = (SpellFragment) customObj;
                LearnInfoUpdater.SetMemorizeInfoToWord(app, SpellFragment._wordName, IsSuccess);
                if (IsSuccess) {
                    forgetCheckRightWords.add(SpellFragment._wordName);
                } else {
                    forgetCheckWrongWords.add(SpellFragment._wordName);
                    final String wrongWord = SpellFragment._wordName;
                    // The typed input is read before the thread starts and is reported together
                    // with the word.
                    final String wrongInput = me.getInputString();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportWordWrongInfo(wrongWord, wrongInput);
                        }
                    }).start();
                }
                if (forgetCheckWords.size() <= 0) {
                    // 检查完成，进入下一个操作
                    bEndTime = System.currentTimeMillis();
                    reportWordTestInfo_ForgetCheck();
                    GoToNextStep();
                    if (CanForceCheckShowColorEgg()) {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }
                } else {
                    // 每隔一定题数弹出彩蛋
                    if (CanForceCheckShowColorEgg()) {
                        forceCheckPopSum++;
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }

                    String tmp = forgetCheckWords.remove(0);
                    ReviewWord_SpellFragment(tmp);
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(SpellFragment._wordName, 3);
            }
        });

        fragment.initData(wordName, node.BriefExplanation);

        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    private void ReviewWord_SpeakExplanaFragment(String wordName) {

        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
        if (node == null) {
            return;
        }

        SpeakExplanaFragment fragment = new SpeakExplanaFragment();
        fragment.updateTitle(getForgetCheckTitle(), false);
        fragment.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
        fragment.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object customObj) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) customObj;
                boolean isRight = false;
                // A voice score of 60 or more counts as right: 60 passes, 59 fails.
                if (me.voiceScore >= 60) {
                    isRight = true;
                }
                LearnInfoUpdater.SetMemorizeInfoToWord(app, me.getWordName(), isRight);
                if (isRight) {
                    forgetCheckRightWords.add(me.getWordName());
                } else {
                    forgetCheckWrongWords.add(me.getWordName());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportWordWrongInfo2(me.getWordName(), me.userReadContent);
                        }
                    }).start();
                }

                if (forgetCheckWords.size() <= 0) {
                    // 检查完成，进入下一个操作
                    bEndTime = System.currentTimeMillis();
                    reportWordTestInfo_ForgetCheck();
                    GoToNextStep();
                    if (CanForceCheckShowColorEgg()) {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }
                } else {
                    // 每隔一定题数弹出彩蛋
                    if (CanForceCheckShowColorEgg()) {
                        forceCheckPopSum++;
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview);
                    }

                    String tmp = forgetCheckWords.remove(0);
                    ReviewWord_SpeakExplanaFragment(tmp);
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) params;
                String name = me.getWordName();

                // Pronunciation playback from this listener requires app.hasRightToUseRecord();
                // the click listener below plays without that check.
                if (MainActivity.app.hasRightToUseRecord()) {
                    MainActivity.ReadWord(name, name, SoundDataEnum.Word, 0, 1, 100);
                }
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) params;
                String name = me.getWordName();
                MainActivity.ReadWord(name, name, SoundDataEnum.Word, 0, 1, 100);
            }
        });

        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        fragment.initData(node);

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }


    /**
     * 单词朗读
     */
    private void StudyWordReadWord(String wordName) {
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        // 基于发音总次数，确定重复朗读次数，向下取整
        int listenTimes = app.GetListenTimes();

        if (listenTimes > 0) {
            // Repeat count is floored: 7 listens give 2, 5 give 1 and 2 give 0; a value of 0 or
            // less keeps the previous setting.
            StudyWordRepeatTimes = listenTimes / 3;
        }

        SpeakFragment fragment = new SpeakFragment();
        fragment.updateParam(app.getResources().getString(R.string.title_speak_word), true);
        fragment.updateFontSize(R.dimen.font_size_42, R.dimen.test_explanation_font_size_frame1);
        fragment.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object params) {
                SpeakFragment me = (SpeakFragment) params;
                voiceScores.add(me.voiceScore);
                // 发音结束之后，上报发音信息
                if (SpeakFragment._node != null
                        && me.voiceScore < 100) {
                    // Reported on the callback's own thread, unlike the review screens, which
                    // start a new thread.
                    reportWordWrongInfo2(SpeakFragment._node.Word, me.userReadContent.toString());
                }
                StudyWordCkeckExplanation(wordName);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakFragment me = (SpeakFragment) params;
                String name = me.getWordName();
                // Replay uses StudyWordReadTimes plays per request.
                MainActivity.ReadWord(name, name, SoundDataEnum.Word, 0, StudyWordReadTimes, 100);
            }
        });
        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        fragment.initData(
                (OneIndexNode) app.IndexDic.GetValue(wordName),
                SoundDataEnum.Word, StudyWordReadTimes, StudyWordRepeatTimes);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }


    /**
     * 释义检查
     */
    private void StudyWordCkeckExplanation(final String wordName) {
        // Picks speaking or choosing by the user's meaning-check setting, read again on each word.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        UserAttribute ua = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        if (ua.GetExplanaCheckMode() == ExplanaCheckModeEnum.Speak.GetValue()) {
            StudyWordCkeckExplanation_Speak(wordName);
        } else {
            StudyWordCkeckExplanation_Choose(wordName);
        }
    }

    /**
     * 释义检查-选择
     */
    private void StudyWordCkeckExplanation_Choose(final String wordName) {
        // Study-phase meaning check: a right answer leads to spelling practice, or to the next
        // word when spelling is skipped; a wrong answer sends the same word back to listening.
        // Nothing is written to the learn records here.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        ChooseFragment fragment = new ChooseFragment();
        fragment.initChooseItemPrefix("", "", "", "");
        fragment.updateCountTime(0);
        fragment.updateTitle(app.getResources().getString(R.string.title_recall_explanation));
        fragment.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        fragment.initData(AnswerGenerator.genChooseExplanaParam(
                app.IndexDic,
                app.UserInfo.CurrentUserData.LearnInfos,
                wordName));
        fragment.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object customObj) {
                ChooseFragment me = (ChooseFragment) customObj;

                if (me.IsChooseRight()) {
                    if (app.IsSkipWordSpell()) {
                        ProcNextStudy();
                    } else {
                        StudyWordRememberSpell(wordName);
                    }
                } else {
                    StudyWordReadWord(wordName);
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        });


        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    /**
     * 释义检查-语音
     */
    private void StudyWordCkeckExplanation_Speak(final String wordName) {

        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
        if (node == null) {
            return;
        }

        SpeakExplanaFragment fragment = new SpeakExplanaFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_recall_explanation), false);
        fragment.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
        fragment.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object customObj) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) customObj;
                boolean isRight = false;
                if (me.voiceScore >= 60) {
                    isRight = true;
                }

                if (isRight) {
                    if (app.IsSkipWordSpell()) {
                        ProcNextStudy();
                    } else {
                        StudyWordRememberSpell(wordName);
                    }
                } else {
                    StudyWordReadWord(wordName);
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) params;
                String name = me.getWordName();

                if (MainActivity.app.hasRightToUseRecord()) {
                    MainActivity.ReadWord(name, name, SoundDataEnum.Word, 0, 1, 100);
                }
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) params;
                String name = me.getWordName();
                MainActivity.ReadWord(name, name, SoundDataEnum.Word, 0, 1, 100);
            }
        });

        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        fragment.initData(node);

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }


    /**
     * 单词记忆拼写
     */
    private void StudyWordRememberSpell(final String wordName) {
        // Shows the word for StudyWordRememberSecond seconds; confirming loads the follow-spelling
        // counter and starts following. A failed spelling check also comes back here, repeating
        // the display and follow rounds.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        RememberSpellFragment.BackFragment = StudyUnitFragment.Name;
        RememberSpellFragment fragment = new RememberSpellFragment();
        fragment.initCountDownTime(StudyWordRememberSecond);
        fragment.updateTitle(app.getResources().getString(R.string.title_remember_spell));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                followSpellTimes = StudyFollowSpellTimes;
                StudyWordFollowSpell(wordName);
            }
        });
        fragment.updateData(wordName);

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }


    /**
     * 跟随拼写
     */
    private void StudyWordFollowSpell(final String wordName) {
        // Runs follow-spelling rounds until the counter reaches zero, then the spelling check; the
        // success flag is ignored, so every attempt counts as a round.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
        if (node == null) {
            return;
        }

        FollowSpellFragment fragment = new FollowSpellFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_follow_spell));

        // 跟随拼写没有倒计时
        fragment.updateCountTime(0);
        fragment.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean IsSuccess, Object customObj) {
                followSpellTimes--;
                if (followSpellTimes > 0) {
                    StudyWordFollowSpell(wordName);
                } else {
                    StudyWordCheckSpell(wordName);
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(wordName, 1);
            }
        });
        fragment.initData(wordName, node.BriefExplanation);

        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }


    /**
     * 拼写检查
     */
    private void StudyWordCheckSpell(final String wordName) {
        // Study spelling check without a time limit: failure goes back to memorise-spelling for
        // the same word, success moves to the next word.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
        if (node == null) {
            return;
        }

        SpellFragment fragment = new SpellFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_recall_spell));
        // 学习阶段的拼写检查没有倒计时
        fragment.updateCountTime(0);
        fragment.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean IsSuccess, Object customObj) {
                if (!IsSuccess) {
                    StudyWordRememberSpell(wordName);
                } else {
                    ProcNextStudy();
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(SpellFragment._wordName, 3);
            }
        });
        fragment.initData(wordName, node.BriefExplanation);

        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(
                        MainActivity.GetFragmentbyName(StudyUnitFragment.Name),
                        0, 0);
            }
        });

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    // 处理学习的下一步操作
    private void ProcNextStudy() {
        // When the study queue is empty, the test start screen is shown first and the reward popup
        // with the unit words and scores is laid over it.
        if (studiedWords.size() <= 0) {
            BeginTestWord();
            ShowColorEggPop(PocketMoneyTypeEnum.StudyWordLearn, currentStudyWords, voiceScores);
        } else {
            String name = studiedWords.remove(0);
            // 从检查单词读音开始学习，跟随拼写、检查拼写，记忆拼写
            StudyWordReadWord(name);
        }
    }

    private void TestWordCountDown(final String wordName) {
        // The first listener stamps the test start time and asks the first meaning question; the
        // second returns to the test start screen.
        CountDownFragment fragment = new CountDownFragment();
        fragment.updateParam(TestCountDownSecond);
        fragment.updateEvent(new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                bBeginTime = System.currentTimeMillis();
                TestWordCheckExplanation(wordName);
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                BeginTestWord();
            }
        });

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }


    /**
     * 释义检查
     */
    private void TestWordCheckExplanation(final String wordName) {
        // Chooses the spoken or multiple-choice test question from the user's meaning-check
        // setting.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        UserAttribute ua = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
        if (ua.GetExplanaCheckMode() == ExplanaCheckModeEnum.Speak.GetValue()) {
            TestWordCheckExplanation_Speak(wordName);
        } else {
            TestWordCheckExplanation_Choose(wordName);
        }
    }


    // 释义检查-选择
    private void TestWordCheckExplanation_Choose(final String wordName) {
        // Timed meaning question. A right answer only counts when spelling is skipped, since
        // otherwise the spelling stage decides; a single wrong answer records the word, marks it
        // not memorised and ends the whole test.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        ChooseFragment fragment = new ChooseFragment();
        fragment.initChooseItemPrefix("", "", "", "");
        fragment.updateCountTime(app.GetTestSpellTime());
        fragment.updateTitle(getWordTestTitle());

        fragment.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
        fragment.initData(AnswerGenerator.genChooseExplanaParam(
                app.IndexDic,
                app.UserInfo.CurrentUserData.LearnInfos,
                wordName));

        fragment.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String answer, Object customObj) {
                ChooseFragment me = (ChooseFragment) customObj;

                if (me.IsChooseRight()) {
                    if (app.IsSkipWordSpell()) {
                        if (!testRightWords.contains(wordName)) {
                            testRightWords.add(wordName);
                        }
                        ProcNextTest();
                    } else {
                        ProcNextTest();
                    }
                } else {
                    if (!testExplanaWrongWords.contains(wordName)) {
                        testExplanaWrongWords.add(wordName);
                    }
                    LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
                    TestWordFinish();
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(ChooseFragment._wordName, 1);
            }
        });
        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                BeginTestWord();
            }
        });

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    /**
     * Spoken meaning question with the same rules as the choice version and a 60-point threshold.
     */
    private void TestWordCheckExplanation_Speak(final String wordName) {
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        SpeakExplanaFragment fragment = new SpeakExplanaFragment();
        fragment.updateCountTime(app.GetTestSpellTime());
        fragment.updateTitle(getWordTestTitle(), false);
        fragment.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
        fragment.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object customObj) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) customObj;
                boolean IsRight = false;
                if (me.voiceScore >= 60) {
                    IsRight = true;
                }

                if (IsRight) {
                    if (app.IsSkipWordSpell()) {
                        if (!testRightWords.contains(wordName)) {
                            testRightWords.add(wordName);
                        }
                        ProcNextTest();
                    } else {
                        ProcNextTest();
                    }
                } else {
                    if (!testExplanaWrongWords.contains(wordName)) {
                        testExplanaWrongWords.add(wordName);
                    }
                    LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
                    TestWordFinish();
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) params;
                String name = me.getWordName();

                if (MainActivity.app.hasRightToUseRecord()) {
                    MainActivity.ReadWord(name, name, SoundDataEnum.Word, 0, 1, 100);
                }
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                SpeakExplanaFragment me = (SpeakExplanaFragment) params;
                String name = me.getWordName();

                MainActivity.ReadWord(name, name, SoundDataEnum.Word, 0, 1, 100);
            }
        });
        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                BeginTestWord();
            }
        });

        fragment.initData((OneIndexNode) app.IndexDic.GetValue(wordName));
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    /**
     * 拼写检查
     */
    private void TestWordCheckSpell(final String wordName) {
        // Timed spelling question: a wrong spelling records the word, marks it not memorised,
        // reports non-empty input and ends the test; a right spelling counts the word and
        // continues.
        if (Tools.IsNullOrEmpty(wordName)) {
            return;
        }

        OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
        if (node == null) {
            return;
        }

        SpellFragment fragment = new SpellFragment();
        fragment.updateTitle(getWordTestTitle());
        fragment.updateCountTime(app.GetTestSpellTime());
        fragment.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean IsSuccess, Object customObj) {
                if (!IsSuccess) {
                    if (!testSpellWrongWords.contains(wordName)) {
                        testSpellWrongWords.add(wordName);
                    }
                    LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
                    //上报错误信息
                    SpellFragment sf = (SpellFragment) customObj;
                    String errorSpell = sf.getInputString();
                    if (!Tools.IsNullOrEmpty(errorSpell)) {
                        reportWordWrongInfo(wordName, errorSpell);
                    }
                    TestWordFinish();
                } else {
                    if (!testRightWords.contains(wordName)) {
                        testRightWords.add(wordName);
                    }
                    ProcNextTest();
                }
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object params) {
                MainActivity.readWord(SpellFragment._wordName, 3);
            }
        });
        fragment.initData(wordName, node.BriefExplanation);
        fragment.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                BeginTestWord();
            }
        });

        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    private void ProcNextTest() {
        // 测试-释义检查-再次检查
        if (testExplanaTotalWords.size() > 0) {
            // 继续下一个检查
            String name = testExplanaTotalWords.remove(0);
            TestWordCheckExplanation(name);
        } else {
            // 进入拼写检查
            if (app.IsSkipWordSpell()) {
                // 跳过了单词拼写，直接结束测试
                TestWordFinish();
                return;
            }
            if (testSpellTotalWords.size() > 0) {
                // 继续下一个, 拼写检查
                String name = testSpellTotalWords.remove(0);
                TestWordCheckSpell(name);
            } else {
                TestWordFinish();
            }
        }
    }

    /**
     * 测试完成
     */
    private void TestWordFinish() {
        // Stamps the end time and reports before branching, so failed tests are reported too when
        // every word was answered.
        bEndTime = System.currentTimeMillis();
        reportWordTestInfo();
        if (isTestSuccess()) {
            TestWordFinishSuccess();
        } else {
            testFailTimes += 1;
            // The first 19 failures offer retest or restudy; from the 20th only restudy is
            // offered.
            if (testFailTimes >= MaxTestFailTimes) {
                // 测试失败次数达到上限
                TestWordFinishFailThreeTimes();
            } else {
                TestWordFinishFail();
            }

            // 测试失败播放鼓励音效
            app.smallAudioManager.PlayEncourageSound();
        }
    }

    /**
     * 单元测试完成提示页面ui
     */
    private void TestWordFinishSuccessUI() {
        // Confirming leads to sentence reading unless the user skips it, otherwise to the unit
        // finish screen; sentence reading also uses this screen as its back target.
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_test_success_text));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                // 未跳过朗读时进入例句朗读，否则直接进入完成提示
                if (!app.IsSkipReadSentence()) {
                    BeginReadSentence();
                } else {
                    BeginNextUnit(); // 进入完成按钮提示
                }
            }
        }, null);
        fragment.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
        fragment.updateContent(R.mipmap.good, getTestSuccessTip());
        fragment.updateBtn1(true, app.getResources().getString(R.string.confirm_text),
                R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(false, "", 0, 0);
        fragment.initShowBackButton(false);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    /**
     * 单元测试成功
     */
    private void TestWordFinishSuccess() {
        // Shows the result screen first, lays the reward popup over it, then marks words memorised
        // and saves.
        TestWordFinishSuccessUI();

        // 测试成功弹出彩蛋
        ShowColorEggPop(PocketMoneyTypeEnum.StudyWordTest, currentStudyWords, null);

        calculateNextStudyWords();
    }


    /**
     * 单元测试失败，再次学习和检查
     */
    private void TestWordFinishFail() {
        // Button 1 retests without resetting the failure count; button 2 restudies the unit.
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_test_fail_text));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                TestWord();
            }
        }, new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                BeginStudyWord();
            }
        });
        fragment.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
        fragment.updateContent(R.mipmap.fist, app.getResources().getString(R.string.test_fail_encourage_text));
        fragment.updateBtn1(true, app.getResources().getString(R.string.re_word_test_text), R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(true, app.getResources().getString(R.string.re_word_study_text), R.color.tip_color, R.drawable.border_round_corner_dark_gray);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }


    /**
     * 单元测试失败，只有再次学习
     */
    private void TestWordFinishFailThreeTimes() {
        // Reached when testFailTimes hits MaxTestFailTimes; its only button restudies the unit.
        OperationFragment.BackFragment = StudyUnitFragment.Name;
        OperationFragment fragment = new OperationFragment();
        fragment.updateTitle(app.getResources().getString(R.string.title_test_fail_text));
        fragment.updateEvent(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object params) {
                BeginStudyWord();
            }
        }, null);
        fragment.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
        fragment.updateContent(R.mipmap.fist, app.getResources().getString(R.string.test_fail_encourage_text_2));
        fragment.updateBtn1(true, app.getResources().getString(R.string.re_word_study_text), R.color.white, R.drawable.border_round_corner_red);
        fragment.updateBtn2(false, "", 0, 0);
        MainActivity.SetOuterFragment(fragment, 0, 0);
    }

    // 判断是否适合弹窗领钱
    private boolean CanForceCheckShowColorEgg() {
        // 每作答forceCheckPopPerWord个弹一次，结束时剩余作答数不少于5个再弹一次
        if (forgetCheckWords != null) {
            // At the end, a last popup needs at least 5 unrewarded answers: 25 words with 2 popups
            // leaves 5 and shows one, while 24 words leaves 4 and shows none.
            if (forgetCheckWords.size() == 0) {
                // 已经结束了，如果未弹窗的作答数超过固定的个数
                if (forgetCheckBackWords.size() - forceCheckPopSum * forceCheckPopPerWord >= 5) {
                    return true;
                }

            } else {
                if ((forgetCheckBackWords.size() - forgetCheckWords.size())
                        % forceCheckPopPerWord == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    private void ShowColorEggPop(PocketMoneyTypeEnum type) {
        // Popups are shown only in earn mode, on the function layer above the current screen.
        if (!app.IsEarnMode()) {
            return;
        }
        MainActivity.SetOuterFunctionFragment(new MainActivity.ColorEggPopFragment(type.GetValue()), 0, 0);
    }

    private void ShowColorEggPop(PocketMoneyTypeEnum type,
                                 List<String> words, List<Integer> statuses) {
        // Same as the other overload, also passing the words and scores to the popup.
        if (!app.IsEarnMode()) {
            return;
        }
        MainActivity.SetOuterFunctionFragment(new MainActivity.ColorEggPopFragment(type.GetValue(), words, statuses), 0, 0);
    }

    private void reportWordWrongInfo(String word, String wrongSpell) {


        // 上传错误信息
        if (Tools.IsNullOrEmpty(word) || word.equals(wrongSpell)) {
            return;
        }

        WordWrongInfo wrongInfo = new WordWrongInfo();
        wrongInfo.UserId = (int) app.SysConfig.LastLoginUserID;
        wrongInfo.Word = word;
        wrongInfo.WrongSpell = wrongSpell;
        wrongInfo.TimeStamp = System.currentTimeMillis();

        DataReport.ReportJson(wrongInfo);
    }


    private void reportWordWrongInfo2(String word, String readText) {
        // 语音学习介入之后，上传发音错误信息
        if (!app.useAsr()) {
            return;
        }

        if (Tools.IsNullOrEmpty(word) || word.equals(readText)) {
            return;
        }

        WordWrongInfo wrongInfo = new WordWrongInfo();
        wrongInfo.UserId = (int) app.SysConfig.LastLoginUserID;
        wrongInfo.Word = word;
        wrongInfo.WrongPronun = readText;
        wrongInfo.TimeStamp = System.currentTimeMillis();

        DataReport.ReportJson(wrongInfo);
    }


    // 上传抗遗忘的数据
    private void reportWordTestInfo_ForgetCheck() {
        // Reports the review as a quick-review record with a fixed title and unit 0 on a
        // background thread.
        new Thread(new Runnable() {
            public void run() {
                reportWordTestInfo(ExamTypeEnum.QuickReview.GetValue(),
                        "抗遗忘复习", 0,
                        bBeginTime, bEndTime, forgetCheckBackWords, forgetCheckRightWords, forgetCheckWrongWords, null);
            }
        }).start();
    }

    // 上传测试信息
    private void reportWordTestInfo() {
        // Copies the lists and times before starting the thread, so a retest that clears them does
        // not change this report.
        final List<String> needWords = currentStudyWords == null ? null : new ArrayList<>(currentStudyWords);
        final List<String> rightWords = new ArrayList<>(testRightWords);
        final List<String> explanaWrongWords = new ArrayList<>(testExplanaWrongWords);
        final List<String> spellWrongWords = new ArrayList<>(testSpellWrongWords);
        final long beginTime = bBeginTime;
        final long endTime = bEndTime;
        new Thread(new Runnable() {
            public void run() {
                String wordBookName = "";
                if (app.UserInfo != null
                        && app.UserInfo.CurrentUserData != null
                        && app.UserInfo.CurrentUserData.Config != null) {
                    wordBookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
                }
                int unitIndex = 0;
                // A missing current unit is reported as unit 0.
                if (currentUnit != null) {
                    unitIndex = currentUnit.UnitIndex;
                }
                reportWordTestInfo(ExamTypeEnum.ClearStage.GetValue(),
                        wordBookName, unitIndex,
                        beginTime, endTime, needWords, rightWords, explanaWrongWords, spellWrongWords);
            }
        }).start();
    }


    private void reportWordTestInfo(int testType,
                                    String wordBookName, int unitIndex,
                                    long beginTimestamp, long endTimestamp,
                                    List<String> totalList, List<String> rightList,
                                    List<String> explanaWrongList, List<String> spellWrongList) {
        // Sends one test record, skipping it when nothing was answered or when answers do not
        // cover every word. Since a wrong meaning answer ends the test and right words are only
        // counted at spelling, a test of 10 words that fails on the fourth meaning has 0 right and
        // 1 wrong and is not sent.
        if (totalList == null || rightList == null || totalList.size() == 0) {
            return;
        }

        List<String> wrongList = mergeWords(explanaWrongList, spellWrongList);
        if (rightList.size() == 0 && wrongList.size() == 0) {
            return;
        }

        if (rightList.size() + wrongList.size() < totalList.size()) {
            // 作答数量不足总数，不上报
            return;
        }

        try {
            // 日志记录测试结果
            WordTestInfo testInfo = new WordTestInfo();
            testInfo.UserId = (int) app.SysConfig.LastLoginUserID;
            testInfo.UserName = app.getUserName();
            testInfo.Type = testType;

            StringBuilder builder = new StringBuilder();
            int index = 0;
            if (!Tools.IsNullOrEmpty(wordBookName)) {
                testInfo.WordBookName = wordBookName;
            }

            testInfo.UnitIndex = unitIndex;
            if (totalList.size() > 0) {
                testInfo.UnitWordSum = totalList.size();
                // Word lists are joined with a pipe between entries.
                for (index = 0; index < totalList.size(); index++) {
                    if (index > 0) {
                        builder.append("|");
                    }
                    builder.append(totalList.get(index));
                }
                testInfo.WordList = builder.toString();
            }

            builder.setLength(0);
            if (explanaWrongList != null && explanaWrongList.size() > 0) {
                for (index = 0; index < explanaWrongList.size(); index++) {
                    if (index > 0) {
                        builder.append("|");
                    }
                    builder.append(explanaWrongList.get(index));
                }
                testInfo.ExplanaWrongLog = builder.toString();
            }
            builder.setLength(0);

            if (spellWrongList != null && spellWrongList.size() > 0) {
                for (index = 0; index < spellWrongList.size(); index++) {
                    if (index > 0) {
                        builder.append("|");
                    }
                    builder.append(spellWrongList.get(index));
                }
                testInfo.SpellWrongLog = builder.toString();
            }

            // All-right is set only with no wrong words and every word right.
            if (wrongList.size() == 0 && rightList.size() > 0 && rightList.size() == totalList.size()) {
                testInfo.IsAllRight = true;
            }
            testInfo.BeginTime = beginTimestamp;
            testInfo.EndTime = endTimestamp;

            long totalSecond = (endTimestamp - beginTimestamp) / 1000;
            // Duration is floored to whole seconds with a minimum of 1.
            if (totalSecond <= 0) {
                totalSecond = 1;
            }
            testInfo.TestTotalTime = totalSecond;

            // Score is the right share as a percentage truncated to two decimals: 7 of 9 gives
            // 7777.7, cut to 7777, then 77.77.
            double scoreDicimal = (rightList.size() * 1.0 / totalList.size()) * 10000;
            int scoreInt = (int) scoreDicimal;
            double score = scoreInt * 1.0 / 100;
            testInfo.TotalScore = score;
            DataReport.ReportJson(testInfo);

        } catch (Exception ex) {
        }
    }

    private StudyUnitTypeEnum IntelliChooseStudyType() {
        // 目前沿用当前的学习类型
        return studyUnitType;
    }

    /**
     * 学习下一步骤
     */
    private void GoToNextStep() {
        // Continues from the stored step; a step with no branch does nothing.
        if (learnStep == LearnStepEnum.StudyWord) {
            BeginStudyWord();
        } else if (learnStep == LearnStepEnum.TestWord) {
            BeginTestWord();
        } else if (learnStep == LearnStepEnum.SentenceRead) {
            BeginReadSentence();
        } else if (learnStep == LearnStepEnum.MorphologyPractise) {
            BeginMorphologyPractise();
        }
    }

    /**
     * Opens the unit list with the last unit type, as the unit finish screen does.
     */
    public void Start(int enterAnim, int exitAnim) {
        BeginChooseWords(IntelliChooseStudyType(), enterAnim, exitAnim);
    }

    /**
     * Opens the unit list with the given unit type, which is stored for later Start calls.
     */
    public void Start(StudyUnitTypeEnum unitType, int enterAnim, int exitAnim) {
        BeginChooseWords(unitType, enterAnim, exitAnim);
    }
}
