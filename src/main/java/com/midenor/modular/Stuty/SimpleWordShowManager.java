/*
 * Shows a chosen scope as a browsable word list instead of a playback session. Start opens the
 * same kind of unit picker, and getReviewWords maps the picked title to a word list from BizTools.
 * BeginReviewWord copies that list into currentStudyWords, which ReviewWord then turns into rows,
 * each holding the word's brief explanation from IndexDic. Tapping a row speaks the word and opens
 * a related-words screen for it. StudyIndexDic and the playback settings are not touched; the only
 * user config written is CurrentWordName.
 */
package com.midenor.modular.Stuty;

import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.dictionary.SimpleWordInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.WordLineFragment;
import com.midenor.ui.listener.OnChooseUnitListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleWordShowManager 
{
	private MideNorApplication app = null;
	
	// 存放当前用来学习的单词列表
	private List<String> currentStudyWords = new ArrayList<String>();

    public SimpleWordShowManager(MideNorApplication context) 
    {
        this.app = context;
    }
    
    /**
     * Gives the same picker rows as the listening flow. The word-book scopes appear only while
     * IsVIPExpired returns false, giving 16 titles, or 13 once the VIP has expired.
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
     * Compares the chosen title with each resource string in turn. A null, empty or unmatched
     * title returns a new empty list, which ChooseUnit reports with a toast. Any title added in
     * getUnitTitles needs a branch here with an equal string.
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
     * The word-book scopes pass the application itself to BizTools. The other scopes pass the
     * current user's data.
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
     * The recent-wrong scopes differ only in the second argument: 0, 1, 6 or 29. getWords_WrongAll
     * uses a separate query.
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
     * Speaks one word. When IsLocalAudioExist reports no local audio for the word and its English
     * sentence, the audio is fetched first. Both paths skip speaking while
     * MainActivity.mIsUIPaused is set. In the download path the check runs only when loading
     * finishes, so a screen paused during the download stays silent.
     */
    private void readWord(final String wordName)
    {
    	// An empty or null name returns before any audio lookup or download.
    	if (Tools.IsNullOrEmpty(wordName))
    		return;
    	
		if (!this.app.IsLocalAudioExist(wordName, this.app.GetEnglishSentence(wordName)))
		{
			MainActivity.app.NetAudioLoad(wordName, new DataLoadCallback()
			{
				@Override
				public boolean loadFinish(Object result, String filePath)
				{
					if (MainActivity.mIsUIPaused)
						return true;
					
					MainActivity.ReadWord(wordName, wordName, SoundDataEnum.Word);
					// The callback returns true whether or not it spoke the word.
					return true;
				}		
			});
		}
		else
		{
			if (MainActivity.mIsUIPaused)
				return;
			
			MainActivity.ReadWord(wordName, wordName, SoundDataEnum.Word);
		}    	
    }
    
    /**
     * The word count is appended only when the list is non-empty. For 25 stored words the result
     * is the base title followed by (共25词). ReviewWord calls this after currentStudyWords has been
     * filled, so the count matches the rows shown.
     */
    private String getReviewTitle()
    {
    	String result = this.app.getResources().getString(R.string.title_word_book);
    	if ((this.currentStudyWords != null) && (this.currentStudyWords.size() > 0))
    	{
    		result = result + "(共" + this.currentStudyWords.size() + "词)";
    	}
    	
    	return result;
    }    
    
    /**
     * Opens the scope picker. An empty or null result for the chosen title shows the no-unit toast
     * and returns, so the word list screen is never opened with no rows.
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
				
				BeginReviewWord(reviewWords);
			}});
    	
    	fragment.initReportBtn(null);
    	
    	fragment.initData(this.getUnitTitles());
    	
		MainActivity.SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * Copies the words into currentStudyWords one by one. This must happen before ReviewWord,
     * which builds both its title and its rows from that field rather than from an argument.
     */
    private void BeginReviewWord(List<String> words)
    {
    	this.currentStudyWords.clear();
    	if (words != null)
    	{
    		for (String word : words)
    		{
    			this.currentStudyWords.add(word);
    		}
    	}
    	
    	ReviewWord();
    }
    
    private void ReviewWord()
    {
    	// BackFragment is a static field, so it is set on the class before the instance is created
    	// and affects every WordLineFragment.
    	WordLineFragment.BackFragment = ChooseUnitFragment.Name;
    	
    	WordLineFragment fragment = new WordLineFragment();
    	fragment.updateTitle(this.getReviewTitle());
    	// The row listener reuses OnChooseUnitListener, and the string it receives is treated as
    	// the tapped word's name.
    	fragment.initEvent(new OnChooseUnitListener()
    	{
			@Override
			public void procEvent(String reviewContent)
			{    	    	
    	    	if (Tools.IsNullOrEmpty(reviewContent))
    	        	return;
    	    	
    	    	readWord(reviewContent);
    	    	
    	    	// CurrentWordName is stored before the related-words screen opens. That screen
    	    	// receives a one-element list holding only the tapped word.
    	    	MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName = reviewContent; 
    	    	List<String> relatedWords = new ArrayList<String>();
    	    	relatedWords.add(reviewContent);
    	    	
    	    	MainActivity.RelatedWordsFragment relatedFragment = new MainActivity.RelatedWordsFragment();
    	    	relatedFragment.RelatedWordsList = relatedWords;
    			MainActivity.SetOuterFunctionFragment(relatedFragment, R.anim.slide_in_right, R.anim.slide_out_left);
			}});
    	
    	// Builds one row per stored word, in order. A word missing from IndexDic still gets a row,
    	// just with no Explanation set.
    	List<SimpleWordInfo> words = new ArrayList<SimpleWordInfo>();
    	for (String word : this.currentStudyWords)
    	{
    		SimpleWordInfo simpleWord = new SimpleWordInfo();
    		
    		simpleWord.WordName = word;
    		OneIndexNode indexNode = (OneIndexNode) app.IndexDic.GetValue(word);
    		if (indexNode != null)
    		{
    			simpleWord.Explanation = indexNode.BriefExplanation;
    		}    		
    		
    		words.add(simpleWord);
    	}
    	
    	fragment.initData(words);
    	
		MainActivity.SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
    }    
    
    /**
     * Nothing is loaded here; rows are built only after the user picks a scope.
     */
    public void Start()
    {
    	ChooseUnit();	
    }	
}
