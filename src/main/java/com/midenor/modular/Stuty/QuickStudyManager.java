/*
 * Runs a quick word-study session: it lists study units for a chosen source, quizzes the words of
 * the picked unit, then records and reports the result. Control passes from Start through
 * ChooseWords, where the unit screen supplies a type and receives the list built by
 * getStudyUnitInfo, and the pick triggers BeginTestWord. From there a countdown leads to one
 * explanation check per word, then one spelling check per word unless spelling is skipped, and
 * finally TestWordFinish. The first wrong answer ends the run; success marks the words as
 * memorized, may move the word-book bookmark and saves user data. The unit type, unit list, chosen
 * unit and word list are static and outlive any one instance, while per-run answer lists and
 * timestamps are instance fields that TestWord resets.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.BookMark;
import com.midenor.config.ExplanaCheckModeEnum;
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
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.OperationFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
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

public class QuickStudyManager {
	/**
	 * Last unit source used; Start(int,int) reuses it, so after a session the next-unit button
	 * reopens the same source, starting with word-book chapters.
	 */
	private static StudyUnitTypeEnum studyUnitType = StudyUnitTypeEnum.WordBook;
	//允许转存到静态变量的数据
	private static List<OneStudyUnitInfo> studyUnitInfos = new ArrayList<>();
	/**
	 * Unit the user picked; updateBookMarkInUserData finds the following unit from it, and the
	 * report thread reads it when that thread runs.
	 */
	private static OneStudyUnitInfo currentUnit = null;
	/**
	 * Holds the picked unit's own Words list by reference (see setCurrentStudyWords); a run counts
	 * as successful only when every entry here ends up in testRightWords.
	 */
	private static List<String> currentStudyWords = new ArrayList<>();
	//不需要转存到静态变量的数据
	private MideNorApplication app;
	/**
	 * Work queues for one run, refilled from currentStudyWords by TestWord and consumed from the
	 * front by ProcNextTest: explanation checks first, spelling checks after.
	 */
	private List<String> testExplanaTotalWords = new ArrayList<>();
	/**
	 * Words failed in each check kind; since a failure ends the run, each normally holds at most
	 * one word.
	 */
	private List<String> testExplanaWrongWords = new ArrayList<>();
	private List<String> testSpellTotalWords = new ArrayList<>();
	private List<String> testSpellWrongWords = new ArrayList<>();
	/**
	 * Words counted as fully passed: added after the explanation check when spelling is skipped,
	 * otherwise only after the spelling check.
	 */
	private List<String> testRightWords = new ArrayList<>();

	/**
	 * Seconds handed to the countdown screen before the first question.
	 */
	private int TestCountDownSecond = 3;
	/**
	 * Set when the countdown finishes, not when the test starts, so the countdown time is excluded
	 * from the measured duration.
	 */
	private long bBeginTime = 0;  //测试开始时间戳
	private long bEndTime = 0;  //测试结束时间戳

	public QuickStudyManager(MideNorApplication _app) {
		app = _app;
		// Gives the shared static word list a fresh empty list, while the static unit list, unit
		// type and chosen unit keep their values from earlier instances.
		currentStudyWords = new ArrayList<>();
	}

	//获取单元信息
	private List<OneStudyUnitInfo> getStudyUnitInfo(StudyUnitTypeEnum suType) {
		// Unknown types yield an empty list, while the word-book branch can yield null when user
		// data is missing; callers that read studyUnitInfos check for null.
		if (suType == StudyUnitTypeEnum.WordBook) {
			return getStudyUnitInfo_WordBook();
		} else if (suType == StudyUnitTypeEnum.WordBookUnremembered) {
			return getStudyUnitInfo_WordBook_Unremembered();
		} else if (suType == StudyUnitTypeEnum.WordBookWrong) {
			return getStudyUnitInfo_WordBook_Wrong();
		} else if (suType == StudyUnitTypeEnum.LearnToday) {
			return getStudyUnitInfo_LearnToday();
		} else if (suType == StudyUnitTypeEnum.LearnYestoday) {
			return getStudyUnitInfo_LearnYestoday();
		} else if (suType == StudyUnitTypeEnum.LearnThisWeek) {
			return getStudyUnitInfo_LearnThisWeek();
		} else if (suType == StudyUnitTypeEnum.LearnLastWeek) {
			return getStudyUnitInfo_LearnLastWeek();
		} else if (suType == StudyUnitTypeEnum.WrongToday) {
			return getStudyUnitInfo_WrongToday();
		} else if (suType == StudyUnitTypeEnum.WrongInTwoDays) {
			return getStudyUnitInfo_WrongInTwoDays();
		} else if (suType == StudyUnitTypeEnum.WrongInWeek) {
			return getStudyUnitInfo_WrongInWeek();
		} else if (suType == StudyUnitTypeEnum.WrongInMonth) {
			return getStudyUnitInfo_WrongInMonth();
		} else if (suType == StudyUnitTypeEnum.WrongAll) {
			return getStudyUnitInfo_WrongAll();
		}
		return new ArrayList<>();
	}
	//获取词书模式下的学习单元
	private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook() {
		// Returns null rather than an empty list when any level of user data is absent.
		if (app.UserInfo == null) {
			return null;
		}
		if (app.UserInfo.CurrentUserData == null) {
			return null;
		}
		if (app.UserInfo.CurrentUserData.Config == null) {
			return null;
		}
		//最后的返回值
		List<OneStudyUnitInfo> studyUnitInfo = null;
		//获取当前用户使用的词书
		WordBook currentWordBook = MainActivity.GetNewestWordBook(app.UserInfo.CurrentUserData.Config.CurrentWordList);
		// A missing book or chapter list also returns null, because studyUnitInfo is still unset
		// here.
		if (currentWordBook == null || currentWordBook.Capters == null) {
			return studyUnitInfo;
		}
		//获取当前书签
		BookMark currentBookMark = app.GetCurrentBookMark();
		//转存章节信息
		studyUnitInfo = new ArrayList<>();
		OneStudyUnitInfo oSUInfo = null;
		// One unit per chapter, all enabled, keeping the chapter order as UnitIndex; no unit is
		// selected yet.
		for (int i = 0; i < currentWordBook.Capters.size(); i++) {
			oSUInfo = new OneStudyUnitInfo();
			oSUInfo.Title = currentWordBook.Capters.get(i).Title;
			oSUInfo.UnitIndex = i;
			oSUInfo.IsEnable = true;
			oSUInfo.Words.addAll(currentWordBook.Capters.get(i).Items);
			oSUInfo.IsAllRemembered = app.IsAllWordsRemembered(oSUInfo.Words);
			//添加进集合
			studyUnitInfo.add(oSUInfo);
		}
		//检查当前学习的单词
		if (!Tools.IsNullOrEmpty(app.UserInfo.CurrentUserData.Config.CurrentLearnWordName)) {
			// First preference: select the chapter that contains the word the user was last
			// learning, so a started or just-finished unit leads straight to the intended chapter.
			for (int i = 0; i < studyUnitInfo.size(); i++) {
				if (studyUnitInfo.get(i).IsEnable && studyUnitInfo.get(i).Words.contains(app.UserInfo.CurrentUserData.Config.CurrentLearnWordName)) {
					studyUnitInfo.get(i).IsSelected = true;
					return studyUnitInfo;
				}
			}
		}
		//根据书签信息选中
		int preIndexSum = 0;
		// Fallback: treat the bookmark's CurrentWordIndex as a position in the book's words laid
		// end to end; with chapters of 20, 30 and 25 words, index 45 falls in 20..49 and selects
		// the second chapter.
		for (int i = 0; i < studyUnitInfo.size(); i++) {
			if (studyUnitInfo.get(i).IsEnable && currentBookMark.CurrentWordIndex >= preIndexSum && currentBookMark.CurrentWordIndex < preIndexSum + currentWordBook.Capters.get(i).Items.size()) {
				studyUnitInfo.get(i).IsSelected = true;
				return studyUnitInfo;
			}
			preIndexSum += studyUnitInfo.get(i).Words.size();
		}
		// Reached when the bookmark index is past the last chapter, so no unit is selected.
		return studyUnitInfo;
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook_Unremembered() {
		List<OneStudyUnitInfo> studyUnitInfo = transData(BizTools.getCurrenbBookUnremembered(app));
		return studyUnitInfo;
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook_Wrong() {
		List<OneStudyUnitInfo> studyUnitInfo = transData(BizTools.getCurrenbBookWrongWords(app));
		return studyUnitInfo;
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_LearnToday() {
		// The recent-day helpers below pass 0, 1, 6 and 29 as the day value for today, two days, a
		// week and a month.
		return getStudyUnitInfo_LearnRecent(0);
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_LearnYestoday() {
		return transData(BizTools.getYestodayLearnWords(BizTools.getCurrentUserData(app)));
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_LearnThisWeek() {
		return transData(BizTools.getThisWeekLearnWords(BizTools.getCurrentUserData(app)));
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_LearnLastWeek() {
		return transData(BizTools.getLastWeekLearnWords(BizTools.getCurrentUserData(app)));
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_LearnAll() {
		return transData(BizTools.getAllLearnWords(BizTools.getCurrentUserData(app)));
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_WrongToday() {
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
		return transData(BizTools.getAllWrongWords(BizTools.getCurrentUserData(app)));
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_LearnRecent(int theDay) {
		return transData(BizTools.getRecentLearnWords(BizTools.getCurrentUserData(app), theDay));
	}
	private List<OneStudyUnitInfo> getStudyUnitInfo_WrongRecent(int theDay) {
		return transData(BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), theDay));
	}
	//转换一个单词集合为单元信息
	private List<OneStudyUnitInfo> transData(List<String> words) {
		// Splits a flat word list into fixed-size groups in list order; an empty or null list
		// gives an empty unit list.
		List<OneStudyUnitInfo> studyUnitInfo = new ArrayList<>();
		if (words == null || words.size() <= 0) {
			return studyUnitInfo;
		}
		//获取单组单词数量
		int unitWordSize = app.GetWordsPerLearnUnit();
		// Ceiling division, so the last group can be short: 45 words at 20 per group gives 2 full
		// groups plus one of 5, three in all. The group size must be positive, as it is the
		// divisor.
		int maxUnit = (words.size() / unitWordSize) + (words.size() % unitWordSize == 0 ? 0 : 1);
		int selectedIndex = -1;
		for (int i = 0; i < maxUnit; i++) {
			OneStudyUnitInfo oSUInfo = new OneStudyUnitInfo();
			oSUInfo.Title = "第" + (i + 1) + "组";
			oSUInfo.UnitIndex = i;
			oSUInfo.IsEnable = true;
			int j = 0;
			for (j = 0; j < unitWordSize; j++) {
				// k is the word's position in the flat list; the break stops the short final group
				// once the list runs out.
				int k = i * unitWordSize + j;
				//提出循环
				if (k > words.size() - 1) {
					break;
				}
				oSUInfo.Words.add(words.get(k));
			}
			oSUInfo.IsAllRemembered = app.IsAllWordsRemembered(oSUInfo.Words);
			oSUInfo.IsSelected = false;
			// Selects the first group that still has unremembered words, so the user resumes where
			// work remains.
			if (!oSUInfo.IsAllRemembered && selectedIndex == -1) {
				oSUInfo.IsSelected = true;
				selectedIndex = i;
			}
			//添加进集合
			studyUnitInfo.add(oSUInfo);
		}
		// When every group is fully remembered, the first group is selected instead so the screen
		// always has a selection.
		if (selectedIndex < 0) {
			if (studyUnitInfo.size() > 0) {
				studyUnitInfo.get(0).IsSelected = true;
			}
		}
		return studyUnitInfo;
	}

	/**
	 * True only when no word is due before the start of tomorrow among those last memorized after
	 * their last mistake; missing user data counts as not done.
	 */
	private boolean isForgetCheckDone(){
		if(app.UserInfo == null){
			return false;
		}
		if(app.UserInfo.CurrentUserData == null){
			return false;
		}
		if(app.UserInfo.CurrentUserData.LearnInfos == null){
			return false;
		}
		List<LearnInfoWordItem> learnInfos = app.UserInfo.CurrentUserData.LearnInfos;
		List<String> shouldReviewWords = new ArrayList<>();
		long today = Tools.getTodayLong();
		long tomorrow = Tools.getTomorrowLong();
		int i = 0;
		for(i = 0;i < learnInfos.size();i++){
			if(learnInfos.get(i) == null){ continue; }
			// Due means the next memorize time is earlier than tomorrow's start and the word was
			// memorized after its last mistake; duplicate word entries are counted once.
			if(learnInfos.get(i).NextMemorizeTime < tomorrow && learnInfos.get(i).LastMemorizeTime > learnInfos.get(i).LastWrongTime){
				if(!shouldReviewWords.contains(learnInfos.get(i).WordName)){
					shouldReviewWords.add(learnInfos.get(i).WordName);
				}
			}
		}
		return shouldReviewWords.size() == 0;
	}
	private boolean isWeekLearnNewWordDone(){
		return app.ShouldStopLearnNewWordThisWeek();
	}
	/**
	 * True when no word has been answered wrong since the start of today without being memorized
	 * again afterwards; missing user data counts as not done.
	 */
	private boolean isTodayReviewWrongDone(){
		if(app.UserInfo == null){
			return false;
		}
		if(app.UserInfo.CurrentUserData == null){
			return false;
		}
		if(app.UserInfo.CurrentUserData.LearnInfos == null){
			return false;
		}
		List<LearnInfoWordItem> learnInfos = app.UserInfo.CurrentUserData.LearnInfos;
		List<String> shouldReviewWords = new ArrayList<>();
		long today = Tools.getTodayLong();
		int i = 0;
		for(i = 0;i < learnInfos.size();i++){
			if(learnInfos.get(i) == null){ continue; }
			if(learnInfos.get(i).TotalWrongTimes > 0 && learnInfos.get(i).LastWrongTime >= today){
				if(learnInfos.get(i).LastWrongTime > learnInfos.get(i).LastMemorizeTime){
					if(!shouldReviewWords.contains(learnInfos.get(i).WordName)){
						shouldReviewWords.add(learnInfos.get(i).WordName);
					}
				}
			}
		}
		return shouldReviewWords.size() == 0;
	}
	//获取现存单元单词总数量
	private int getAllUnitWordSum(){
		// Total words across all cached units, skipping null units or word lists; used as the end
		// of the book for the bookmark.
		if(studyUnitInfos == null){
			return 0;
		}
		int count = 0;
		int i = 0;
		for(i = 0;i < studyUnitInfos.size();i++){
			if(studyUnitInfos.get(i) == null || studyUnitInfos.get(i).Words == null){
				continue;
			}
			count += studyUnitInfos.get(i).Words.size();
		}
		return count;
	}
	//获取现存单元单词总数量(到某个单元单词总量)
	private int getAllUnitWordSumPre(int maxIndex){
		// Counts words in every unit whose UnitIndex is at most maxIndex, which is the flat index
		// of the first word after that unit; with units of 20, 30 and 25, maxIndex 1 gives 50.
		if(studyUnitInfos == null){
			return 0;
		}
		int count = 0;
		int i = 0;
		for(i = 0;i < studyUnitInfos.size();i++){
			if(studyUnitInfos.get(i) == null || studyUnitInfos.get(i).Words == null){
				continue;
			}
			if(studyUnitInfos.get(i).UnitIndex <= maxIndex){
				count += studyUnitInfos.get(i).Words.size();
			}
		}
		return count;
	}
	//根据当前测试更新用户数据中的书签
	private void updateBookMarkInUserData(){
		// Relies on studyUnitInfos still being the word-book chapter list that currentUnit came
		// from.
		if(studyUnitInfos == null || currentUnit == null){ return; }
		String currentBookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
		int bookMarkIndex = -1;
		if(!Tools.IsNullOrEmpty(currentBookName)){
			if(app.UserInfo != null && app.UserInfo.CurrentUserData != null){
				int i = 0;
				for(i = 0;i < app.UserInfo.CurrentUserData.BookMarks.size();i++){
					if(!currentBookName.equals(app.UserInfo.CurrentUserData.BookMarks.get(i).BookName)){
						continue;
					}
					bookMarkIndex = i;
					break;
				}
			}
		}
		// When the current book has no bookmark yet, one is appended and used.
		if(bookMarkIndex < 0){
			app.UserInfo.CurrentUserData.BookMarks.add(new BookMark(currentBookName,0,0,Tools.getTodayIntDate()));
			bookMarkIndex = app.UserInfo.CurrentUserData.BookMarks.size() - 1;
		}
		BookMark currentBookMark = app.UserInfo.CurrentUserData.BookMarks.get(bookMarkIndex);
		//下一单元
		OneStudyUnitInfo nextUnit = null;
		int i = 0;
		// The next unit is the list entry after the one with the current UnitIndex; after the last
		// unit it stays null and the remembered word is left as is.
		for(i = 0;i < studyUnitInfos.size();i++){
			if(studyUnitInfos.get(i).UnitIndex == currentUnit.UnitIndex && (i + 1) < studyUnitInfos.size()){
				nextUnit = studyUnitInfos.get(i+1);
				break;
			}
		}
		//设置下一次学习的单词
		if(nextUnit != null && nextUnit.Words != null && nextUnit.Words.size() > 0){
			// Pointing the remembered word at the next unit's first word makes
			// getStudyUnitInfo_WordBook select that unit on the next listing.
			if(app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null){
				app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = nextUnit.Words.get(0);
			}
		}
		//更新书签
		int currentWeekNewWordSum = app.getThisWeekNewLeanWordSum();
		int dayMaxWord = app.GetDayMaxRememberWordSum();
		// The bookmark only moves while this week's new-word count does not exceed the value from
		// GetDayMaxRememberWordSum.
		if(currentWeekNewWordSum <= dayMaxWord){
			int newStudyTimes = currentBookMark.StudyTimes;
			int newWordIndex = getAllUnitWordSumPre(currentUnit.UnitIndex);
			int allUnitWords = getAllUnitWordSum();
			// Finishing the final unit pushes the index past the end: with 75 words in total,
			// finishing the unit ending at 75 gives 75 > 74, so the index wraps to 0 and the pass
			// count rises.
			if(newWordIndex > allUnitWords - 1){
				newWordIndex = 0;
				newStudyTimes++;
			}
			// A wrap always overwrites the bookmark; otherwise the index only moves forward, so
			// redoing an earlier unit never pulls the bookmark back.
			if(newStudyTimes > currentBookMark.StudyTimes){
				currentBookMark.CurrentWordIndex = newWordIndex;
				currentBookMark.StudyTimes = newStudyTimes;
			}else{
				if(newWordIndex > currentBookMark.CurrentWordIndex){
					currentBookMark.CurrentWordIndex = newWordIndex;
					currentBookMark.StudyTimes = newStudyTimes;
				}
			}
		}
	}
	//测试成功后更新用户及单词数据
	private void calculateNextStudyWords(){
		// Runs only after a passing test; each studied word is recorded as memorized before the
		// bookmark is updated and the user file is saved.
		if(!isTestSuccess()){
			return;
		}
		if(currentStudyWords != null){
			for(int i = 0 ;i < currentStudyWords.size();i++){
				LearnInfoUpdater.SetMemorizeInfoToWord(app,currentStudyWords.get(i),true);
			}
		}
		//更新用户数据
		if(studyUnitType == StudyUnitTypeEnum.WordBook){
			// Bookmarks follow chapter positions, so they are only updated when the units came
			// from the word book.
			updateBookMarkInUserData();
		}
		//保存用户文件
		app.SaveLocalUserData();
	}
	//设置当前学习的单词集合
	private void setCurrentStudyWords(List<String> words){
		// Stores the reference, not a copy, so currentStudyWords and the unit's Words are the same
		// list.
		currentStudyWords = words;
	}
	//合并两个单词集合，不重复
	private List<String> mergeWords(List<String> one,List<String> two){
		// Union that keeps first-seen order and drops duplicates, treating null as empty: [a, b]
		// and [b, c] give [a, b, c].
		List<String> aimWords = new ArrayList<>();
		int i = 0;
		if(one != null){
			for(i = 0;i < one.size(); i++){
				if(!aimWords.contains(one.get(i))){
					aimWords.add(one.get(i));
				}
			}
		}
		if(two != null){
			for(i = 0;i < two.size(); i++){
				if(!aimWords.contains(two.get(i))){
					aimWords.add(two.get(i));
				}
			}
		}
		return aimWords;
	}
	//获取单词测试题目信息
	private String getWordTestTitle(){
		String retTitle = app.getResources().getString(R.string.title_test);
		if(currentStudyWords == null || testRightWords == null){
			return retTitle;
		}
		// Header text with counts: passed words, distinct failed words over both check kinds, and
		// total words in the unit.
		retTitle = "正确:" + testRightWords.size() + "    错误:" + mergeWords(testExplanaWrongWords,testSpellWrongWords).size() + "    总共:" + currentStudyWords.size();
		return retTitle;
	}
	//判断单词测试是否成功
	private boolean isTestSuccess(){
		// An empty unit never counts as success, because the first condition needs at least one
		// passed word.
		return testRightWords.size() > 0 && testRightWords.size() == currentStudyWords.size();
	}
	//获取测试成功的提示
	private String getTestSuccessTip(){
		// Duration in whole seconds, floored and raised to at least 1: 125000 ms gives 125 s,
		// shown as 2 minutes 5 seconds; 120 s omits the seconds and 400 ms shows as 1 second.
		long totalTime = (bEndTime - bBeginTime) / 1000;
		totalTime = totalTime > 0 ? totalTime : 1;
		int min = (int)(totalTime / 60);
		int sec = (int)(totalTime % 60);
		String tip = "";
		if(min >= 1){
			if(sec > 0){
				tip = "用时" + String.valueOf(min) + "分" + String.valueOf(sec) + "秒";
			}else{
				tip = "用时" + String.valueOf(min) + "分";
			}
		}else{
			tip = "用时" + String.valueOf(sec) + "秒";
		}
		if(testRightWords != null && testRightWords.size() > 0){
			tip += "，记住" + String.valueOf(testRightWords.size()) + "个单词";
		}
		return tip;
	}
	//获取学习结束后的提示
	private String getUnitFinishTip(){
		// Builds the next-unit message from today's and this week's new-word counts and today's
		// review count, then adds a closing line chosen by the weekly and wrong-word review state.
		int todayNewWord = app.getTodayNewLeanWordSum();
		int thisWeekNewWord = app.getThisWeekNewLeanWordSum();
		int reviewSum = app.getTodayReviewWordSum();
		String tip = "";
		if(todayNewWord > 0){
			if(reviewSum > 0){
				tip = "真棒，今天复习了" + reviewSum + "个单词，新学了" + todayNewWord + "个单词。本周共新学" + thisWeekNewWord + "个单词。";
			}else{
				tip = "真棒，新学了" + todayNewWord + "个单词。本周新学了" + thisWeekNewWord + "个单词。";
			}
		}else{
			tip = "真棒，";
		}
		// With the weekly new-word goal reached, the message suggests revising wrong words until
		// today's wrong words are all memorized again.
		if(this.isWeekLearnNewWordDone()){
			if(isTodayReviewWrongDone()){
				tip += "本周新学任务已完成，多复习，记忆会更深刻哦！";
			}else{
				tip += "本周新学任务已完成，可以去复习一遍错词！";
			}
		}else{
			tip += "去闯下一关吧！";
		}
		return tip;
	}
	//开始选择单词
	private void BeginChooseWords(StudyUnitTypeEnum suType, int firstEnter, int lastExit){
		// Stores the chosen type before showing the screen, because ChooseWords hands
		// studyUnitType to the fragment as its starting type.
		studyUnitType = suType;
		ChooseWords(firstEnter, lastExit);
	}
	//开始单词测试
	private void BeginTestWord(){
		// Clears both timestamps so a run never reports times from an earlier run.
		bBeginTime = 0;
		bEndTime = 0;
		TestWord();
	}
	//进入下一个单元
	private void BeginNextUnit(){
		// Shown after a passing test; its only enabled action restarts unit selection with the
		// last used unit type.
		OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment operationFragment = new OperationFragment();
		operationFragment.updateTitle(app.getResources().getString(R.string.title_go_to_next_group));
		operationFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object view) {
				// Start(0, 0) uses the stored unit type, and the bookmark or remembered word
				// updated on success decides which unit is preselected.
				Start(0,0);
			}
		}, null);
		operationFragment.updateTipStype(R.dimen.normal_font_size, R.color.tip_color);
		operationFragment.updateContent(R.mipmap.rocket_yellow,getUnitFinishTip());
		operationFragment.updateBtn1(true, app.getResources().getString(R.string.confirm_text),R.color.white, R.drawable.border_round_corner_red);
		operationFragment.updateBtn2(false,"",0,0);
		MainActivity.SetOuterFragment(operationFragment,0,0);
	}
	//选择单词
	private void ChooseWords(int enterAnim, int exitAnim){
		// Sets up the unit-choice screen with two callbacks: one builds unit lists on request, the
		// other starts a test on the picked unit.
		StudyUnitFragment studyUnitFragment = new StudyUnitFragment();
		studyUnitFragment.updateTitle(app.getResources().getString(R.string.title_choose_study_unit));
		studyUnitFragment.InitBtnPanelVisibility(false);
		//设置监听
		studyUnitFragment.initEvent(new OnGetStudyUnitListener() {
			@Override
			public List<OneStudyUnitInfo> procEvent(final StudyUnitTypeEnum suType) {
				// Each request also caches the list in studyUnitInfos, which the bookmark update
				// later walks.
				studyUnitType = suType;
				studyUnitInfos = getStudyUnitInfo(suType);
				return studyUnitInfos;
			}
		}, new OnChooseStudyUnitListener() {
			@Override
			public void procEvent(final OneStudyUnitInfo oSUInfo) {
				if (oSUInfo == null) {
					return;
				}
				// Once the weekly new-word goal is reached, only units whose words are all
				// remembered may be tested.
				if(isWeekLearnNewWordDone()){
					if(!oSUInfo.IsAllRemembered){
						app.mainActivity.ShowToast(app.getResources().getString(R.string.toast_finish_week_new_word_text));
						return;
					}
				}
				if (oSUInfo.IsEnable) {
					currentUnit = oSUInfo;
					// The remembered word is set to the unit's first word before the test starts,
					// so even an unfinished test keeps this unit selected next time.
					setCurrentStudyWords(currentUnit.Words);
					if(currentUnit.Words != null && currentUnit.Words.size() > 0){
						if(app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null){
							app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = currentUnit.Words.get(0);
						}
					}
					if(currentUnit.Words == null || currentUnit.Words.size() <= 0){
						return;
					}
					// Only reached with a non-empty word list, which TestWord needs for its first
					// removal.
					BeginTestWord();
				} else {
					app.mainActivity.ShowToast(app.getResources().getString(R.string.toast_learn_pre_unit));
				}
			}
		});
		studyUnitFragment.initData(studyUnitType);
		MainActivity.SetOuterFragment(studyUnitFragment,enterAnim,exitAnim);
	}
	//测试单词
	private void TestWord(){
		// Starts or restarts a run: both queues get every word of the unit and all answer lists
		// are cleared, so a retry begins fresh.
		testExplanaTotalWords.clear();
		testSpellTotalWords.clear();
		for(String tempWord : currentStudyWords){
			testExplanaTotalWords.add(tempWord);
			testSpellTotalWords.add(tempWord);
		}
		testRightWords.clear();
		testExplanaWrongWords.clear();
		testSpellWrongWords.clear();

		// The first word is taken off the explanation queue here and shown after the countdown;
		// the rest are taken by ProcNextTest.
		String wordName = testExplanaTotalWords.remove(0);
		TestWordCountDown(wordName);
	}
	//测试单词倒计时
	private void TestWordCountDown(final String wordName){
		CountDownFragment countDownFragment = new CountDownFragment();
		countDownFragment.updateParam(TestCountDownSecond);
		countDownFragment.updateEvent(new OnCommonListener() {
			@Override
			public void procOnClickEvent(Object t) {
				// Timing starts only when the countdown ends and the first explanation question
				// appears.
				bBeginTime = System.currentTimeMillis();
				TestWordCheckExplanation(wordName);
			}
		}, new OnCommonListener() {
			@Override
			public void procOnClickEvent(Object t) {
				// Cancelling the countdown returns to the unit-choice screen without recording
				// anything.
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name), 0, 0);
				return;
			}
		});
		MainActivity.SetOuterFragment(countDownFragment,0,0);
	}
	//判断验证单词释义
	private void TestWordCheckExplanation(final String wordName){
		if(Tools.IsNullOrEmpty(wordName)){ return; }
		// The explanation check mode is read from the last logged-in user's attributes: speaking
		// when it matches the speak mode, choosing otherwise.
		UserAttribute attr = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
		if(attr.GetExplanaCheckMode() == ExplanaCheckModeEnum.Speak.GetValue()){
			TestWordCheckExplanation_Speak(wordName);
		}else{
			TestWordCheckExplanation_Choose(wordName);
		}
	}
	//验证单词释义——选择模式
	private void TestWordCheckExplanation_Choose(final String wordName){
		if(Tools.IsNullOrEmpty(wordName)){ return; }
		ChooseFragment explanaFragment = new ChooseFragment();
		explanaFragment.initChooseItemPrefix("","","","");
		explanaFragment.updateCountTime(app.GetTestSpellTime());
		explanaFragment.updateTitle(getWordTestTitle());
		explanaFragment.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
		// Answer options are generated from the dictionary index and the user's learn records for
		// this word.
		explanaFragment.initData(AnswerGenerator.genChooseExplanaParam(app.IndexDic,app.UserInfo.CurrentUserData.LearnInfos,wordName));
		explanaFragment.updateEvent(new OnChooseAnswerListener() {
			@Override
			public void procChooseEvent(String chooseStr,Object t) {
				ChooseFragment cFragment = (ChooseFragment)t;
				// A correct choice counts as a full pass only when spelling is skipped; otherwise
				// the word still has to pass its spelling check. A wrong choice records the word
				// as not memorized and ends the run at once.
				if(cFragment.IsChooseRight()){
					if(app.IsSkipWordSpell()){
						if(!testRightWords.contains(wordName)){
							testRightWords.add(wordName);
						}
						ProcNextTest();
					}else{
						ProcNextTest();
					}
				}else{
					if(!testExplanaWrongWords.contains(wordName)){
						testExplanaWrongWords.add(wordName);
					}
					LearnInfoUpdater.SetMemorizeInfoToWord(app,wordName,false);
					TestWordFinish();
				}
			}
		}, new OnCommonListener() {
			@Override
			public void procOnClickEvent(Object t) {
				// Both play callbacks read the word from the fragment's static field rather than
				// from wordName.
				MainActivity.readWord(ChooseFragment._wordName,1);
			}
		}, new OnClickListener() {
			@Override
			public void procOnClickEvent(Object t) {
				MainActivity.readWord(ChooseFragment._wordName,1);
			}
		});
		explanaFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name),0,0);
			}
		});
		MainActivity.SetOuterFragment(explanaFragment,0,0);
	}
	//验证单词释义——语音模式
	private void TestWordCheckExplanation_Speak(final String wordName){
		if(Tools.IsNullOrEmpty(wordName)){ return; }
		SpeakExplanaFragment speakFragment = new SpeakExplanaFragment();
		speakFragment.updateCountTime(app.GetTestSpellTime());
		speakFragment.updateTitle(getWordTestTitle(),false);
		speakFragment.updateFontSize(R.dimen.font_size_42,R.dimen.font_size_18);
		speakFragment.updateEvent(new OnReadFinishListener() {
			@Override
			public void procReadFinishEvent(Object t) {
				SpeakExplanaFragment sFragment = (SpeakExplanaFragment)t;
				// A voice score of 60 or more counts as a correct explanation; the pass and fail
				// paths match the choose mode.
				if(sFragment.voiceScore >= 60){
					if(app.IsSkipWordSpell()){
						if(!testRightWords.contains(wordName)){
							testRightWords.add(wordName);
						}
						ProcNextTest();
					}else{
						ProcNextTest();
					}
				}else{
					if(!testExplanaWrongWords.contains(wordName)){
						testExplanaWrongWords.add(wordName);
					}
					LearnInfoUpdater.SetMemorizeInfoToWord(app,wordName,false);
					TestWordFinish();
				}
			}
		}, new OnCommonListener() {
			@Override
			public void procOnClickEvent(Object t) {
				// This playback callback needs recording rights; the other one plays without that
				// check.
				if(MainActivity.app.hasRightToUseRecord()){
					SpeakExplanaFragment sFragment = (SpeakExplanaFragment)t;
					String wn = sFragment.getWordName();
					MainActivity.ReadWord(wn,wn,SoundDataEnum.Word,0,1,100);
				}

			}
		}, new OnClickListener() {
			@Override
			public void procOnClickEvent(Object t) {
				SpeakExplanaFragment sFragment = (SpeakExplanaFragment)t;
				String wn = sFragment.getWordName();
				MainActivity.ReadWord(wn,wn,SoundDataEnum.Word,0,1,100);
			}
		});
		speakFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name),0,0);
			}
		});
		speakFragment.initData((OneIndexNode)app.IndexDic.GetValue(wordName));
		MainActivity.SetOuterFragment(speakFragment,0,0);
	}
	//验证单词拼写
	private void TestWordCheckSpell(final String wordName){
		if(Tools.IsNullOrEmpty(wordName)){ return; }
		// Returns without showing a screen when the word is empty or has no dictionary entry.
		OneIndexNode oIndexNode = (OneIndexNode)app.IndexDic.GetValue(wordName);
		if(oIndexNode == null){ return; }
		SpellFragment sFragment = new SpellFragment();
		sFragment.updateTitle(getWordTestTitle());
		sFragment.updateCountTime(app.GetTestSpellTime());
		sFragment.updateEvent(new OnSpellFinishListener() {
			@Override
			public void procSpellFinishEvent(boolean success,final Object t) {
				if(!success){
					if(!testSpellWrongWords.contains(wordName)){
						testSpellWrongWords.add(wordName);
					}
					LearnInfoUpdater.SetMemorizeInfoToWord(app,wordName,false);
                    // The mistyped spelling is reported on a separate thread, and TestWordFinish
                    // then runs without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SpellFragment sFragment = (SpellFragment)t;
                            reportWordWrongInfo(wordName,sFragment.getInputString());
                        }
                    }).start();
					TestWordFinish();
				}else{
					// A correct spelling is what adds the word to testRightWords when spelling is
					// not skipped.
					if(!testRightWords.contains(wordName)){
						testRightWords.add(wordName);
					}
					ProcNextTest();
				}
			}
		}, new OnCommonListener() {
			@Override
			public void procOnClickEvent(Object t) {
				MainActivity.readWord(SpellFragment._wordName,3);
			}
		});
		sFragment.initData(wordName,oIndexNode.BriefExplanation);
		sFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name),0,0);
			}
		});
		MainActivity.SetOuterFragment(sFragment,0,0);
	}
	//进入下一个验证
	private void ProcNextTest(){
		// Every word gets its explanation check before any spelling check starts.
		if(testExplanaTotalWords.size() > 0){
			String wn = testExplanaTotalWords.remove(0);
			TestWordCheckExplanation(wn);
		}else{
			// With spelling skipped, the run ends after the last explanation check, leaving the
			// spelling queue untouched.
			if(app.IsSkipWordSpell()){
				TestWordFinish();
				return;
			}
			if(testSpellTotalWords.size() > 0){
				String wn = testSpellTotalWords.remove(0);
				TestWordCheckSpell(wn);
			}
			else{
				TestWordFinish();
			}
		}
	}
	//单词测试结束
	private void TestWordFinish(){
		// Records the end time before reporting, since the report copies both timestamps.
		bEndTime = System.currentTimeMillis();
		//上报学习数据
		reportWordTestInfo();
		// A run ends here either after the last word passes or after the first failure, and
		// isTestSuccess decides which screen follows.
		if(isTestSuccess()){
			TestWordFinishSuccess();
		}else{
			TestWordFinishFail();
			app.smallAudioManager.PlayEncourageSound();
		}
	}
	//单词测试成功结束，显示成功提示
	private void TestWordFinishSuccess(){
		OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment successTipFragment = new OperationFragment();
		successTipFragment.updateTitle(app.getResources().getString(R.string.title_test_success_text));
		successTipFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object t) {
				BeginNextUnit();
			}
		}, null);
		successTipFragment.updateTipStype(R.dimen.font_size_20,R.color.common_yellow_color);
		successTipFragment.updateContent(R.mipmap.good,getTestSuccessTip());
		successTipFragment.updateBtn1(true, app.getResources().getString(R.string.confirm_text),R.color.white, R.drawable.border_round_corner_red);
		successTipFragment.updateBtn2(false,"",0,0);
		MainActivity.SetOuterFragment(successTipFragment,0,0);
		// The reward popup and the memorize, bookmark and save steps run right after the success
		// screen is set, not when its button is pressed.
		ShowColorEggPop(PocketMoneyTypeEnum.StudyWordTest);
		//更新学习状况至本地用户文件
		calculateNextStudyWords();
	}
	//单词测试失败结束，显示结果前往重测或者重回知识点
	private void TestWordFinishFail(){
		OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment testFragment = new OperationFragment();
		testFragment.updateTitle(app.getResources().getString(R.string.title_test_fail_text));
		testFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object t) {
				// Retrying calls TestWord, so the whole unit is tested again from the countdown
				// with cleared answer lists.
				TestWord();
			}
		}, new OnClickListener() {
			@Override
			public void procOnClickEvent(Object t) {
				return;
			}
		});
		testFragment.updateTipStype(R.dimen.font_size_20,R.color.common_yellow_color);
		testFragment.updateContent(R.mipmap.fist,app.getResources().getString(R.string.test_fail_encourage_text));
		testFragment.updateBtn1(true, app.getResources().getString(R.string.re_word_test_text),R.color.white, R.drawable.border_round_corner_red);
		testFragment.updateBtn2(false, app.getResources().getString(R.string.re_word_study_text),R.color.tip_color, R.drawable.border_round_corner_dark_gray);
		MainActivity.SetOuterFragment(testFragment,0,0);
	}
	//显示彩蛋弹窗
	private void ShowColorEggPop(PocketMoneyTypeEnum pmteType){
		// The popup is shown only in earn mode, with the pocket-money type passed as its value.
		if(!app.IsEarnMode()){
			return;
		}
		MainActivity.ColorEggPopFragment colorEggPopFrag = new MainActivity.ColorEggPopFragment(pmteType.GetValue());
		MainActivity.SetOuterFunctionFragment(colorEggPopFrag,0,0);
	}
    //上报单词错误信息
    private void reportWordWrongInfo(String word,String spell){
        // Skips empty or whitespace-only input and input equal to the word after trimming, so only
        // real misspellings are reported.
        if(Tools.IsNullOrEmpty(spell)){
            return;
        }
        spell = spell.trim();
        if(Tools.IsNullOrEmpty(spell)){
            return;
        }
        if(spell.equals(word)){
            return;
        }
        WordWrongInfo info = new WordWrongInfo();
        info.UserId = (int)app.SysConfig.LastLoginUserID;
        info.Word = word;
        info.WrongSpell = spell;
        info.TimeStamp =  System.currentTimeMillis();
        DataReport.ReportJson(info);
    }
    //上报单词测试信息
	private void reportWordTestInfo(){
		// Lists and times are copied on the calling thread because a retry clears and refills
		// these fields while the report thread may still run.
		final List<String> needWords = currentStudyWords == null ? null : new ArrayList<>(currentStudyWords);
		final List<String> rightWords = new ArrayList<>(testRightWords);
		final List<String> explanaWrongWords = new ArrayList<>(testExplanaWrongWords);
		final List<String> spellWrongWords = new ArrayList<>(testSpellWrongWords);
		final long beginTime = bBeginTime;
		final long endTime = bEndTime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String wordBook = "";
				if(app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null){
					wordBook = app.UserInfo.CurrentUserData.Config.CurrentWordList;
				}
				int unitIndex = 0;
				// currentUnit is read when the thread runs, so it is the unit current at that
				// moment.
				if(currentUnit != null){
					unitIndex = currentUnit.UnitIndex;
				}
				reportWordTestInfo(
						ExamTypeEnum.ClearStage.GetValue(),
						wordBook, //WordBookName 词书名称
						unitIndex, //词书的第几组
						beginTime, //测试开始时间戳
						endTime, //测试结束时间戳
						needWords,  //需要测试的单词
						rightWords, //正确的单词
						explanaWrongWords, //释义测试错误单词
						spellWrongWords //拼写测试错误的单词
				);
			}
		}).start();
	}
	//上报单词测试信息
	private void reportWordTestInfo(
			int type,
			String wordBookName, //WordBookName 词书名称
			int unitIndex, //词书的第几组
			long beginTime, //测试开始时间戳
			long endTime, //测试结束时间戳
			List<String> needTestWords,  //需要测试的单词
			List<String> rightWords, //正确的单词
			List<String> explanaWrongWords, //释义测试错误单词
			List<String> spellWrongWords //拼写测试错误的单词
	){
		// Nothing is reported for an empty unit, a run with no answers, or a run where passed plus
		// distinct failed words fall short of the unit size.
		if(needTestWords == null || rightWords == null){
			return;
		}
		if(needTestWords.size() == 0){
			return;
		}
		List<String> totalWrongWords = mergeWords(explanaWrongWords,spellWrongWords);
		if(rightWords.size() == 0 && totalWrongWords.size() == 0){
			return;
		}
		// Example: 10 words with 6 passed and 1 failed gives 7 < 10, so nothing is sent; a failure
		// early in a run is usually dropped by this rule.
		if(rightWords.size() + totalWrongWords.size() < needTestWords.size()){
			return;
		}
		try {
			WordTestInfo testInfo = new WordTestInfo();
			testInfo.UserId = (int)app.SysConfig.LastLoginUserID;
			testInfo.UserName = app.getUserName();
			testInfo.Type = type;
			if(!Tools.IsNullOrEmpty(wordBookName)){
				testInfo.WordBookName = wordBookName;
			}
			testInfo.UnitIndex = unitIndex;
			StringBuilder sbb = new StringBuilder();
			int i = 0;
			if(needTestWords.size() > 0){
				testInfo.UnitWordSum = needTestWords.size();
				for(i = 0 ; i < needTestWords.size();i++){
					if(i > 0){
						sbb.append("|");
					}
					sbb.append(needTestWords.get(i));
				}
				testInfo.WordList = sbb.toString();
			}
			// Each word list is joined with "|" between entries; an empty list leaves its field
			// unset.
			sbb.setLength(0);
			if(explanaWrongWords.size() > 0){
				for(i = 0 ; i < explanaWrongWords.size();i++){
					if(i > 0){
						sbb.append("|");
					}
					sbb.append(explanaWrongWords.get(i));
				}
				testInfo.ExplanaWrongLog = sbb.toString();
			}
			sbb.setLength(0);
			if(spellWrongWords != null && spellWrongWords.size() > 0){
				for(i = 0 ; i < spellWrongWords.size();i++){
					if(i > 0){
						sbb.append("|");
					}
					sbb.append(spellWrongWords.get(i));
				}
				testInfo.SpellWrongLog = sbb.toString();
			}
			// Marked all right only with no failures and every unit word passed.
			if(totalWrongWords.size() == 0 && rightWords.size() > 0 && rightWords.size() == needTestWords.size()){
				testInfo.IsAllRight = true;
			}
			testInfo.BeginTime = beginTime;
			testInfo.EndTime = endTime;
			long testTime = (endTime - beginTime) / 1000;
			testTime = testTime > 0 ? testTime : 1;
			testInfo.TestTotalTime = testTime;
			//计算测试分数
			double testScoreCount = (double)(rightWords.size() * 1.0 / needTestWords.size());
			// Score is the passed share as a percentage truncated to two decimals: 7 of 9 gives
			// 0.7777…, times 10000 is 7777.7, truncated to 7777, divided by 100 gives 77.77.
			double testScore = 10000*testScoreCount;
			testScore = (int)testScore;
			testScore = testScore / 100;
			testInfo.TotalScore = testScore;
			DataReport.ReportJson(testInfo);
		}catch(Exception ex){

		}
	}
	//智能选择学习类型
	private StudyUnitTypeEnum IntelliChooseStudyType(){
		// Returns the last used unit type, starting with the word book.
		return studyUnitType;
	}

	//默认触发
	public void Start(StudyUnitTypeEnum suType,int firstEnter, int lastExit){
		// Entry point with an explicit unit source; the two ints are the screen's enter and exit
		// animations.
		BeginChooseWords(suType,firstEnter,lastExit);
	}
	//默认触发
	public void Start(int firstEnter, int lastExit){
		//智能选择学习类型
		StudyUnitTypeEnum suType = IntelliChooseStudyType();
		// Entry point that reuses the last unit source, as used by the next-unit button.
		BeginChooseWords(suType,firstEnter,lastExit);
	}
}
