/*
 * Runs a hands-free listening session for a chosen scope of words. Start opens a unit picker whose
 * rows come from getUnitTitles. getReviewWords maps the picked title back to a word list fetched
 * through BizTools. BeginListenWord copies that list and rebuilds the application's StudyIndexDic
 * from the matching IndexDic entries. ListenWord then rewrites playback and sleep-timer settings
 * on the shared application and user config and shows a new StudyFragment. Titles and dispatch
 * both compare localized resource strings, so the two methods must name the same resources.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.PlayLoopModeEnum;
import com.midenor.config.SleepUseTimeLengthEnum;
import com.midenor.config.WordLearnStepEnum;
import com.midenor.config.WordViewModeEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.listener.OnChooseUnitListener;

import java.util.ArrayList;
import java.util.List;

public class ListenWordManager 
{
	private MideNorApplication app = null;
	
	// 存放当前用来学习的单词列表
	private List<String> currentStudyWords = new ArrayList<String>();

    public ListenWordManager(MideNorApplication context) 
    {
        this.app = context;
    }
    
    /**
     * Builds the picker rows in display order. The three word-book scopes are added only while
     * IsVIPExpired returns false, so a user with an expired VIP sees 13 titles instead of 16.
     */
    public List<String> getUnitTitles()
    {
    	List<String> titles = new ArrayList<String>();
    	if (!this.app.IsVIPExpired())
    	{
    		titles.add(this.app.getResources().getString(R.string.wordbook_unit_text));
    		titles.add(this.app.getResources().getString(R.string.wordbook_learned_unit_text));
    		titles.add(this.app.getResources().getString(R.string.wordbook_unlearned_unit_text));
    	}
    		
    	titles.add(this.app.getResources().getString(R.string.learn_today_unit_text));
    	titles.add(this.app.getResources().getString(R.string.review_today_unit_text));
    	titles.add(this.app.getResources().getString(R.string.all_learn_review_today_unit_text));
    	
    	titles.add(this.app.getResources().getString(R.string.learn_yestoday_unit_text));
    	titles.add(this.app.getResources().getString(R.string.learn_this_week_unit_text));
    	titles.add(this.app.getResources().getString(R.string.learn_last_week_unit_text));
    	titles.add(this.app.getResources().getString(R.string.learn_before_last_week_unit_text));
    	titles.add(this.app.getResources().getString(R.string.learn_all_unit_text));

    	titles.add(this.app.getResources().getString(R.string.wrong_today_unit_text));
    	titles.add(this.app.getResources().getString(R.string.wrong_two_days_unit_text));
    	titles.add(this.app.getResources().getString(R.string.wrong_week_unit_text));
    	titles.add(this.app.getResources().getString(R.string.wrong_month_unit_text));
    	titles.add(this.app.getResources().getString(R.string.wrong_all_unit_text));
    	
    	return titles;
    }
    
    /**
     * Matches the chosen title against the same resource strings that getUnitTitles adds. A null
     * or empty title, or text that matches none of them, gives a new empty list, and the picker
     * callback answers that with a toast. Adding a scope means adding a title in getUnitTitles and
     * a branch here with an equal string.
     */
    private List<String> getReviewWords(String unitTitle)
    {
    	if (Tools.IsNullOrEmpty(unitTitle))
    		return new ArrayList<String>();
    	
    	if (unitTitle.equals(this.app.getResources().getString(R.string.wordbook_unit_text)))
    	{
    		return getWords_WordBookAll();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.wordbook_learned_unit_text)))
    	{
    		return getWords_WordBookLearned();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.wordbook_unlearned_unit_text)))
    	{
    		return getWords_WordBookUnLearned();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.learn_today_unit_text)))
    	{
    		return getWords_LearnToday();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.review_today_unit_text)))
    	{
    		return getWords_ReviewToday();
    	}    	
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.all_learn_review_today_unit_text)))
    	{
    		return getWords_LearnReviewToday();
    	}    	
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.learn_yestoday_unit_text)))
    	{
    		return getWords_LearnYestoday();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.learn_this_week_unit_text)))
    	{
    		return getWords_LearnThisWeek();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.learn_last_week_unit_text)))
    	{
    		return getWords_LearnLastWeek();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.learn_before_last_week_unit_text)))
    	{
    		return getWords_LearnBeforeLastWeek();
    	}    
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.learn_all_unit_text)))
    	{
    		return getWords_LearnAll();
    	}    
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.wrong_today_unit_text)))
    	{
    		return getWords_WrongToday();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.wrong_two_days_unit_text)))
    	{
    		return getWords_WrongInTwoDays();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.wrong_week_unit_text)))
    	{
    		return getWords_WrongInWeek();
    	}
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.wrong_month_unit_text)))
    	{
    		return getWords_WrongInMonth();
    	}    
    	else if (unitTitle.equals(this.app.getResources().getString(R.string.wrong_all_unit_text)))
    	{
    		return getWords_WrongAll();
    	}    	
    	else
    	{
    		return new ArrayList<String>();
    	}
    }    
    
    /**
     * The three word-book scopes pass the application itself to BizTools. Every other scope passes
     * the current user's data from BizTools.getCurrentUserData.
     */
    private List<String> getWords_WordBookAll()
    {
    	return BizTools.getCurrenbBookAllWords(app);
    }    
    
    private List<String> getWords_WordBookLearned()
    {
    	return BizTools.getCurrenbBookLearnedWords(app);
    } 
    
    private List<String> getWords_WordBookUnLearned()
    {
    	return BizTools.getCurrenbBookUnLearnedWords(app);
    }  
    
    /**
     * Passes 0 as the second argument. No other scope in this class calls getRecentLearnWords.
     */
    private List<String> getWords_LearnToday()
    {
    	return BizTools.getRecentLearnWords(BizTools.getCurrentUserData(this.app), 0);
    } 
    
    private List<String> getWords_ReviewToday()
    {
    	return BizTools.getTodayReviewWords(BizTools.getCurrentUserData(this.app));
    }     
    
    private List<String> getWords_LearnReviewToday()
    {
    	return BizTools.getTodayLearnReviewWords(BizTools.getCurrentUserData(this.app));
    } 
    
    private List<String> getWords_LearnYestoday()
    {
    	return BizTools.getYestodayLearnWords(BizTools.getCurrentUserData(this.app));
    } 
    
    private List<String> getWords_LearnThisWeek()
    {
    	return BizTools.getThisWeekLearnWords(BizTools.getCurrentUserData(this.app));
    } 
    
    private List<String> getWords_LearnLastWeek()
    {
    	return BizTools.getLastWeekLearnWords(BizTools.getCurrentUserData(this.app));
    } 
    
    private List<String> getWords_LearnBeforeLastWeek()
    {
    	return BizTools.getBeforeLastWeekLearnWords(BizTools.getCurrentUserData(this.app));
    } 
    
    private List<String> getWords_LearnAll()
    {
    	return BizTools.getAllLearnWords(BizTools.getCurrentUserData(this.app));
    }    
    
    /**
     * The four recent-wrong scopes differ only in the second argument they pass to
     * getRecentWrongWords: 0, 1, 6 and 29. getWords_WrongAll uses the separate all-wrong query.
     */
    private List<String> getWords_WrongToday()
    {
    	return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(this.app), 0);
    }
    
    private List<String> getWords_WrongInTwoDays()
    {
    	return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(this.app), 1);
    }
    
    private List<String> getWords_WrongInWeek()
    {
    	return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(this.app), 6);
    }
    
    private List<String> getWords_WrongInMonth()
    {
    	return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(this.app), 29);
    }
    
    private List<String> getWords_WrongAll()
    {
    	return BizTools.getAllWrongWords(BizTools.getCurrentUserData(app));
    }    
    
	/**
	 * Rebuilds StudyIndexDic from scratch. It is cleared even when words is null, and a word is
	 * added only when IndexDic resolves it to a OneIndexNode, so unknown words are dropped without
	 * notice. For example, three chosen words with one missing from IndexDic leave two entries,
	 * and ListenWord uses that count to decide whether to start playback.
	 */
	private void UpdateStudyIndexDic(List<String> words)
    {
    	this.app.StudyIndexDic.Clear();
    	if (words != null)
    	{
    		for (String word : words)
    		{
    			OneIndexNode indexNode = (OneIndexNode) this.app.IndexDic.GetValue(word);
    			if (indexNode != null)
    			{
    				this.app.StudyIndexDic.Add(word, indexNode);
    			}
    		}
    	}
    }    
    
    /**
     * Builds and shows the scope picker. A null or empty result from getReviewWords shows the
     * no-unit toast and returns without navigating, so no session starts for an empty scope.
     */
    private void ChooseUnit()
    {
    	ChooseUnitFragment fragment = new ChooseUnitFragment();
    	fragment.updateTitle(this.app.getResources().getString(R.string.title_choose_word_book_scope));
    	
    	fragment.initEvent(new OnChooseUnitListener()
		{
			@Override
			public void procEvent(String unitTitle)
			{
				List<String> reviewWords = getReviewWords(unitTitle);
				if ((reviewWords == null) || (reviewWords.size() == 0))
				{
					app.mainActivity.ShowToast(app.getResources().getString(R.string.no_unit_text));					
					return;
				}				
				
				BeginListenWord(reviewWords);
			}});
    	
    	fragment.initReportBtn(null);
    	
    	fragment.initData(this.getUnitTitles());
    	
		MainActivity.SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
    }    
    
    /**
     * Copies the words one by one into currentStudyWords, so later changes to the caller's list do
     * not reach it. StudyIndexDic must be rebuilt before ListenWord runs, because ListenWord reads
     * its item count to decide whether to begin playback.
     */
    private void BeginListenWord(List<String> words)
    {
    	this.currentStudyWords.clear();
    	if (words != null)
    	{
    		for (String word : words)
    		{
    			this.currentStudyWords.add(word);
    		}
    	}
    	
    	UpdateStudyIndexDic(words);
    	
    	ListenWord();
    }
    
    /**
     * Writes listening settings into the shared system and user config before the study screen
     * opens. This class does not restore those settings afterwards.
     */
    private void ListenWord()
    {
		MainActivity.app.SysConfig.StudyFragmentAutoPlay = true;
		
		// Only the two single-pass modes are changed, each to its looping counterpart. Every other
		// loop mode is left as it is.
		if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.OneGroupOnce)
			MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.OneGroupLoop;
		else if (MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode == PlayLoopModeEnum.AllGroupOnce)
			MainActivity.app.UserInfo.CurrentUserData.Config.WordSentencePlayLoopMode = PlayLoopModeEnum.AllGroupLoop;
		
		MainActivity.app.UserInfo.CurrentUserData.Config.ReadWhenWordChange = true;
		MainActivity.app.UserInfo.CurrentUserData.Config.ReadWord = true;
		MainActivity.app.UserInfo.CurrentUserData.Config.ReadEnglishSentence = true;
		
		// 进入睡眠计时模式，启动计时模式
		MyService.mIsSleepingMode = true;
        this.app.TempVar.mIsAutoStopApp = true;
        // A negative SleepUseTimeLength counts as unset and is replaced with the Thirty value.
        if (this.app.SysConfig.SleepUseTimeLength < 0)
        	this.app.SysConfig.SleepUseTimeLength = SleepUseTimeLengthEnum.Thirty.GetValue();
        // The countdown restarts from the current wall-clock time with the full length remaining,
        // so each new session resets the timer.
        this.app.TempVar.mAutoStopAppInitMillionTime = System.currentTimeMillis();
        this.app.TempVar.mAutoStopAppLeftTime = this.app.SysConfig.SleepUseTimeLength;	
		
		MainActivity.app.UserInfo.CurrentUserData.Config.WordLearnStep = WordLearnStepEnum.StudyMode;
		MainActivity.app.UserInfo.CurrentUserData.Config.WordViewMode = WordViewModeEnum.ContentMode;
		// These are static StudyFragment fields, so they are assigned on the class before the new
		// instance is built and shown.
		MainActivity.StudyFragment.subFragmentShowDelayTime = 600;
		MainActivity.StudyFragment.BackFragment = ChooseUnitFragment.Name;
		MainActivity.StudyFragment.isPlayTopInfoInited = false;
		MainActivity.StudyFragment studyFragment = new MainActivity.StudyFragment();
		studyFragment.showInfroduction = false;
		MainActivity.SetOuterFragment(studyFragment, R.anim.slide_in_right, R.anim.slide_out_left);  
		
		// BeginPlay is called only when at least one chosen word was found in IndexDic. Otherwise
		// the study screen appears without playback starting.
		if (this.app.StudyIndexDic.GetItemSum() > 0)
			MainActivity.StudyFragment.BeginPlay(800);        
    }
    
    /**
     * Nothing is loaded here; word lists are fetched only after the user picks a scope in the
     * picker.
     */
    public void Start()
    {
    	ChooseUnit();	
    }	
}
