/*
 * Runs an adaptive vocabulary level test that narrows a range of word levels by bisection. A
 * caller calls init, then repeats getTestWords to get ten random words from the current level's
 * book and updateLevel with the number answered correctly, until isFinished reports true.
 * getLevelTestResult then maps the final level and last outcome to a word count and texts. All
 * rounds share the instance fields for the current level, the range bounds and the finish flags,
 * which calculateNextTestLevel updates.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.UserAttribute;
import com.midenor.dictionary.LevelTestParam;
import com.midenor.dictionary.LevelTestResult;
import com.midenor.dictionary.WordBook;
import com.midenor.dictionary.WordLevelTypeEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelTester {
	/**
	 * Static, so every LevelTester instance draws from the same generator.
	 */
	private static Random random= new Random();
	
	//初始测试的等级
	private static final int InitTestLevel = WordLevelTypeEnum.Four.GetValue(); 
	//最大值
	private static final int MaxTestLevel = WordLevelTypeEnum.Twelve.GetValue(); 
	//最小值
	private static final int MinTestLevel = WordLevelTypeEnum.One.GetValue(); 
	
	/**
	 * Word book names looked up by level number in loadLevelWords, so every level passed there
	 * must be a valid index into these twelve entries.
	 */
	private static String[] LevelTestBook = new String[]{
		"1年级上册（人教版 一年级起）",
		"2年级上册（人教版 一年级起）",
		"3年级上册（人教版 一年级起）", 
		"4年级上册（人教版 一年级起）",
		"5年级上册（人教版 一年级起）",
		"6年级上册（人教版 一年级起）",
		"7年级上册（人教版）", 
		"8年级上册（人教版）", 
		"9年级（人教版）", 
		"高中第1册（人教版）", 
		"高中第3册（人教版）", 
		"高中第5册（人教版）"};   //词库设置为阶段类型
		
	private MideNorApplication app=null;
	private int minTestLevel = MinTestLevel; //最小值
	private int maxTestLevel = MaxTestLevel; //最大值
	/**
	 * Level whose words are served next; once the test ends it holds the final level that
	 * getLevelTestResult reports.
	 */
	private int currentTestLevel = InitTestLevel; //当前测试的等级
	/**
	 * Null when the book or its keys for the current level could not be loaded.
	 */
	private List<String> levelTotalWords = new ArrayList<String>();
	private boolean isFinished = false; //是否已经测试完成
	/**
	 * Only written when a round ends the test, so it holds the final round's outcome; the result
	 * methods use it to split level One and level Twelve each into two outcomes.
	 */
	private boolean lastRoundPass = false; //上一次是否测试通过
	/**
	 * Serves both as the sample size per round and as the score denominator in updateLevel, so
	 * changing it changes both.
	 */
	private int OneLevelWordNumber = 10;
	/**
	 * Default pass threshold in percent, used when no positive threshold is set on the user.
	 */
	private int ScorePass = 90;
	/**
	 * The app may be null; the tester then uses the default pass score.
	 */
	public LevelTester(MideNorApplication app)
	{
		this.app = app;
	}	
	
	/**
	 * Returns the percent a round must reach to pass; a user attribute value of zero or below
	 * falls back to ScorePass.
	 */
	private int getLevelTestPassScore()
	{
		int passScore = ScorePass;		
		// Each link is checked so a missing app, user or user data keeps the default instead of
		// throwing.
		if(this.app != null && this.app.UserInfo != null && this.app.UserInfo.CurrentUserData != null)
		{
			UserAttribute userAttribute = new UserAttribute(this.app.UserInfo.CurrentUserData.UserAtrributes);
			int temp = userAttribute.GetLevelTestPassScore();
			if(temp > 0 )
			{
				passScore = temp;
			}			
		}
		
		return passScore;
	}
	
	//加载某个阶段的单词
	private List<String> loadLevelWords(int levelNumber)
	{
		// Takes the newest book registered under the level's name; a missing book or key list
		// gives null rather than an empty list.
		WordBook oldWordBook=MainActivity.GetNewestWordBook(LevelTestBook[levelNumber]);
		if(oldWordBook==null)
		{	
			return null;
		}
		
		List<String> keys=oldWordBook.GetKeys();
		if(keys==null)
		{			
			return null;
		}

		// Keeps drawing random indexes until ten distinct keys pass the filters below; an empty
		// key list makes nextInt throw IllegalArgumentException.
		List<String> wordNames=new ArrayList<String>();
		//随机取得OneLevelWordNumber个单词
		while(wordNames.size() < OneLevelWordNumber)
		{
			int randomIndex=random.nextInt(keys.size());
	
			String word = keys.get(randomIndex);
			if(Tools.IsNullOrEmpty(word))
				continue;
				
			// Skips keys of two characters or fewer and any containing a space or an opening
			// parenthesis.
			if(word.length() <= 2 || word.contains(" ") || word.contains("("))
				continue;
				
			// Rejecting duplicates keeps a round from asking the same word twice.
			if(wordNames.contains(word))
				continue;
				
			wordNames.add(word);
		}
		return wordNames;
	}
	
	//重新load测试用的单词
	private void resetLevelWords(int CurrentlevelNumber,int minTestLevel,int maxTestLevel)
	{
		// The new level and range are stored before loading, so getCurrentStatus and the next
		// calculateNextTestLevel see them even when loading returns null.
		this.currentTestLevel = CurrentlevelNumber;
		this.minTestLevel = minTestLevel;
		this.maxTestLevel = maxTestLevel;
		
		levelTotalWords = loadLevelWords(CurrentlevelNumber);
	}
	
	//计算下一个测试的阶段，并返回范围和是否结束
	private LevelTestParam calculateNextTestLevel(boolean last_pass,int CurrentlevelNumber,int minTestLevel,int maxTestLevel)
	{
		// Starts from the current range and narrows it by the last round: a pass raises the lower
		// bound to the tested level, a fail lowers the upper bound to it. Besides returning param,
		// the method sets isFinished and lastRoundPass when the test ends, so every call changes
		// the tester's state.
		LevelTestParam param = new LevelTestParam();
		param.minLevel = minTestLevel;
		param.maxLevel = maxTestLevel;
		param.IsFinished = false;
		
		
		if(last_pass)
		{
			param.minLevel = CurrentlevelNumber;
		}
		else
		{
			param.maxLevel = CurrentlevelNumber;
		}
		
		// While the bounds are at least two apart, the next level is the midpoint rounded down;
		// e.g. passing at 3 with upper bound 11 gives range 3..11 and next level 3 + (11 - 3) / 2
		// = 7.
		if (param.maxLevel - param.minLevel >= 2)
		{
			param.nextTestLevel= param.minLevel + (param.maxLevel - param.minLevel) / 2;
			return param;
		}
		
		// The bounds are now less than two apart and lie strictly inside the outer limits, so the
		// test ends here: a pass keeps the tested level, a fail settles one below it, e.g. failing
		// at 6 with range 5..6 ends at 5.
		if(param.minLevel > MinTestLevel && param.maxLevel < MaxTestLevel)
		{
			if(last_pass)
			{
				param.nextTestLevel = CurrentlevelNumber;
			}
			else
			{
				param.nextTestLevel = CurrentlevelNumber -1;
			}
		
			//结束测试
			isFinished = true;	
			param.IsFinished = true;
			
			lastRoundPass = last_pass;
		}
		else
		{
			// At an outer limit not yet tested, move to that limit. The test ends only once the limit itself has
			// been tested, so One and Twelve get their own round before finishing.
			if(last_pass)
			{
				// Passing while the upper bound is still below MaxTestLevel keeps the current
				// level, which makes the check below end the test. Passing one level under a
				// MaxTestLevel upper bound moves on to MaxTestLevel for a round of its own;
				// passing that round comes back here with next equal to current, ending with
				// lastRoundPass true.
				param.nextTestLevel = param.maxLevel < MaxTestLevel ? CurrentlevelNumber : param.maxLevel;
			}
			else
			{
				// A fail at an outer edge drops to the lower bound; failing MinTestLevel sets both
				// bounds to it, next equals current, and the test ends with lastRoundPass false.
				param.nextTestLevel = param.minLevel;
			}
			
			// Ends when the next level repeats the one just tested, or after a fail whose lower
			// bound lies above MinTestLevel, such as failing MaxTestLevel with the lower bound one
			// below it, which ends one level down.
			if(param.nextTestLevel == CurrentlevelNumber || (!last_pass && param.minLevel > MinTestLevel))
			{
				//结束测试
				isFinished = true;	
				param.IsFinished = true;
				
				lastRoundPass = last_pass;
				
			}
		}
		return param;
	}
	
	/**
	 * Resets the range and flags for a new test but not levelTotalWords; call getTestWords
	 * afterwards to load the first round.
	 */
	public void init()
	{
		isFinished = false;
		minTestLevel = MinTestLevel; //最小值
		maxTestLevel = MaxTestLevel; //最大值
		currentTestLevel = InitTestLevel; //当前测试的等级
		lastRoundPass = false; //上一次是否测试通过
	}
	
	/**
	 * Draws a fresh random sample on every call, so one call per round gives the words to show;
	 * returns null when the level's book cannot be loaded.
	 */
	public List<String> getTestWords()
	{
		resetLevelWords(currentTestLevel,minTestLevel,maxTestLevel);
		return levelTotalWords;
	}
	
	public void updateLevel(int correctWordCount)
	{
		int total = OneLevelWordNumber;
		// Multiplying by 1.0 forces floating division: 9 correct gives 9.0 / 10 * 100 = 90.0,
		// which meets the default threshold of 90, where integer division would give 0.
		double percent = correctWordCount*1.0/total*100;
		
		boolean pass = false;
		if(percent >= getLevelTestPassScore())
			pass = true;
		
		// Narrows the range from this round's outcome, then makes the chosen level current and
		// loads its words.
		LevelTestParam param =calculateNextTestLevel(pass,currentTestLevel,minTestLevel,maxTestLevel);
		resetLevelWords(param.nextTestLevel,param.minLevel,param.maxLevel);
	}
	
	public boolean isFinished()
	{
		return isFinished;
	}
	
	/**
	 * Snapshot for display; nextTestLevel here holds the current level rather than a newly
	 * computed one.
	 */
	public LevelTestParam getCurrentStatus()
	{
		LevelTestParam param = new LevelTestParam();

		param.minLevel = minTestLevel;
		param.maxLevel = maxTestLevel;
		param.nextTestLevel = currentTestLevel;
		param.IsFinished = this.isFinished();
		
		return param;
		
	}
	
	/**
	 * Maps the final level to an estimated vocabulary size; One and Twelve depend on whether the
	 * last round passed, and a level matching no case yields 0.
	 */
	private int getWordSum(int CurrentlevelNumber,boolean lastRoundPass)
	{
		int wordSum = 0;
		if(CurrentlevelNumber == WordLevelTypeEnum.One.GetValue())
		{
			if(lastRoundPass)
			{
				wordSum = 100;
			}
			else
			{
				wordSum = 0;
	
			}
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Two.GetValue())
		{
	    	wordSum = 200;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Three.GetValue())
		{
	    	wordSum = 300;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Four.GetValue())
		{
			wordSum = 400;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Five.GetValue())
		{
	    	wordSum = 650;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Six.GetValue())
		{
	    	wordSum = 900;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Seven.GetValue())
		{
	    	wordSum = 1150;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eight.GetValue())
		{
			wordSum = 1400;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Nine.GetValue())
		{
			wordSum = 1600;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Ten.GetValue())
		{
			wordSum = 2300;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eleven.GetValue())
		{
			wordSum = 3000;
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Twelve.GetValue())
		{
			if(lastRoundPass)
			{
				wordSum = 4500;
			}
			else
			{
				wordSum = 3600;
	
			}
		}
	
		return wordSum;
	}
	
	private String getLevelString(int CurrentlevelNumber,boolean lastRoundPass)
	{
		// Default label, kept for levels matching no case and for failing level One.
		String levelString = "零基础";
		if(CurrentlevelNumber == WordLevelTypeEnum.One.GetValue())
		{
			if(lastRoundPass)
			{
				levelString = "小学一年级水平";
			}
			else
			{
				levelString = "零基础";
			}
		}
		else if(CurrentlevelNumber >= WordLevelTypeEnum.Two.GetValue() && CurrentlevelNumber <= WordLevelTypeEnum.Six.GetValue())
		{
			// The grade number in the label is the level value plus one.
			levelString  = "小学"+(CurrentlevelNumber+1)+"年级水平";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Seven.GetValue())
		{
			levelString  = "初一水平";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eight.GetValue())
		{
			levelString  = "初二水平";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Nine.GetValue())
		{
			levelString  = "初三水平";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Ten.GetValue())
		{
			levelString  = "高一水平";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eleven.GetValue())
		{
			levelString  = "高二水平";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Twelve.GetValue())
		{
			if(lastRoundPass)
			{
				levelString = "大学水平";
			}
			else
			{
				levelString = "高三水平";
	
			}
		}
		return levelString;
	}
	
	private String getTestResult(int CurrentlevelNumber,boolean lastRoundPass)
	{
		// Like getLevelString, falls back to the zero-base text when no case matches.
		String testResult = "经过我们的检测，你的词汇量为零基础。";
		if(CurrentlevelNumber == WordLevelTypeEnum.One.GetValue())
		{
			if(lastRoundPass)
			{
				testResult = "经过我们的检测，你的词汇量相当于小学一年级水平。";
			}
			else
			{
				testResult = "经过我们的检测，你的词汇量为零基础。";	
			}
		}
		else if(CurrentlevelNumber >= WordLevelTypeEnum.Two.GetValue() && CurrentlevelNumber <= WordLevelTypeEnum.Six.GetValue())
		{
			testResult  = "经过我们的检测，你的词汇量相当于小学"+(CurrentlevelNumber+1)+"年级水平。";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Seven.GetValue())
		{
			testResult  = "经过我们的检测，你的词汇量相当于初一水平。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eight.GetValue())
		{
			testResult  = "经过我们的检测，你的词汇量相当于初二水平。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Nine.GetValue())
		{
			testResult  = "经过我们的检测，你的词汇量相当于初三水平。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Ten.GetValue())
		{
			testResult  = "经过我们的检测，你的词汇量相当于高一水平。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eleven.GetValue())
		{
			testResult  = "经过我们的检测，你的词汇量相当于高二水平。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Twelve.GetValue())
		{
			if(lastRoundPass)
			{
				testResult = "经过我们的检测，你的词汇量相当于大学水平。";
			}
			else
			{
				testResult = "经过我们的检测，你的词汇量相当于高三水平。";
	
			}
		}
		return testResult;
	}
	
	private String getTestAnalysis(int CurrentlevelNumber,boolean lastRoundPass)
	{
		// Several neighbouring levels share identical analysis text, and only One and Twelve
		// branch on lastRoundPass.
		String testAnalysis = "不具备最基本的听说能力，也不具备基础的读写能力。";
		if(CurrentlevelNumber == WordLevelTypeEnum.One.GetValue())
		{
			if(lastRoundPass)
			{
				testAnalysis = "单词基础还比较薄弱，需要进一步提高和加强。具备非常基本的听说能力，还不具备读写能力。";
			}
			else
			{
				testAnalysis = "不具备最基本的听说能力，也不具备基础的读写能力。";
	
			}
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Two.GetValue())
		{
			testAnalysis = "单词基础还比较薄弱，需要进一步提高和加强。具备基本的听说能力，还不具备读写能力。";	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Three.GetValue())
		{
			testAnalysis = "具有很少的单词量，单词基础还比较薄弱，需要进一步提高和加强。具备非常基础的听说能力，读写能力比较薄弱。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Four.GetValue())
		{
			testAnalysis = "具有很少的单词量，单词基础还比较薄弱，需要进一步提高和加强。具备非常基本的听说能力，读写能力比较薄弱。";
			
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Five.GetValue())
		{
			testAnalysis = "具有日常交流的基本单词量，单词基础还比较薄弱，需要进一步提高和加强。具备基本的听说能力，具备基本的读写能力。";

		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Six.GetValue())
		{
			testAnalysis = "具有日常交流的基本单词量，单词基础还比较薄弱，需要进一步提高和加强。具备基本的听说能力，具备基本的读写能力。";

		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Seven.GetValue())
		{
			testAnalysis = "你的单词量日常交流没有问题，但是想要看懂英语文章，还需要进一步提高和加强。具备一定的听说能力和读写能力。";

		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eight.GetValue())
		{
			testAnalysis = "你的单词量日常交流没有问题，但是想要看懂英语文章，还需要进一步提高和加强。具备一定的听说能力和读写能力。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Nine.GetValue())
		{
			testAnalysis = "你的单词量日常交流没有问题，但是想要看懂英语文章，还需要进一步提高和加强。具备一定的听说能力和读写能力。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Ten.GetValue())
		{
			testAnalysis = "你的单词量比较足，能比较流利的进行日常交流，能看懂较复杂的英语文章。具备较强的听说能力和读写能力。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eleven.GetValue())
		{
			testAnalysis = "你的单词量比较足，能比较流利的进行日常交流，能看懂较复杂的英语文章。具备较强的听说能力和读写能力。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Twelve.GetValue())
		{
			if(lastRoundPass)
			{
				testAnalysis = "你的单词量非常足，能流利的进行日常交流，能看懂复杂的英语文章。具备很强的听说能力和读写能力。";
			}
			else
			{
				testAnalysis = "你的单词量比较足，能流利的进行日常交流，能看懂复杂的英语文章。具备较强的听说能力和读写能力。";
	
			}
		}
	
		return testAnalysis;
	}
	
	private String getStudySuggest(int CurrentlevelNumber,boolean lastRoundPass)
	{
		// Unlike the other mappers, Twelve gets the same suggestion whether or not the last round
		// passed.
		String studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。";
		if(CurrentlevelNumber == WordLevelTypeEnum.One.GetValue())
		{
			if(lastRoundPass)
			{
				studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。先每周记忆10个单词，再循序渐进增加。";
	
			}
			else
			{
				studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。";
	
			}
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Two.GetValue())
		{
			studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。先每周记忆10个单词，再循序渐进增加。";
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Three.GetValue())
		{
			studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。先每周记忆10个单词，再循序渐进增加。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Four.GetValue())
		{
			studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。可以每周记忆20个单词，快速把单词量提升起来。";
			
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Five.GetValue())
		{
			studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。可以每周记忆20个单词，快速把单词量提升起来，同时加强口语的听力的练习。";

		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Six.GetValue())
		{
			studySuggest = "建议开始背诵小学考纲词汇，解决英语学习的根本问题。可以每周记忆20个单词，快速把单词量提升起来，同时加强口语的听力的练习。";

		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Seven.GetValue())
		{
			studySuggest = "建议开始背诵中考考纲词汇，解决英语学习的根本问题。可以每周记忆20个单词，快速把单词量提升起来，同时开始句法的练习，每天练习一个句式拆分。";

		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eight.GetValue())
		{
			studySuggest = "建议开始背诵中考考纲词汇，解决英语学习的根本问题。可以每周记忆20个单词，快速把单词量提升起来，同时开始句法的练习，每天练习一个句式拆分。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Nine.GetValue())
		{
			studySuggest = "建议开始背诵中考考纲词汇，解决英语学习的根本问题。可以每周记忆20个单词，快速把单词量提升起来，同时开始句法的练习，每天练习一个句式拆分。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Ten.GetValue())
		{
			studySuggest = "建议开始背诵高考考纲词汇，解决英语学习的根本问题。可以每周记忆200个单词，快速把单词量提升起来，同时开始复杂句式的练习，每天练习一个长难句拆分。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Eleven.GetValue())
		{
			studySuggest = "建议开始背诵高考考纲词汇，解决英语学习的根本问题。可以每周记忆200个单词，快速把单词量提升起来，同时加强复杂句式的练习，每天练习一个长难句拆分。";
	
		}
		else if(CurrentlevelNumber == WordLevelTypeEnum.Twelve.GetValue())
		{
			studySuggest = "建议开始复习高考考纲词汇，打牢英语根基。可以每周复习一遍所有单词，同时加强复杂句式的练习，每天练习一个长难句拆分。";
		}
	
		return studySuggest;
	}
	
	/**
	 * Reads currentTestLevel and lastRoundPass as they stand, so the figures describe the final
	 * level only once isFinished returns true.
	 */
	public LevelTestResult getLevelTestResult()
	{
		LevelTestResult result = new LevelTestResult();
		
		result.WordSum = getWordSum(currentTestLevel,lastRoundPass);
		result.LevelString = getLevelString(currentTestLevel,lastRoundPass);
		result.TestResult = getTestResult(currentTestLevel,lastRoundPass);
		result.TestAnalysis = getTestAnalysis(currentTestLevel,lastRoundPass);
		result.StudySuggest = getStudySuggest(currentTestLevel,lastRoundPass);
		
		return result;
	}
	
	/**
	 * Advances the test one step like updateLevel but takes the outcome directly, and returns a
	 * trace with each level shown plus one; e.g. not finished, next 7, range 3..11 gives "No-8
	 * (4,12)".
	 */
	public String Test_calculateNextTestLevel(boolean last_pass)
	{
		LevelTestParam param =calculateNextTestLevel(last_pass,currentTestLevel,minTestLevel,maxTestLevel);
		resetLevelWords(param.nextTestLevel,param.minLevel,param.maxLevel);
		
		String ret = (param.IsFinished?"Yes":"No") + "-";
		// The right side is a whole int expression, so next plus one is added arithmetically
		// before being appended to the string.
		ret += param.nextTestLevel+1;
		ret += " ("+(param.minLevel+1)+",";
		ret += (param.maxLevel+1)+")";
		
		return ret;
		
	}
}
