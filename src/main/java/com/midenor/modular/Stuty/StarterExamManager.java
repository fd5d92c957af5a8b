/*
 * Runs a timed vocabulary exam over a word range the user picks from a unit list. The chosen title
 * selects and shuffles a word list, and each word then goes through a listen-and-choose-spelling
 * check followed by an explanation check, done either by picture choice or by speaking. Only the
 * first word gets a countdown; each later word is started directly by ProcNextTest. Five word
 * lists, shared by all the callbacks, record the current exam's words, the words still queued and
 * each word's outcome. After the last word, TestFinish builds a WordTestInfo, sends it on a
 * background thread and shows the report. In earn mode, reward pops appear at fixed word
 * intervals.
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
import com.midenor.ui.fragment.ChoosePicFragment;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.ExamReportListFragment;
import com.midenor.ui.fragment.ReportExamFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnReadFinishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StarterExamManager 
{
    /**
     * Interval for reward pops: CanShowColorEgg fires when the started-word count is above 1 and
     * leaves remainder 1 modulo this, so before words 6, 11, 16 and so on.
     */
    private static final int forceCheckPopPerWord = 5;
    
    /**
     * Every word of the current exam in shuffled order; it keeps its size for the whole exam and
     * is cleared only by BeginTestWord.
     */
    private List<String> currentStudyWords = new ArrayList<String>();
    /**
     * Queue of words not yet started; the front is removed as each word begins, so
     * currentStudyWords.size() minus this size counts the started words, including the one on
     * screen.
     */
    private List<String> testTotalWords = new ArrayList<String>();
    /**
     * Words answered right in both checks, each listed once; a word already in testWrongSpellWords
     * is never added here.
     */
    private List<String> testRightWords = new ArrayList<String>();
    /**
     * Words whose explanation check failed, each listed once; a word can also be in
     * testWrongSpellWords.
     */
    private List<String> testWrongExplanaWords = new ArrayList<String>();
    /**
     * Words whose listen-and-choose check failed, each listed once.
     */
    private List<String> testWrongSpellWords = new ArrayList<String>();
    
    
    private MideNorApplication app = null;
    	
    /**
     * Set in TestWord and again when the countdown finishes, and not per word, so the reported
     * time runs from the first question to TestFinish.
     */
    private long bBeginTime = 0;
    private long bEndTime = 0;
    private String examTypeString = "";
    /**
     * Overwritten by getExamType on every unit choice; the default only matters before the first
     * choice.
     */
    private ExamTypeEnum examType = ExamTypeEnum.DayExam;
	/**
	 * Seconds passed to CountDownFragment before the first word.
	 */
	private int TestCountDownSecond = 3;
    private int MaxWordPerPaper = 50;
	
	public StarterExamManager(MideNorApplication app)
	{
		this.app = app;
	}
	
	/**
	 * The order here is the order shown in ChooseUnitFragment; getReviewWords also accepts the two
	 * wordbook titles that this list does not offer.
	 */
	public List<String> getUnitTitles()
	{
		List<String> listTitle = new ArrayList<String>();
		
		listTitle.add(app.getResources().getString(R.string.learn_today_unit_text));
		listTitle.add(app.getResources().getString(R.string.review_today_unit_text));
		listTitle.add(app.getResources().getString(R.string.all_learn_review_today_unit_text));
		listTitle.add(app.getResources().getString(R.string.learn_yestoday_unit_text));
		listTitle.add(app.getResources().getString(R.string.learn_this_week_unit_text));
		listTitle.add(app.getResources().getString(R.string.learn_last_week_unit_text));
		listTitle.add(app.getResources().getString(R.string.learn_before_last_week_unit_text));
		listTitle.add(app.getResources().getString(R.string.learn_all_unit_text));
		
		listTitle.add(app.getResources().getString(R.string.wordbook_learned_unit_text));
		
		listTitle.add(app.getResources().getString(R.string.wrong_today_unit_text));
		listTitle.add(app.getResources().getString(R.string.wrong_two_days_unit_text));
		listTitle.add(app.getResources().getString(R.string.wrong_week_unit_text));
		listTitle.add(app.getResources().getString(R.string.wrong_month_unit_text));
		listTitle.add(app.getResources().getString(R.string.wrong_all_unit_text));
		
		return listTitle;
	}
	
	/**
	 * The four today and yesterday titles map to DayExam and the three week titles to WeekExam;
	 * every other title, including the wrong-word and wordbook ones, falls through to CommonExam.
	 */
	private ExamTypeEnum getExamType(String UnitTitle)
	{
		ExamTypeEnum ete = ExamTypeEnum.CommonExam;
		
		if (UnitTitle.equals(app.getResources().getString(R.string.learn_today_unit_text)))
		{
			return ExamTypeEnum.DayExam;
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.review_today_unit_text)))
		{
			return ExamTypeEnum.DayExam;
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.all_learn_review_today_unit_text)))
		{
			return ExamTypeEnum.DayExam;
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_yestoday_unit_text)))
		{
			return ExamTypeEnum.DayExam;
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_this_week_unit_text)))
		{
			return ExamTypeEnum.WeekExam;
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_last_week_unit_text)))
		{
			return ExamTypeEnum.WeekExam;
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_before_last_week_unit_text)))
		{
			return ExamTypeEnum.WeekExam;
		}
		
		return ete;
	}
	
	/**
	 * Matches the title against the same localized resource strings used by getUnitTitles; a null,
	 * empty or unknown title yields an empty list, which the caller treats as nothing to test.
	 */
	private List<String> getReviewWords(String UnitTitle)
	{
		List<String> listWord = new ArrayList<String>();
		
		if (Tools.IsNullOrEmpty(UnitTitle))
		{
			return listWord;
		}
		
		if (UnitTitle.equals(app.getResources().getString(R.string.learn_today_unit_text)))
		{
			//今日学习
			listWord = getWords_LearnToday();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.review_today_unit_text)))
		{
			//今日复习
			listWord = getWords_ReviewToday();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.all_learn_review_today_unit_text)))
		{
			//今日学习和复习
			listWord = getWords_LearnReviewToday();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_yestoday_unit_text)))
		{
			//昨日学习
			listWord = getWords_LearnYestoday();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_this_week_unit_text)))
		{
			//本周学习
			listWord = getWords_LearnThisWeek();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_last_week_unit_text)))
		{
			//上周学习
			listWord = getWords_LearnLastWeek();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_before_last_week_unit_text)))
		{
			//上上周学习
			listWord = getWords_LearnBeforeLastWeek();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.learn_all_unit_text)))
		{
			//所有学习
			listWord = getWords_LearnAll();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wrong_today_unit_text)))
		{
			//今日错词
			listWord = getWords_WrongToday();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wrong_two_days_unit_text)))
		{
			//两日错词
			listWord = getWords_WrongInTwoDays();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wrong_week_unit_text)))
		{
			//一周错词
			listWord = getWords_WrongInWeek();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wrong_month_unit_text)))
		{
			//一月错词
			listWord = getWords_WrongInMonth();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wrong_all_unit_text)))
		{
			//所有错词
			listWord = getWords_WrongAll();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wordbook_unit_text)))
		{
			listWord = getWords_WordBookAll();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wordbook_learned_unit_text)))
		{
			listWord = getWords_WordBookLearned();
		}
		else if (UnitTitle.equals(app.getResources().getString(R.string.wordbook_unlearned_unit_text)))
		{
			listWord = getWords_WordBookUnLearned();
		}
		
		// Shuffles in place the list handed back by the helper, so each exam asks its words in a
		// new order.
		if (listWord.size() > 0)
		{
			Collections.shuffle(listWord);
		}
			
		return listWord;
	}
	
	private List<String> getWords_LearnToday()
	{
		List<String> listWord = BizTools.getRecentLearnWords(BizTools.getCurrentUserData(app), 0);
		return listWord;
	}
	
	private List<String> getWords_ReviewToday()
	{
		List<String> listWord = BizTools.getTodayReviewWords(BizTools.getCurrentUserData(app));
		return listWord;
	}
	
	private List<String> getWords_LearnReviewToday()
	{
		return BizTools.getTodayLearnReviewWords(BizTools.getCurrentUserData(app));
	}
	
	private List<String> getWords_LearnYestoday()
	{
		List<String> listWord = BizTools.getYestodayLearnWords(BizTools.getCurrentUserData(app));
		return listWord;
	}
	
	private List<String> getWords_LearnThisWeek()
	{
		List<String> listWord = BizTools.getThisWeekLearnWords(BizTools.getCurrentUserData(app));
		return listWord;
	}
	
	private List<String> getWords_LearnLastWeek()
	{
		List<String> listWord = BizTools.getLastWeekLearnWords(BizTools.getCurrentUserData(app));
		return listWord;
	}
	
	private List<String> getWords_LearnBeforeLastWeek()
	{
		List<String> listWord = BizTools.getBeforeLastWeekLearnWords(BizTools.getCurrentUserData(app));
		return listWord;
	}
	
	private List<String> getWords_LearnAll()
	{
		List<String> listWord = BizTools.getAllLearnWords(BizTools.getCurrentUserData(app));
		return listWord;
	}
	
	private List<String> getWords_WrongToday()
	{
		List<String> listWord = BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 0);
		return listWord;
	}
	
	/**
	 * The day argument for getRecentWrongWords is 0, 1, 6 and 29 for the today, two-day, week and
	 * month wrong-word titles.
	 */
	private List<String> getWords_WrongInTwoDays()
	{
		List<String> listWord = BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 1);
		return listWord;
	}
	
	private List<String> getWords_WrongInWeek()
	{
		List<String> listWord = BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 6);
		return listWord;
	}
	
	private List<String> getWords_WrongInMonth()
	{
		List<String> listWord = BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app), 29);
		return listWord;
	}
	
	private List<String> getWords_WrongAll()
	{
		List<String> listWord = BizTools.getAllWrongWords(BizTools.getCurrentUserData(app));
		return listWord;
	}
	
	private List<String> getWords_WordBookAll()
	{
		List<String> listWord = BizTools.getCurrenbBookAllWords(app);
		return listWord;
	}
	
	private List<String> getWords_WordBookLearned()
	{
		List<String> listWord = BizTools.getCurrenbBookLearnedWords(app);
		return listWord;
	}
	
	private List<String> getWords_WordBookUnLearned()
	{
		List<String> listWord = BizTools.getCurrenbBookUnLearnedWords(app);
		return listWord;
	}
	
	/**
	 * Appends progress as started/total. For example, with 20 words and 17 still queued on the
	 * third question, the title reads "(3/20)".
	 */
	private String getExamTitle()
	{
		String title = app.getResources().getString(R.string.title_exam);
		if (testTotalWords == null || currentStudyWords == null)
		{
			return title;
		}
		
		title += "(" + (currentStudyWords.size() - testTotalWords.size()) + "/" + currentStudyWords.size() + ")";
		return title;
	}
	
	/**
	 * Builds an order-preserving union of the two lists with listA first; null lists are skipped
	 * and duplicates, even within one list, are kept only once.
	 */
	private List<String> mergeWrongWords(List<String> listA, List<String> listB)
	{
		List<String> mergedList = new ArrayList<String>();
		
		if (listA != null)
		{
			for (String word: listA)
			{
				if (!mergedList.contains(word))
				{
					mergedList.add(word);
				}
			}
		}
			
		if (listB != null)
		{
			for (String word: listB)
			{
				if (!mergedList.contains(word))
				{
					mergedList.add(word);
				}
			}
		}
		
		return mergedList;
	}
	
	/**
	 * Builds a fresh unit-choice screen each time; the animation pair lets the caller choose slide
	 * direction, or 0 and 0 for none.
	 */
	private void ChooseExamUnit(int enterAnim, int exitAnim)
	{		
        ChooseUnitFragment chooseUnitFragment = new ChooseUnitFragment();
        chooseUnitFragment.updateTitle(app.getResources().getString(R.string.title_choose_exam_type));
        
        chooseUnitFragment.initEvent(new OnChooseUnitListener()
		{
			@Override
			public void procEvent(final String UnitTitle)
			{
				// The title and type are stored before the words are fetched, so an empty range
				// still replaces them; the exam itself only starts when words exist.
				examTypeString = UnitTitle;
				examType = getExamType(UnitTitle);
				
				List<String> testWords = getReviewWords(UnitTitle);				

				// An empty range shows a toast and leaves the user on the unit screen;
				// BeginTestWord needs at least one word.
				if (testWords == null || testWords.size() == 0)
				{
					app.mainActivity.ShowToast(app.getResources().getString(R.string.no_exam_word_toast));
    				return;
				}
				
                BeginTestWord(testWords);
			}			
        });
        
        chooseUnitFragment.initReportBtn(new OnClickListener()
        {
			@Override
			public void procOnClickEvent(Object znQuizFragment) 
			{
				ExamReportListFragment examReportListFragment = new ExamReportListFragment();
				// Back from the report list rebuilds the unit screen with the reverse slide
				// animations.
				examReportListFragment.initBackRunnable(new Runnable()
				{
					@Override
					public void run() 
					{
						ChooseExamUnit(R.anim.slide_in_left, R.anim.slide_out_right);
					}					
				});
				
				MainActivity.SetOuterFragment(examReportListFragment, R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

        chooseUnitFragment.initData(getUnitTitles());
        MainActivity.SetOuterFragment(chooseUnitFragment, enterAnim, exitAnim);
	}
	
	/**
	 * Clears all five lists first so no result from an earlier exam carries over, then copies the
	 * words into both the full list and the queue.
	 */
	private void BeginTestWord(final List<String> testWords)
    {		
		currentStudyWords.clear();
		testTotalWords.clear();
		testRightWords.clear();
		testWrongExplanaWords.clear();
		testWrongSpellWords.clear();
		
		if (testWords != null)
		{
			for(String word : testWords)
			{
				currentStudyWords.add(word);
				testTotalWords.add(word);
			}
		}

        TestWord();
    }
	
	/**
	 * Needs a non-empty queue, since remove(0) throws on an empty list; ChooseExamUnit only gets
	 * here with words.
	 */
	private void TestWord()
	{
		bBeginTime = Tools.getNowLong();
		TestWordCountDown(testTotalWords.remove(0));
	}
	
    private void TestWordCountDown(final String wordName)
    {
    	CountDownFragment countDown = new CountDownFragment();
    	countDown.updateParam(TestCountDownSecond);
    	// The first listener runs when the countdown completes: it restarts the clock so countdown
    	// time is not counted, then shows the first question. The second listener cancels back to
    	// a new unit screen.
    	countDown.updateEvent(new OnCommonListener()
    	{
			@Override
			public void procOnClickEvent(Object countDownFragment) 
			{
				bBeginTime = Tools.getNowLong();
                TestWordCheckSound(wordName);
			}    		
    	},
    	new OnCommonListener()
    	{
			@Override
			public void procOnClickEvent(Object countDownFragment) 
			{
				ChooseExamUnit(0, 0);
			}
    		
    	});
        MainActivity.SetOuterFragment(countDown, 0, 0);
    }

    /**
     * First check for each word: the user hears the word and picks its spelling. Right or wrong,
     * control always moves on to the explanation check for the same word.
     */
    private void TestWordCheckSound(final String wordName)
    {
    	if (Tools.IsNullOrEmpty(wordName)) {return;}
    	
		final ChooseWordFragment frg = new ChooseWordFragment();
		frg.initShowListenPic(true);
        frg.updateCountTime(app.GetTestSpellTime());
    	frg.updateTitle(getExamTitle());
    	frg.initData(AnswerGenerator.genChooseWordParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, wordName));
    	frg.updateEvent(new OnChooseAnswerListener()
    	{
			@Override
			public void procChooseEvent(String answer, Object fragment)
			{        				
				ChooseWordFragment chooseFragment = (ChooseWordFragment)fragment;
				
				// A wrong pick marks the word as not memorized now; whether it ends up in
				// testRightWords is decided later in the explanation check.
				if (!chooseFragment.IsChooseRight())
				{
					if (!testWrongSpellWords.contains(wordName))
					{
						testWrongSpellWords.add(wordName);
					}
					
					LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);					
				}
				
				TestWordCheckExplanation(wordName);
			}     
    	},
    	new OnCommonListener()
    	{
			@Override
			public void procOnClickEvent(Object fragment) 
			{
				// When a reward pop is due, the automatic read is skipped, since the pop's close
				// callback reads the word after restarting the timer.
				if (!CanShowColorEgg())
				{
					MainActivity.readWord(ChooseWordFragment._wordName, 1);
				}
			}
    	},
    	new OnClickListener()
    	{
			@Override
			public void procOnClickEvent(Object fragment) 
			{
				MainActivity.readWord(ChooseWordFragment._wordName, 1);
			}    		
    	});
    	
    	// Back leaves the exam for the cached unit screen; the lists keep their state until the
    	// next BeginTestWord.
    	frg.initBackRunnable(new Runnable()
    	{
			@Override
			public void run() 
			{
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
			}    		
    	});
    	
		MainActivity.SetOuterFragment(frg, 0, 0);
		
		// CanShowColorEgg is checked after this word was taken from the queue, so the count
		// includes it. The pop's first callback stops the question timer and the second restarts
		// it and plays the word.
		if (CanShowColorEgg())
        {
			ShowColorEggPop(PocketMoneyTypeEnum.StarterExam, new OnCommonListener()
			{
				@Override
				public void procOnClickEvent(Object dialog) 
				{
					frg.EndCountDownTime();
				}
        	}, 
			new OnCommonListener()
        	{
				@Override
				public void procOnClickEvent(Object dialog) 
				{
					frg.InitCountDownTime();
					MainActivity.readWord(ChooseWordFragment._wordName, 1);
				}	    		
        	});
        }
    }
    
    private void TestWordCheckExplanation(final String wordName)
    {
    	if (Tools.IsNullOrEmpty(wordName)) {return;}
    	
    	// The check mode comes from the last logged-in user's attributes; any value other than
    	// Speak uses picture choice.
    	UserAttribute userAttribute = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
    	if (userAttribute.GetExplanaCheckMode() == ExplanaCheckModeEnum.Speak.GetValue())
        {
    		TestWordCheckExplanationBySpeak(wordName);
        }
        else
        {
        	TestWordCheckExplanationByChoosePic(wordName);
        }              
    }
    
    /**
     * Second check by picking the matching picture, which decides one of three outcomes together
     * with the earlier spelling result.
     */
    private void TestWordCheckExplanationByChoosePic(final String wordName)
    {
    	if (Tools.IsNullOrEmpty(wordName)) {return;}
    	
    	ChoosePicFragment frg = new ChoosePicFragment();
        frg.updateCountTime(app.GetTestSpellTime());
    	frg.updateTitle(getExamTitle());
    	frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
    	
    	frg.initData(AnswerGenerator.genChoosePicParam(app.IndexDic, app.UserInfo.CurrentUserData.LearnInfos, wordName));
    	frg.updateEvent(new OnChooseAnswerListener()
    	{
			@Override
			public void procChooseEvent(String answer, Object fragment)
			{        				
				ChoosePicFragment choosePicFragment = (ChoosePicFragment)fragment;
				
				// A wrong picture records an explanation error and marks the word not memorized,
				// whatever the spelling result was.
				if (!choosePicFragment.IsChooseRight())
				{
					if (!testWrongExplanaWords.contains(wordName))
					{
						testWrongExplanaWords.add(wordName);
					}
					
					LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
				}
				else if (!testWrongSpellWords.contains(wordName))
				{
					if (!testRightWords.contains(wordName))
					{
						testRightWords.add(wordName);
					}
					
					LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, true);
				}
				else
				{
					// Explanation right but spelling wrong earlier: the word stays out of
					// testRightWords and is marked not memorized.
					LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
					
					reportWordWrongInfo(wordName, "");
				}
				
				ProcNextTest();
			}        			
    	},new OnCommonListener()
    	{
			@Override
			public void procOnClickEvent(Object fragment) 
			{
				MainActivity.readWord(ChoosePicFragment._wordName, 1);
			}
    	},
    	new OnClickListener()
    	{
			@Override
			public void procOnClickEvent(Object fragment) 
			{
				MainActivity.readWord(ChoosePicFragment._wordName, 1);
			}    		
    	});
    	
    	frg.initBackRunnable(new Runnable()
    	{
			@Override
			public void run() 
			{
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
			}    		
    	});
    	
		MainActivity.SetOuterFragment(frg, 0, 0);
    }
    
    /**
     * Second check by speaking the explanation; the fragment's voice score decides pass or fail,
     * and the word's index node is loaded after the listeners are set.
     */
    private void TestWordCheckExplanationBySpeak(final String wordName)
    {
    	if (Tools.IsNullOrEmpty(wordName)) {return;}
    	
    	SpeakExplanaFragment frg = new SpeakExplanaFragment();
    	frg.updateCountTime(app.GetTestSpellTime());
    	frg.updateTitle(getExamTitle(), true);
    	frg.updateFontSize(R.dimen.font_size_42, R.dimen.font_size_18);
		
		frg.updateEvent(new OnReadFinishListener()
		{
			@Override
			public void procReadFinishEvent(Object fragment) 
			{
				// A score of 60 or more passes. The pass then splits like the picture check: the
				// word is right only if its spelling check also passed.
				if (((SpeakExplanaFragment)fragment).voiceScore >= 60)
				{
					if (!testWrongSpellWords.contains(wordName))
					{
						if (!testRightWords.contains(wordName))
						{
							testRightWords.add(wordName);
						}
						
						LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, true);
					}
					else
					{
						LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
						
						reportWordWrongInfo(wordName, "");
					}
				}
				else
				{
					if (!testWrongExplanaWords.contains(wordName))
					{
						testWrongExplanaWords.add(wordName);
					}
					
					LearnInfoUpdater.SetMemorizeInfoToWord(app, wordName, false);
				}
				
				ProcNextTest();
			}
        },
        new OnCommonListener()
        {
			@Override
			public void procOnClickEvent(Object fragment) 
			{
				SpeakExplanaFragment speakExplanaFragment = (SpeakExplanaFragment)fragment;
				String word = speakExplanaFragment.getWordName();
				// Playback from this listener happens only when the app grants record rights; the
				// second listener plays the word unconditionally.
				if (MainActivity.app.hasRightToUseRecord())
				{
					MainActivity.ReadWord(word, word, SoundDataEnum.Word, 0, 1, 100);
				}
			}        
        },
        new OnClickListener()
        {
			@Override
			public void procOnClickEvent(Object fragment) 
			{
				SpeakExplanaFragment speakExplanaFragment = (SpeakExplanaFragment)fragment;
				String word = speakExplanaFragment.getWordName();
				MainActivity.ReadWord(word, word, SoundDataEnum.Word, 0, 1, 100);
			}        
        });
		
    	frg.initBackRunnable(new Runnable()
    	{
			@Override
			public void run() 
			{
				MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name), 0, 0);
			}    		
    	});
    	
		frg.initData((OneIndexNode)app.IndexDic.GetValue(wordName));
		
		MainActivity.SetOuterFragment(frg, 0, 0);
    }
    
    /**
     * Runs after each explanation check. The end-of-exam pop is checked first, then the next
     * queued word goes straight to the listening check without a countdown, or the exam finishes.
     */
    private void ProcNextTest()
    {
    	// CanShowLastColorEgg needs an empty queue, so this can only fire after the last word.
    	if (CanShowLastColorEgg())
        {
        	ShowColorEggPop(PocketMoneyTypeEnum.StarterExam, null, null);
        }
    	
    	if (testTotalWords.size() > 0)
    	{
    		TestWordCheckSound(testTotalWords.remove(0));
    	}
    	else
    	{
    		TestFinish();
    	}
    }
    
    /**
     * Stops the clock before building the result so TestTotalTime covers the whole exam. A null
     * result from getWordTestInfo is simply not sent by reportWordTestInfo.
     */
    private void TestFinish()
    {
    	bEndTime = Tools.getNowLong();
    	
    	WordTestInfo wordTestInfo = getWordTestInfo(currentStudyWords, 
    			testRightWords, 
    			testWrongExplanaWords, 
    			testWrongSpellWords);
    	
    	reportWordTestInfo(wordTestInfo);
    	
    	// Set before creating the report so its back action returns to the unit screen.
    	ReportExamFragment.BackFragment = ChooseUnitFragment.Name;
    	ReportExamFragment reportExamFragment = new ReportExamFragment();
		reportExamFragment.updateTitle(app.getResources().getString(R.string.title_exam_report));
		reportExamFragment.initData(wordTestInfo);
		
		MainActivity.SetOuterFragment(reportExamFragment, R.anim.slide_in_right, R.anim.slide_out_left);
	}
    
    /**
     * Each word is worth two points, one per check, and the result is a percentage truncated to
     * two decimals. For example, 3 words with one spelling miss gives 5/6 × 10000 = 8333.33, cast
     * to 8333, then 83.33. It reads the fields, not getWordTestInfo's parameters.
     */
    private double getScore()
    {
    	double sumScore = 0;
   	
    	int leftParam = currentStudyWords.size() * 2 - testWrongExplanaWords.size() - testWrongSpellWords.size();
    	int rightParam = (int)(leftParam * 1.0 / (currentStudyWords.size() * 2) * 10000);
    	sumScore = rightParam / 100.00;
    	
    	return sumScore;
    }
	
	/**
	 * Share of started words that were fully right, truncated to two decimals like getScore; with
	 * no words started it returns false. For example, 6 right out of 10 gives 60.00, which passes.
	 */
	private boolean isScoreOK()
    {
    	int learnWordSum = (currentStudyWords.size() - testTotalWords.size());
    	if (learnWordSum == 0)
    	{
    		return false;
    	}
    	
    	int leftParam = testRightWords.size();
    	int rightParam = (int)(leftParam * 1.0 / learnWordSum * 10000);
    	double sumScore = rightParam / 100.00;
    	
    	return (sumScore >= 60);
    }
	
	/**
	 * Outside earn mode there is never a pop. Because the current word is already dequeued, the
	 * count is 1-based, and the count 1 is excluded so no pop appears before the first word.
	 */
	private boolean CanShowColorEgg()
    {
    	if (!app.IsEarnMode()) return false;
    	if (testTotalWords == null || currentStudyWords == null)
    	{
    		return false;
    	}
    	
    	int learnWordSum = (currentStudyWords.size() - testTotalWords.size());
    	int mod = learnWordSum % forceCheckPopPerWord;
    	
    	if ((learnWordSum > 1) && (mod == 1))
    	{
    		return true;
    	}
    	
    	return false;
    }
	
	/**
	 * Fires only when the queue is empty, the total word count modulo 5 is 0, 3 or 4, and
	 * isScoreOK holds. For example, 13 words (remainder 3) at 60% or better qualifies, while 11 or
	 * 12 words never do. Earn mode is checked later in ShowColorEggPop.
	 */
	private boolean CanShowLastColorEgg()
    {
    	if (testTotalWords == null || currentStudyWords == null)
    	{
    		return false;
    	}
    	
    	int learnWordSum = (currentStudyWords.size() - testTotalWords.size());
    	int mod = learnWordSum % forceCheckPopPerWord;
    	
    	if ((testTotalWords.size() == 0) && 
    			((mod == 0) || (mod > (forceCheckPopPerWord - 3))) && 
    			isScoreOK())
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Callbacks may be null, as ProcNextTest passes; the pop is placed with
     * SetOuterFunctionFragment, not in the outer fragment slot used for questions.
     */
    private void ShowColorEggPop(final PocketMoneyTypeEnum pocketMoneyTypeEnum,
    		final OnCommonListener beginCall, final OnCommonListener closeCall)
    {
    	if (!app.IsEarnMode()) return;
    	
		MainActivity.ColorEggPopFragment f = new MainActivity.ColorEggPopFragment(pocketMoneyTypeEnum.GetValue());
		f.updateEvent(beginCall, closeCall);
		MainActivity.SetOuterFunctionFragment(f, 0, 0);
    }
    
    /**
     * Sends only when the trimmed spelling is non-empty and differs from the word; it is copied to
     * a final local so the lambda can capture it.
     */
    private void reportWordWrongInfo(final String word, String wrongSpell)
    {
    	if (Tools.IsNullOrEmpty(wrongSpell)) {return;}
		
		wrongSpell = wrongSpell.trim();
		
		if (Tools.IsNullOrEmpty(wrongSpell) || wrongSpell.equals(word)) {return;}
		
		final String wrongWord = wrongSpell;
		
		// Sends on a new thread so the screen flow does not wait on the report; any exception is
		// caught and dropped, so a failed send never interrupts the exam.
		new Thread(
    			()->
    			{
    				try
    				{
    					WordWrongInfo wordWrongInfo = new WordWrongInfo();
    	    			
    	    			wordWrongInfo.UserId = (int)app.SysConfig.LastLoginUserID;
    	    			wordWrongInfo.Word = word;
    	    			wordWrongInfo.WrongSpell = wrongWord;
    	    			wordWrongInfo.TimeStamp = System.currentTimeMillis();
    	    			
    	    			DataReport.ReportJson(wordWrongInfo);
    				}
    				catch(Exception exp){}
    			}
    	).start();
    }
    
    private void reportWordTestInfo(final WordTestInfo wordTestInfo)
    {
    	if (wordTestInfo == null) {return;}
    	
    	new Thread(
    			()->
    			{
    				try
    				{
    					DataReport.ReportJson(wordTestInfo);
    				}
    				catch(Exception exp){}
    			}
    	).start();
    }
    
    /**
     * Returns null when any list is null, there are no words, or no word has an outcome yet.
     * Otherwise it fills user, exam type and title, pipe-joined word lists, an all-right flag, the
     * times and the score.
     */
    public WordTestInfo getWordTestInfo(List<String> wordNameList, 
			List<String> rightWordList, 
			List<String> wrongExplanaWordList, 
			List<String> wrongSpellWordList)
    {
    	if (wordNameList == null || rightWordList == null || 
    			wrongExplanaWordList == null || wrongSpellWordList == null)
    	{
    		return null;
    	}
    	
    	if (wordNameList.size() == 0)
    	{
    		return null;
    	}
    	
    	if (rightWordList.size() == 0 && wrongExplanaWordList.size() == 0 && wrongSpellWordList.size() == 0)
    	{
    		return null;
    	}
    	
    	WordTestInfo wordTestInfo = new WordTestInfo();
    	
    	wordTestInfo.UserId = (int)app.SysConfig.LastLoginUserID;
    	wordTestInfo.UserName = app.getUserName();
    	
    	wordTestInfo.Type = examType.GetValue();
    	wordTestInfo.WordBookName = ExamTypeEnum.GetStringDesp(examType.GetValue());
    	wordTestInfo.UnitIndex = 0;
    	// Notes holds the chosen unit title, while WordBookName holds the exam type's description.
    	wordTestInfo.Notes = examTypeString;
    	
    	StringBuilder sBuffer = new StringBuilder();
    	if (wordNameList.size() > 0)
		{
    		wordTestInfo.UnitWordSum = wordNameList.size();
    		for (int i = 0; i < wordNameList.size(); i++)
    		{
    			if (i > 0)
    			{
    				sBuffer.append("|");
    			}
    			sBuffer.append(wordNameList.get(i));
    		}
    		wordTestInfo.WordList = sBuffer.toString();
		}
    	
    	sBuffer.setLength(0);
    	if (wrongExplanaWordList.size() > 0)
		{
    		for (int i = 0; i < wrongExplanaWordList.size(); i++)
    		{
    			if (i > 0)
    			{
    				sBuffer.append("|");
    			}
    			sBuffer.append(wrongExplanaWordList.get(i));
    		}
    		wordTestInfo.ExplanaWrongLog = sBuffer.toString();
		}
    	
    	sBuffer.setLength(0);
    	if (wrongSpellWordList.size() > 0)
		{
    		for (int i = 0; i < wrongSpellWordList.size(); i++)
    		{
    			if (i > 0)
    			{
    				sBuffer.append("|");
    			}
    			sBuffer.append(wrongSpellWordList.get(i));
    		}
    		wordTestInfo.SpellWrongLog = sBuffer.toString();
		}
    	
    	// All right means no errors in either check and every word listed as right; a non-empty
    	// right list alone is not enough.
    	if ((wrongExplanaWordList.size() == 0) && 
    			(wrongSpellWordList.size() == 0) &&
    			(rightWordList.size() > 0) &&
    			(rightWordList.size() == wordNameList.size()))
    	{
    		wordTestInfo.IsAllRight = true;
    	}
    	
    	wordTestInfo.BeginTime = bBeginTime;
    	wordTestInfo.EndTime = bEndTime;
    	// Duration is in whole seconds with a floor of 1, so a run of 800 ms becomes 0 and is
    	// stored as 1.
    	wordTestInfo.TestTotalTime = (bEndTime - bBeginTime) / 1000;
    	if (wordTestInfo.TestTotalTime <= 0)
    	{
    		wordTestInfo.TestTotalTime = 1;
    	}
    	// The score comes from the manager's own fields, so it matches the parameters only when
    	// they are those fields, as in TestFinish.
    	wordTestInfo.TotalScore = getScore();
    	
    	return wordTestInfo;
    }
	
	/**
	 * Entry point: it opens the unit choice, and everything after that is driven by the fragment
	 * callbacks.
	 */
	public void Start()
	{
		ChooseExamUnit(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
