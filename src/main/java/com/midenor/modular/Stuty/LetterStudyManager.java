/*
 * Runs a letter-learning session as a chain of screens, where each screen's listener calls the
 * next private step. The user picks a group from the alphabet, split into groups of a configured
 * size. Each letter in the group is read aloud, spelled along with a prompt several times, and
 * then recalled. After that a test asks for every letter first by sound and then by spelling.
 * Progress lives in fields: lists drained with remove(0) act as queues for study and test, and
 * other lists hold right and wrong answers. The unit list, chosen unit, current step and current
 * letters are static, so every instance shares them. A passed test marks each letter as
 * remembered, moves the bookmark and saves user data. Start is the only public entry point.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.BookMark;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.WordWrongInfo;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneCapter;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.OneStudyUnitInfo;
import com.midenor.dictionary.StudyUnitTypeEnum;
import com.midenor.dictionary.WordBook;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.FollowSpellFragment;
import com.midenor.ui.fragment.OperationFragment;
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

// 字母学习流程：选择分组 -> 学习（朗读、跟读拼写、回忆拼写） -> 测试（听音选字母、拼写）
public class LetterStudyManager {
	private MideNorApplication app;
	/**
	 * Set by the group chooser's callback. getStudyUnitInfo ignores its argument, so every value
	 * yields the same alphabet groups.
	 */
	private static StudyUnitTypeEnum studyUnitType=StudyUnitTypeEnum.WordBook;
	/**
	 * Groups last returned to the chooser. Later read to find the group after the current one and
	 * to count letters for the bookmark.
	 */
	private static List<OneStudyUnitInfo> studyUnitInfos = new ArrayList<OneStudyUnitInfo>();
	/**
	 * Group the user last picked, set only when it is enabled. updateBookMarkInUserData returns
	 * early while it is null.
	 */
	private static OneStudyUnitInfo currentUnit = null;
	/**
	 * Phase that GoToNextStep enters. StudyWord starts the reading and spelling flow; TestWord
	 * opens the test start screen.
	 */
	private static LearnStepEnum learnStep = LearnStepEnum.StudyWord;
	/**
	 * Holds the chosen group's own Words list, because setCurrentStudyWords stores the reference
	 * rather than a copy.
	 */
	private static List<String> currentStudyWords = new ArrayList<String>();
	/**
	 * Study queue, refilled from currentStudyWords by BeginStudyWord and drained one letter at a
	 * time by remove(0).
	 */
	private List<String> studiedWords = new ArrayList<String>();
	/**
	 * Queue for the pick-by-sound stage of the test. TestWord fills it and also removes the first
	 * letter itself.
	 */
	private List<String> testExplanaTotalWords = new ArrayList<String>();
	/**
	 * Letters answered wrongly in the sound stage. The contains check keeps each letter at most
	 * once.
	 */
	private List<String> testExplanaWrongWords = new ArrayList<String>();
	/**
	 * Queue for the spelling stage, read only after the sound queue is empty.
	 */
	private List<String> testSpellTotalWords = new ArrayList<String>();
	private List<String> testSpellWrongWords = new ArrayList<String>();
	/**
	 * Letters spelled correctly in the test. Only the spelling stage adds to it, so reaching the
	 * group's size means every letter passed both stages.
	 */
	private List<String> testRightWords = new ArrayList<String>();
	private List<String> readSentenceWords = new ArrayList<String>();
	/**
	 * Handed to the reward popup once study of the whole group ends, with one score per letter in
	 * study order.
	 */
	private List<Integer> voiceScores = new ArrayList<Integer>(); // 学习每个单词时的voice分数
	
	//=============================== 学习参数（开始） =========================================
	
	// 学习每个单词，朗读的次数
	private int StudyWordReadTimes = 3;
	// 学习每个单词，重复听的次数
	private int StudyWordRepeatTimes = 2;
	// 学习每个单词，回忆读音的时间
	private int StudyWordRememberSecond = 2;
	// 学习每个单词，跟读拼写的次数
	private int StudyFollowSpellTimes = 2;
	/**
	 * Follow-spell rounds left for the current letter. Reset to StudyFollowSpellTimes before the
	 * first round and after every failed recall.
	 */
	private int followSpellTimes = 0;
	
	// 测试每个单词，问题答案的倒计时时间
	private int TestCountDownSecond = 3;
	
	// 最多允许的测试失败次数（考虑总的）
	private int MaxTestFailTimes = 20;
	/**
	 * Failed tests since the last BeginTestWord. A retry through TestWord keeps the count, while a
	 * new pass through study and BeginTestWord resets it.
	 */
	private int testFailTimes = 0;
	
	//=============================== 学习参数（结束） =========================================

	private long bBeginTime = 0;
	/**
	 * bBeginTime is stamped when the countdown ends and bEndTime when the test finishes; their
	 * difference feeds getTestSuccessTip.
	 */
	private long bEndTime = 0;
	
	// 初始化
    public LetterStudyManager(MideNorApplication app)
    {
    	this.app = app;
    	
    	// Step and current letters are static, so each new instance resets them instead of
    	// inheriting another instance's session.
    	learnStep = LearnStepEnum.StudyWord;
    	currentStudyWords = new ArrayList<String>();
    }
    
    private List<OneStudyUnitInfo> getStudyUnitInfo(StudyUnitTypeEnum sute)
    {
    	// Every type is served by the alphabet builder.
    	return getStudyUnitInfo_WordBook();
    }
    
    /**
     * Builds one 26-letter chapter and splits it into groups of app.GetWordsPerLearnUnit letters.
     * A lone trailing letter is folded into the previous group. With 5 per group: 5,5,5,5,5,1
     * becomes 5,5,5,5,6, giving five groups titled "英语字母表 第1组" through "第5组". With 4 per group: 26
     * = 6×4+2, giving seven groups and no merge. The group size must be positive, since zero makes
     * j % wordsPerGroup throw ArithmeticException.
     */
    private List<OneStudyUnitInfo> getStudyUnitInfo_WordBook()
    {
    	WordBook sourceBook = new WordBook();
		OneCapter sc = new OneCapter();
		sc.Title = "英语字母表";
		sc.Items.add("a");
		sc.Items.add("b");
		sc.Items.add("c");
		sc.Items.add("d");
		sc.Items.add("e");
		sc.Items.add("f");
		sc.Items.add("g");
		sc.Items.add("h");
		sc.Items.add("i");
		sc.Items.add("j");
		sc.Items.add("k");
		sc.Items.add("l");
		sc.Items.add("m");
		sc.Items.add("n");
		sc.Items.add("o");
		sc.Items.add("p");
		sc.Items.add("q");
		sc.Items.add("r");
		sc.Items.add("s");
		sc.Items.add("t");
		sc.Items.add("u");
		sc.Items.add("v");
		sc.Items.add("w");
		sc.Items.add("x");
		sc.Items.add("y");
		sc.Items.add("z");
		sourceBook.Capters.add(sc);
		
		int capterSize = sourceBook.Capters.size();
		WordBook unitBook = new WordBook();
		int wordsPerGroup = app.GetWordsPerLearnUnit();
		OneCapter tmpCapter = null;
		for(int i=0;i<capterSize;i++)
		{
			int unitIndex = 0;
			int wordSize = sourceBook.Capters.get(i).Items.size();
			for(int j=0;j<wordSize;j++)
			{
				if (j % wordsPerGroup == 0)
				{
					tmpCapter = new OneCapter();
					
					if (!Tools.IsNullOrEmpty(sourceBook.Capters.get(i).Title))
					{
						tmpCapter.Title = sourceBook.Capters.get(i).Title + " 第" + (++unitIndex) + "组";
					}
					else
					{
						tmpCapter.Title = "第" + (++unitIndex) + "组";
					}
					
					unitBook.Capters.add(tmpCapter);
				}
				
				tmpCapter.Items.add(sourceBook.Capters.get(i).Items.get(j));
			}
			
			// 合并处理：当最后只剩下一个单词时，就把这个单词并到前面一组
			if (unitBook.Capters.size() >=2)
			{
				int count = unitBook.Capters.size();
				int lastCapterIndex = count - 1;
				if (unitBook.Capters.get(lastCapterIndex).Items.size() == 1)
				{
					String singleWord = unitBook.Capters.get(lastCapterIndex).Items.get(0);
					unitBook.Capters.get(count-2).Items.add(singleWord);
					unitBook.Capters.remove(lastCapterIndex);
				}
			}
		}
		
		List<OneStudyUnitInfo> infos = new ArrayList<OneStudyUnitInfo>();
		for(int i=0;i<unitBook.Capters.size();i++)
		{
			OneStudyUnitInfo une = new OneStudyUnitInfo();
			une.Title = unitBook.Capters.get(i).Title;
			// UnitIndex is the position in this list. getAllUnitWordSumPre and the bookmark code
			// compare against it.
			une.UnitIndex = i;
			une.IsEnable = true;
			une.Words.addAll(unitBook.Capters.get(i).Items); 
			une.IsAllRemembered = app.IsAllLettersRemembered(une.Words);
			
			infos.add(une);
		}
		
		// 选中
		for(int i=0;i<infos.size();i++)
		{
			if (infos.get(i).IsEnable && !infos.get(i).IsAllRemembered)
			{
				infos.get(i).IsSelected = true;
				return infos;
			}
		}
		if (infos.size() > 0)
		{
			infos.get(0).IsSelected = true;
		}
		
		return infos;
    }
    
    /**
     * Total letters over all groups, skipping null groups or word lists. For the alphabet this is
     * always 26.
     */
    private int getAllUnitWordSum()
    {
    	if (studyUnitInfos != null)
    	{
    		int size = 0;
    		for(int i=0;i<studyUnitInfos.size();i++)
    		{
    			if (studyUnitInfos.get(i) == null || studyUnitInfos.get(i).Words == null)
    			{
    				continue;
    			}
    			size += studyUnitInfos.get(i).Words.size();
    		}
    		
    		return size;
    	}
    	
    	return 0;
    }
    
    /**
     * Letters in groups whose UnitIndex is at or below index. With groups 5,5,5,5,6, index 1 gives
     * 10, which is also the position of the next group's first letter.
     */
    private int getAllUnitWordSumPre(int index)
    {
    	if (studyUnitInfos != null)
    	{
    		int size = 0;
    		for(int i=0;i<studyUnitInfos.size();i++)
    		{
    			if (studyUnitInfos.get(i) == null || studyUnitInfos.get(i).Words == null)
    			{
    				continue;
    			}
    			if (studyUnitInfos.get(i).UnitIndex <= index)
    			{
        			size += studyUnitInfos.get(i).Words.size();
    			}
    		}
    		
    		return size;
    	}
    	
    	return 0;
    }
    
    /**
     * Moves the bookmark of the current word list past the group just passed. It also stores the
     * next group's first letter as the letter to learn.
     */
    private void updateBookMarkInUserData() 
	{
    	if (studyUnitInfos == null) {
    		return;
    	}
    	if (currentUnit == null) {
    		return;
    	}
    	
		String bookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
		if (Tools.IsNullOrEmpty(bookName)) {
			return;
		}
		// Looks up the bookmark by book name. If none exists, one is created with zero counters.
		int bmIndex = -1;
		if (!Tools.IsNullOrEmpty(bookName) && app.UserInfo != null && app.UserInfo.CurrentUserData != null) {
			for(int i=0;i<app.UserInfo.CurrentUserData.BookMarks.size();i++) {
				if (bookName.equals(app.UserInfo.CurrentUserData.BookMarks.get(i).BookName)) {
					bmIndex = i;
					break;
				}
			}
		}

		if (bmIndex < 0) {
			app.UserInfo.CurrentUserData.BookMarks.add(new BookMark(bookName, 0, 0, Tools.getTodayIntDate()));
			bmIndex = app.UserInfo.CurrentUserData.BookMarks.size() - 1;
		}
		
		// 更新书签信息 - 当前的轮数
		BookMark mark = app.UserInfo.CurrentUserData.BookMarks.get(bmIndex);
		
		// 更新书签信息 - 当前要学习的单词（下一组的第一个）
		OneStudyUnitInfo oneUnit = null;
		// If the current group is the last one, no next group is found and CurrentLearnWordName
		// keeps its old value.
		for(int i=0;i<studyUnitInfos.size();i++) {
			if (studyUnitInfos.get(i).UnitIndex == currentUnit.UnitIndex) {
				if ((i+1) < studyUnitInfos.size()) {
					oneUnit = studyUnitInfos.get(i+1);
					break;
				}
			}
		}
		if (oneUnit != null && oneUnit.Words != null && oneUnit.Words.size() > 0) {
			if (app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null)
			app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = oneUnit.Words.get(0);
		}
		
		// The bookmark advances only while this week's new-word count does not exceed the daily
		// maximum.
		if (app.getThisWeekNewLeanWordSum() <= app.GetDayMaxRememberWordSum()) {
			int studyTimes = mark.StudyTimes;
			int allUnitWordSum = getAllUnitWordSum();
			
			int currentWordIndex = 0;
			int allUnitWordSumPre = getAllUnitWordSumPre(currentUnit.UnitIndex);  
			// With groups 5,5,5,5,6 (sum 26), passing group 2 gives pre = 15 ≤ 25, so the index
			// becomes 15. Passing group 4 gives pre = 26 > 25, so the round count rises and the
			// index goes back to 0.
			if (allUnitWordSumPre > (allUnitWordSum-1)) {
				studyTimes++;
			} else {
				currentWordIndex = allUnitWordSumPre;
			}
			
			// The mark only moves forward. A new round always replaces it. Within the same round
			// it changes only for a larger index, so repeating an earlier group leaves it alone.
			if (studyTimes > mark.StudyTimes) {
				mark.CurrentWordIndex = currentWordIndex;
				mark.StudyTimes = studyTimes;
			} else {
				if (currentWordIndex > mark.CurrentWordIndex) {
					mark.CurrentWordIndex = currentWordIndex;
					mark.StudyTimes = studyTimes;
				}
			}
		}
	}
    
    /**
     * Does nothing unless the test passed. Otherwise it records every letter as remembered,
     * updates the bookmark for book units and saves user data.
     */
    private void calculateNextStudyWords()
    {
    	if (!isTestSuccess())
    	{
    		return;
    	}
    	
    	// 记忆曲线相关 - 开始 
    	if (currentStudyWords != null)
    	{
			for(int i=0;i<currentStudyWords.size();i++)
			{
				LearnInfoUpdater.SetMemorizeInfoToLetter(app, currentStudyWords.get(i), true);
			}
    	}
    	// 记忆曲线相关 - 结束
    	
    	if (studyUnitType == StudyUnitTypeEnum.WordBook)
    	{
    		updateBookMarkInUserData();
    	}

    	app.SaveLocalUserData();
    }
    
    private void setCurrentStudyWords(List<String> words)
    {
    	currentStudyWords = words;
    }
    
    /**
     * Union in first-seen order with duplicates dropped; a null list counts as empty. Example:
     * [a,b] and [b,c] give [a,b,c].
     */
    private List<String> mergeWords(List<String> wordsA,List<String> wordsB)
    {
    	List<String> ret = new ArrayList<String>();
    	if (wordsA != null)
    	{
			for(int i=0;i<wordsA.size();i++)
			{
				if (!ret.contains(wordsA.get(i)))
				{
					ret.add(wordsA.get(i));
				}
			}
    	}
    	if (wordsB != null)
    	{
			for(int i=0;i<wordsB.size();i++)
			{
				if (!ret.contains(wordsB.get(i)))
				{
					ret.add(wordsB.get(i));
				}
			}
    	}
    	
    	return ret;
    }
    
    /**
     * Right counts spelling passes, wrong counts the union of both wrong lists, and total is the
     * group size. Example: "正确:2    错误:1    总共:5".
     */
    private String getWordTestTitle()
    {
    	String title = app.getResources().getString(R.string.title_test);
    	if (currentStudyWords == null || testRightWords == null)
    	{
    		return title;
    	}
    	
    	int rightSum = testRightWords.size();
    	int wrongSum = mergeWords(testExplanaWrongWords,testSpellWrongWords).size();
    	int totalSum = currentStudyWords.size();
    	
    	return "正确:" + rightSum + "    错误:" + wrongSum + "    总共:" + totalSum;
    }
    
    /**
     * Remaining count is total minus finished. With 5 letters and 2 finished the title ends
     * "(3/5)".
     */
    private String getReadSentenceTitle()
    {
    	String title = app.getResources().getString(R.string.title_speak_sentence);
    	if (currentStudyWords == null || readSentenceWords == null)
    	{
    		return title;
    	}
    	
    	int finishSum = readSentenceWords.size();
    	int totalSum = currentStudyWords.size();
    	int leftSum = totalSum - finishSum;
    	
    	return title + "(" + leftSum + "/" + totalSum + ")";
    }
    
    /**
     * An empty group never passes, because at least one right letter is required.
     */
    private boolean isTestSuccess()
    {
    	if (testRightWords.size() > 0 &&
    		testRightWords.size() == currentStudyWords.size())
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    private String getTestSuccessTip()
    {
    	// Elapsed time is clamped to at least one second. Example: 125 s gives "用时2分5秒", 120 s
    	// gives "用时2分" and 45 s gives "用时45秒".
    	long totalSeconds = (bEndTime - bBeginTime)/1000;
    	if (totalSeconds <= 0)
    	{
    		totalSeconds = 1;
    	}
    	int minutes = (int)(totalSeconds/60);
    	int seconds = (int)(totalSeconds%60);
    	
    	String ret = "";
    	if (minutes >= 1)
    	{
    		if (seconds > 0)
    		{
        		ret = "用时" + String.valueOf(minutes) + "分" + String.valueOf(seconds) + "秒";
    		}
    		else
    		{
        		ret = "用时" + String.valueOf(minutes) + "分";
    		}
    	}
    	else
    	{
    		ret = "用时" + String.valueOf(seconds) + "秒";
    	}
    	
    	if (testRightWords != null && testRightWords.size() > 0)
    	{
    		ret += "，记住" + String.valueOf(testRightWords.size()) + "个字母";
    	}

    	return ret;
    }
    
    private String getUnitFinishTip()
    {
    	return "真棒，去闯下一关吧！";
    }
    
    /**********学习流程-开始***************/
    private void BeginChooseWords(int EnterAnim,int ExitAnim)
    {
    	// 选择书本
    	learnStep = LearnStepEnum.StudyWord;
    	
    	ChooseWords(EnterAnim,ExitAnim);
    }
    
    private void BeginStudyWord()
    {
    	// 开始学习
		learnStep = LearnStepEnum.StudyWord;
			
		// currentStudyWords must be non-empty, because remove(0) on an empty list throws
		// IndexOutOfBoundsException.
		studiedWords.clear();
    	voiceScores.clear();
		for(String word : currentStudyWords)
		{
			studiedWords.add(word);
		}
		
		StudyWord(studiedWords.remove(0));
    }
    
    /**
     * Screen between study and test. Its first button starts the test and its second goes back to
     * studying the same group. The failure count and timestamps are reset here.
     */
    private void BeginTestWord()
    {
    	learnStep = LearnStepEnum.TestWord;
    	testFailTimes = 0;
    	bEndTime = 0;
    	bBeginTime = 0;
    	
    	// BackFragment is static, so every OperationFragment opened here sends the back key to the
    	// group chooser.
    	OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment f = new OperationFragment();
		f.updateTitle(app.getResources().getString(R.string.title_begin_test));
		f.updateTipStype(R.dimen.normal_font_size, R.color.tip_color);
		f.updateEvent(new OnClickListener(){

			@Override
			public void procOnClickEvent(Object param) {
				TestWord();
			}
        }, new OnClickListener(){

			@Override
			public void procOnClickEvent(Object param) {
				BeginStudyWord();
			}
        });
		// Earn mode changes only the picture and the texts; both branches wire the same actions.
		if (app.IsEarnMode())
		{
			// 赚钱模式
			f.updateContent(R.mipmap.treasure, app.getResources().getString(R.string.go_to_earn_tip));
			f.updateBtn1(true, app.getResources().getString(R.string.go_to_earn_text), R.color.white, R.drawable.border_round_corner_red);
		}
		else
		{
			// 非赚钱模式
			f.updateContent(R.mipmap.plane, app.getResources().getString(R.string.go_to_earn_tip_no_earn_mode));
			f.updateBtn1(true, app.getResources().getString(R.string.go_to_earn_text_no_earn_mode), R.color.white, R.drawable.border_round_corner_red);
		}
		
		f.updateBtn2(true, app.getResources().getString(R.string.re_word_study_text), R.color.tip_color, R.drawable.border_round_corner_dark_gray);
		
		MainActivity.SetOuterFragment(f, 0, 0);
    }
    
    /**
     * The confirm button reopens the group chooser through Start, where the next
     * not-yet-remembered group is preselected.
     */
    private void BeginNextUnit()
    {
    	app.smallAudioManager.PlayGoodSound();
    	
    	learnStep = LearnStepEnum.StudyWord;
    	
    	OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment f = new OperationFragment();
		f.updateTitle(app.getResources().getString(R.string.title_go_to_next_group));
		f.updateEvent(new OnClickListener(){

			@Override
			public void procOnClickEvent(Object param) {
				Start(0,0);
			}
        }, null);
		f.updateTipStype(R.dimen.normal_font_size, R.color.tip_color);
		f.updateContent(R.mipmap.rocket_yellow, getUnitFinishTip());
		f.updateBtn1(true, app.getResources().getString(R.string.confirm_text), R.color.white, R.drawable.border_round_corner_red);
		f.updateBtn2(false, "", 0, 0);
		
		MainActivity.SetOuterFragment(f, 0, 0);
    }
    
    private void ChooseWords(int EnterAnim,int ExitAnim)
    {
		StudyUnitFragment f = new StudyUnitFragment();
		f.updateTitle(app.getResources().getString(R.string.title_choose_study_unit));
		f.InitBtnPanelVisibility(true);
		// The first listener answers the chooser's request for groups and stores them in the
		// static fields. The second handles the user's pick.
		f.initEvent(new OnGetStudyUnitListener(){

			@Override
			public List<OneStudyUnitInfo> procEvent(StudyUnitTypeEnum param) {
				studyUnitType = param;
				studyUnitInfos = getStudyUnitInfo(param);
				
				return studyUnitInfos;
			}
        	
        }, new OnChooseStudyUnitListener(){

			@Override
			public void procEvent(OneStudyUnitInfo param) {
				if (param == null) { 
					return;
				}
				
				// A required renewal sends the user to the purchase screen before any state is
				// changed.
				if (app.NeedXufei()) {
					// 需要续费
					MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
					return;
				}
				
				// Resetting the step makes GoToNextStep always start study for the picked group.
				learnStep = LearnStepEnum.StudyWord;
				
				if (param.IsEnable)
				{
					currentUnit = param;
					// Shares the group's own list, so the study and test queues are filled from
					// currentUnit.Words.
					setCurrentStudyWords(currentUnit.Words);
					
					if (currentUnit.Words != null && currentUnit.Words.size() > 0) {
						if (app.UserInfo != null && app.UserInfo.CurrentUserData != null && app.UserInfo.CurrentUserData.Config != null)
						app.UserInfo.CurrentUserData.Config.CurrentLearnWordName = currentUnit.Words.get(0);
					}
					
					GoToNextStep();
				}
				else
				{
					app.mainActivity.ShowToast(app.getResources().getString(R.string.toast_learn_pre_unit));
				}
			}
        });
		f.initData(studyUnitType);
		MainActivity.SetOuterFragment(f, EnterAnim, ExitAnim);
    }
    
    // 切换界面：SpeakFragment
    private void StudyWord(final String wordName)
    {
    	// An empty name stops the flow, leaving the current screen showing.
    	if (Tools.IsNullOrEmpty(wordName))
    	{
    		return;
    	}
    	
    	StudyWordReadWord(wordName);
    }
    
    /**
     * Loads every letter into both test queues and clears earlier results. The first letter is
     * taken off the sound queue here, so the group must be non-empty.
     */
    private void TestWord()
    {
    	testExplanaTotalWords.clear();
    	testSpellTotalWords.clear();
    	for (String word : currentStudyWords)
    	{
    		testExplanaTotalWords.add(word);
    		testSpellTotalWords.add(word);
    	}
    	
    	testRightWords.clear();
    	testExplanaWrongWords.clear();
    	testSpellWrongWords.clear();
    	
    	String firstTestWord = testExplanaTotalWords.remove(0);
    	TestWordCountDown(firstTestWord);
    }
    
    // 切换界面：SpeakFragment
	private void StudyWordReadWord(final String wordName)
	{
    	if (Tools.IsNullOrEmpty(wordName))
    	{
    		return;
    	}
    	
    	// The repeat count is one third of the listen setting, using integer division: 7 gives 2
    	// and 2 gives 0. A non-positive setting keeps the previous value, and the field keeps the
    	// new value for later letters.
    	int readSum = app.GetListenTimes();
		if (readSum > 0)
		{
	    	StudyWordRepeatTimes = (int) readSum/3;
		}
		
		SpeakFragment f = new SpeakFragment();
		f.updateParam(app.getResources().getString(R.string.title_speak_letter), true);
		f.updateFontSize(R.dimen.font_size_42, R.dimen.test_explanation_font_size_frame1);
		f.updateEvent(new OnReadFinishListener(){
           

			@Override
			public void procReadFinishEvent(Object param) {
				SpeakFragment mFragment = (SpeakFragment)param;
				
				// One score is added per letter read, in study order.
				voiceScores.add(mFragment.voiceScore);
				
				if (SpeakFragment._node != null)
				{
					// A score below 100 reports what the recognizer heard, provided the fragment's
					// static node is set.
					if (mFragment.voiceScore < 100)
					{
						// 上报测试记录（用于对比的）
						reportWordWrongInfo2(SpeakFragment._node.Word, mFragment.userReadContent.toString());
					}
				}
				
				// 继续学习
				followSpellTimes = StudyFollowSpellTimes;
				StudyWordFollowSpell(wordName);
			}
        }, new OnClickListener(){

			@Override
			public void procOnClickEvent(Object param) {
				final String wn = ((SpeakFragment)param).getWordName();
				
				// Replay reads the letter StudyWordReadTimes times.
				MainActivity.ReadWord(wn, wn, SoundDataEnum.Word, 0, StudyWordReadTimes,100);
			}
        });
		f.initBackRunnable(new Runnable(){

			@Override
			public void run() {
				// 注：跟读中途，user点击back键，直接退出学习
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name), 0, 0);
			}

        });
		
		f.initData((OneIndexNode) app.IndexDic.GetValue(wordName), SoundDataEnum.Word, StudyWordReadTimes, StudyWordRepeatTimes);
		MainActivity.SetOuterFragment(f, 0, 0);
	}

	/**
	 * Shows guided spelling of the letter. The finish callback ignores whether the spelling was
	 * right: every finish uses up one round. With 2 rounds, the user spells along twice and is
	 * then asked to recall.
	 */
	private void StudyWordFollowSpell(final String wordName)
	{
    	if (Tools.IsNullOrEmpty(wordName))
    	{
    		return;
    	}
    	
    	OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
    	if (node == null)
    	{
    		return;
    	}
    	
    	FollowSpellFragment f = new FollowSpellFragment();
    	f.updateTitle(app.getResources().getString(R.string.title_follow_spell_letter));
    	f.updateCountTime(0);
    	f.updateEvent(new OnSpellFinishListener(){
			@Override
			public void procSpellFinishEvent(boolean param, Object obj) {
				
				followSpellTimes--;
				if (followSpellTimes > 0)
				{
					StudyWordFollowSpell(wordName);
				}
				else
				{
					StudyWordCheckSpell(wordName);
				}
				
				return;
			}
        }, new OnCommonListener(){

			@Override
			public void procOnClickEvent(Object param) {
				MainActivity.readWord(wordName, 1);
			}
        });
    	f.initData(wordName, "");
    	f.initBackRunnable(new Runnable(){
			@Override
			public void run() {
				// 注：跟读中途，user点击back键，直接退出学习
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name), 0, 0);
			}
        });
		MainActivity.SetOuterFragment(f, 0, 0);
	}
	
	private void StudyWordCheckSpell(final String wordName)
	{
    	if (Tools.IsNullOrEmpty(wordName))
    	{
    		return;
    	}
    	
    	OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
    	if (node == null)
    	{
    		return;
    	}
    	
    	SpellFragment f = new SpellFragment();
    	f.updateTitle(app.getResources().getString(R.string.title_recall_spell_letter));
    	f.updateCountTime(0);
    	f.updateEvent(new OnSpellFinishListener(){
			@Override
			public void procSpellFinishEvent(boolean param, Object obj) {
				// A failed recall sends the user back through all follow-spell rounds. A success
				// moves on to the next letter.
				if (!param)
				{
					followSpellTimes = StudyFollowSpellTimes;
					StudyWordFollowSpell(wordName);
					return;
				}
				
				ProcNextStudy();
				return;
			}
        }, new OnCommonListener(){

			@Override
			public void procOnClickEvent(Object param) {
				MainActivity.readWord(SpellFragment._wordName, 3);
			}
        });
    	f.initData(wordName, "");
    	f.initBackRunnable(new Runnable(){
			@Override
			public void run() {
				// 注：跟读中途，user点击back键，直接退出学习
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(StudyUnitFragment.Name), 0, 0);
			}
        });
		MainActivity.SetOuterFragment(f, 0, 0);
	}
	
	/**
	 * When the study queue is empty, the test start screen opens and the reward popup gets the
	 * collected voice scores. Otherwise the next letter is read.
	 */
	private void ProcNextStudy()
	{
		if (studiedWords.size() <= 0)
		{
			BeginTestWord();
			ShowColorEggPop(PocketMoneyTypeEnum.StudyLetterLearn, currentStudyWords,voiceScores);
			return;
		}
		
		StudyWordReadWord(studiedWords.remove(0));
	}
	
	/**
	 * Finishing the countdown starts timing and asks the first sound question. The second listener
	 * reopens the test start screen.
	 */
	private void TestWordCountDown(final String wordName)
	{
    	CountDownFragment f = new CountDownFragment();
    	f.updateParam(TestCountDownSecond);
    	f.updateEvent(new OnCommonListener(){
			@Override
			public void procOnClickEvent(Object param) {
				// 开始答题
				bBeginTime = System.currentTimeMillis();
				TestWordCheckSound(wordName);
			}
        },  new OnCommonListener(){
			@Override
			public void procOnClickEvent(Object param) {
				BeginTestWord();
			}
        });
    	MainActivity.SetOuterFragment(f, 0, 0);
	}
	
	/**
	 * Pick-by-sound question. A right answer moves on without being counted in testRightWords. A
	 * wrong one records the letter as not remembered and ends the test at once.
	 */
	private void TestWordCheckSound(final String wordName)
	{
    	if (Tools.IsNullOrEmpty(wordName))
    	{
    		return;
    	}
    	
    	ChooseWordFragment f = new ChooseWordFragment();
    	f.initShowListenPic(true);
    	f.updateCountTime(app.GetTestSpellTime());
    	f.updateTitle(getWordTestTitle());
    	// Answer choices are generated from the user's per-letter data together with the target
    	// letter.
    	f.initData(AnswerGenerator.genChooseLetterParam(app.UserInfo.CurrentUserData.AZLetterInfos, wordName));
    	f.updateEvent(new OnChooseAnswerListener(){
			@Override
			public void procChooseEvent(String param1, Object param2) {
				
				ChooseWordFragment mFragment = (ChooseWordFragment)param2;
				if (mFragment.IsChooseRight())
				{
					ProcNextTest();
				}
				else
				{
					if (!testExplanaWrongWords.contains(wordName))
					{
						testExplanaWrongWords.add(wordName);
					}

					// 记忆曲线相关 - 开始 
					LearnInfoUpdater.SetMemorizeInfoToLetter(app, wordName, false);
					// 记忆曲线相关 - 结束
					
					TestWordFinish();
				}
				return;
			}
        }, new OnCommonListener(){
			@Override
			public void procOnClickEvent(Object param) {
				MainActivity.readWord(ChooseWordFragment._wordName, 1);
			}
        }, new OnClickListener(){
			@Override
			public void procOnClickEvent(Object param) {
				MainActivity.readWord(ChooseWordFragment._wordName, 1);
			}
        });
    	f.initBackRunnable(new Runnable(){
			@Override
			public void run() {
				BeginTestWord();
			}
        });
    	
    	MainActivity.SetOuterFragment(f, 0, 0);
	}
	
	/**
	 * Spelling question with the time limit and the letter's brief explanation. A wrong spelling
	 * ends the test at once; a right one is added to testRightWords.
	 */
	private void TestWordCheckSpell(final String wordName)
	{
    	if (Tools.IsNullOrEmpty(wordName))
    	{
    		return;
    	}
    	
    	OneIndexNode node = (OneIndexNode) app.IndexDic.GetValue(wordName);
    	if (node == null)
    	{
    		return;
    	}
    	
    	SpellFragment f = new SpellFragment();
    	f.updateTitle(getWordTestTitle());
    	f.updateCountTime(app.GetTestSpellTime());
    	f.updateEvent(new OnSpellFinishListener(){
			@Override
			public void procSpellFinishEvent(boolean param, Object obj) {
				if (!param)
				{
					if (!testSpellWrongWords.contains(wordName))
					{
						testSpellWrongWords.add(wordName);
					}

					// 记忆曲线相关 - 开始 
					LearnInfoUpdater.SetMemorizeInfoToLetter(app, wordName, false);
					// 记忆曲线相关 - 结束
					
					TestWordFinish();
					return;
				}

				if (!testRightWords.contains(wordName))
				{
					testRightWords.add(wordName);
				}
				ProcNextTest();
				return;
			}
        }, new OnCommonListener(){
			@Override
			public void procOnClickEvent(Object param) {
				MainActivity.readWord(SpellFragment._wordName, 1);
			}
        });
    	f.initData(wordName, node.BriefExplanation);
    	f.initBackRunnable(new Runnable(){
			@Override
			public void run() {
				// 返回时重新开始测试
				BeginTestWord();
			}
        });
		MainActivity.SetOuterFragment(f, 0, 0);
	}
	
	/**
	 * Asks every sound question before any spelling question. A group of 5 letters therefore takes
	 * up to 10 questions.
	 */
	private void ProcNextTest()
	{
		if (testExplanaTotalWords.size() > 0)
		{
			TestWordCheckSound(testExplanaTotalWords.remove(0));
		}
		else if (testSpellTotalWords.size() > 0)
		{
			TestWordCheckSpell(testSpellTotalWords.remove(0));
		}
		else
		{
			TestWordFinish();
		}
	}
	
	/**
	 * Reached after the last question or on the first wrong answer. The outcome is decided only by
	 * isTestSuccess.
	 */
	private void TestWordFinish()
	{
		bEndTime = System.currentTimeMillis();
		
		if (isTestSuccess())
		{
			TestWordFinishSuccess();
		}
		else
		{
			testFailTimes++;
			// With a limit of 20, the 20th failure since BeginTestWord shows a screen that offers
			// only re-study, which in time leads back through BeginTestWord.
			if (testFailTimes >= MaxTestFailTimes)
			{
				TestWordFinishFailThreeTimes();
			}
			else
			{
				TestWordFinishFail();
			}
			
			app.smallAudioManager.PlayEncourageSound();
		}
    }
	
	/**
	 * Shows the success screen and the test reward popup, then records progress and saves. Its
	 * button leads to BeginNextUnit.
	 */
	private void TestWordFinishSuccess()
	{
    	OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment f = new OperationFragment();
		f.updateTitle(app.getResources().getString(R.string.title_test_success_text));
		f.updateEvent(new OnClickListener(){
			@Override
			public void procOnClickEvent(Object param) {
				BeginNextUnit();
			}
        }, null);
		f.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
		f.updateContent(R.mipmap.good, getTestSuccessTip());
		f.updateBtn1(true, app.getResources().getString(R.string.confirm_text), R.color.white, R.drawable.border_round_corner_red);
		f.updateBtn2(false, "", 0, 0);
		
		MainActivity.SetOuterFragment(f, 0, 0);
		
		// 增加弹出来的小红包
		ShowColorEggPop(PocketMoneyTypeEnum.StudyLetterTest, currentStudyWords,null);
		
		calculateNextStudyWords();
	}
	
	/**
	 * Offers a retry through TestWord, which keeps the failure count, or re-study of the group.
	 */
	private void TestWordFinishFail()
	{
    	OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment f = new OperationFragment();
		f.updateTitle(app.getResources().getString(R.string.title_test_fail_text));
		f.updateEvent(new OnClickListener(){
			@Override
			public void procOnClickEvent(Object param) {
				TestWord();
			}
        },  new OnClickListener(){
			@Override
			public void procOnClickEvent(Object param) {
				BeginStudyWord();
			}
        });
		f.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
		f.updateContent(R.mipmap.fist, app.getResources().getString(R.string.test_fail_encourage_text));

		f.updateBtn1(true, app.getResources().getString(R.string.re_word_test_text), R.color.white, R.drawable.border_round_corner_red);
		f.updateBtn2(true, app.getResources().getString(R.string.re_word_study_text), R.color.tip_color, R.drawable.border_round_corner_dark_gray);
		
		MainActivity.SetOuterFragment(f, 0, 0);
	}
	
	private void TestWordFinishFailThreeTimes()
	{
    	OperationFragment.BackFragment = StudyUnitFragment.Name;
		OperationFragment f = new OperationFragment();
		f.updateTitle(app.getResources().getString(R.string.title_test_fail_text));
		f.updateEvent(new OnClickListener(){
			@Override
			public void procOnClickEvent(Object param) {
				BeginStudyWord();
			}
        }, null);
		f.updateTipStype(R.dimen.font_size_20, R.color.common_yellow_color);
		f.updateContent(R.mipmap.fist, app.getResources().getString(R.string.test_fail_encourage_text_2));

		f.updateBtn1(true, app.getResources().getString(R.string.re_word_study_text), R.color.white, R.drawable.border_round_corner_red);
		f.updateBtn2(false, "", 0, 0);
		
		MainActivity.SetOuterFragment(f, 0, 0);
	}
	/**********学习流程-结束***************/
	
	/**********复用流程-开始***************/
	private void ShowColorEggPop(PocketMoneyTypeEnum type,List<String> studyWords,List<Integer> voiceScores)
	{
		if (!app.IsEarnMode())
		{
			// 非赚钱模式
			return;
		}
		
		if (!app.IsOpenLetterStudyEarn())
		{
			return;
		}
		
		MainActivity.SetOuterFunctionFragment(new MainActivity.ColorEggPopFragment(type.GetValue(),studyWords,voiceScores), 0, 0);
	}
	
    /**
     * Reports a mispronunciation only when speech recognition is in use, the letter is non-empty
     * and the recognized text differs from it.
     */
    private void reportWordWrongInfo2(String word,String userCommitContent)
    {
    	if (!app.useAsr())
    	{
    		return;
    	}
    	
    	if (Tools.IsNullOrEmpty(word))
    	{
    		return;
    	}
    	
    	if (word.equals(userCommitContent))
    	{
    		return;
    	}
    	
    	WordWrongInfo info = new WordWrongInfo();
    	info.UserId = (int)app.SysConfig.LastLoginUserID;
    	info.Word = word;
    	info.WrongPronun = userCommitContent;
    	info.TimeStamp = System.currentTimeMillis();
    	
    	DataReport.ReportJson(info);
    }
    /**********复用流程-结束***************/
    
    // =========== Start && GoToNextStep 流程+总开关  - 开始 ============

    private StudyUnitTypeEnum IntelliChooseStudyType()
    {
    	return studyUnitType;
    }
    
	/**
	 * Any step other than StudyWord or TestWord does nothing.
	 */
	private void GoToNextStep()
	{
		if (learnStep == LearnStepEnum.StudyWord)
		{
			BeginStudyWord();
		}
		else if (learnStep == LearnStepEnum.TestWord)
		{
			BeginTestWord();
		}
	}
	
	/**
	 * Public entry: opens the group chooser with the given enter and exit animations.
	 */
	public void Start(int EnterAnim,int ExitAnim)
	{
    	BeginChooseWords(EnterAnim,ExitAnim);
	}
	// =========== Start && GoToNextStep 流程+总开关  - 结束 ============

}
