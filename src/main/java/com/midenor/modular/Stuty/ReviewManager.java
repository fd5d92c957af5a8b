/*
 * Runs a timed word-review quiz. The user picks a review unit by its localized title, the matching
 * words are fetched and shuffled, and one question screen per word is shown in the answer mode
 * stored in the logged-in user's attributes. Each answer updates the word's memorization data and
 * puts the word in a right or wrong list, and a wrong answer may also upload a record. The next
 * word is then taken from the front of a queue until the queue is empty, when a summary is built,
 * uploaded on a background thread and shown as a report screen. Static counters decide, every ten
 * answers and at the end, whether a reward pop-up appears when the score is at least 60 percent.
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
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.ChooseSpellFragment;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.JudgeFragment;
import com.midenor.ui.fragment.ReportReviewFragment;
import com.midenor.ui.fragment.ReviewReportListFragment;
import com.midenor.ui.fragment.SpeakExplanaFragment;
import com.midenor.ui.fragment.SpellFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnChooseUnitListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnReadFinishListener;
import com.midenor.ui.listener.OnSpellFinishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.midenor.modular.message.MessageType;

public class ReviewManager{

		//////////////////////////////////////////////////////////////////////////////////////////
		////////////variable['field'] declaration page/////////////////
		//////////////////////////////////////////////////////////////////////////////////////////
		private MideNorApplication app;

		//total study words,include word unit,word list
		private List<String> currentStudyWords = new ArrayList<String>();

		//list variable['field'] for test and statistic
		private List<String> testTotalWords = new ArrayList<String>();
		/**
		 * Filled by the answer handlers as each word is judged; together they give the answered
		 * count used by isScoreOK, PlaySound and the final report, and BeginReviewWord clears them
		 * for each new session.
		 */
		private List<String> testRightWords = new ArrayList<String>();
		private List<String> testWrongWords = new ArrayList<String>();

		//used for calculate run time of test word
		private long bBeginTime = 0;
		/**
		 * Timestamps from Tools.getNowLong, set at session start and in ReviewFinish; their
		 * difference is divided by 1000 to give whole seconds in the report.
		 */
		private long bEndTime = 0;

		//////////////////////////////////////////////////////////////////////////////////////////
		////////////object method declaration page/////////////////
		//////////////////////////////////////////////////////////////////////////////////////////

		boolean readWord = true;

		/**
		 * Keeps the application object, which supplies string resources, the dictionary, user data
		 * and configuration to every other method; the readWord flag above is set true whenever a
		 * new question is shown and is cleared only while a reward pop-up takes over reading the
		 * word aloud.
		 */
		public ReviewManager(MideNorApplication app)
		{
			this.app = app;
		}

	/*
	获得复习单元的名字
	*/
	public List<String> getUnitTitles()
	{
		// The order here is the order the chooser lists the units; each entry must match a branch
		// of getReviewWords by exact string equality, or choosing it yields an empty list and the
		// no-words toast.
		List<String> list = new ArrayList<String>();
		list.add(app.getResources().getString(R.string.learn_today_anti_forget_text));
		list.add(app.getResources().getString(R.string.learn_today_unit_text));
		list.add(app.getResources().getString(R.string.review_today_unit_text));
		list.add(app.getResources().getString(R.string.all_learn_review_today_unit_text));
		list.add(app.getResources().getString(R.string.learn_yestoday_unit_text));
		list.add(app.getResources().getString(R.string.learn_this_week_unit_text));
		list.add(app.getResources().getString(R.string.learn_last_week_unit_text));
		list.add(app.getResources().getString(R.string.learn_before_last_week_unit_text));
        list.add(app.getResources().getString(R.string.learn_all_unit_text));
		list.add(app.getResources().getString(R.string.wordbook_learned_unit_text));

		list.add(app.getResources().getString(R.string.wrong_today_unit_text));
		list.add(app.getResources().getString(R.string.wrong_two_days_unit_text));
		list.add(app.getResources().getString(R.string.wrong_week_unit_text));
		list.add(app.getResources().getString(R.string.wrong_month_unit_text));
		list.add(app.getResources().getString(R.string.wrong_all_unit_text));

		return list;
   }

	/**
	 * Maps a unit title back to its word source by comparing it with each localized resource
	 * string in turn, so the first matching branch wins if two resources share the same text. A
	 * null, empty or unmatched title returns an empty list; any non-empty result is shuffled so
	 * the question order differs between sessions.
	 */
	private List<String> getReviewWords(String uName)
	{
		List<String> list = new ArrayList<String>();
		if(Tools.IsNullOrEmpty(uName))
			return list;

		if(uName.equals(app.getResources().getString(R.string.learn_today_anti_forget_text)))
		{
			list = this.getWords_LearnTodayAntiForget();
		}
		else if(uName.equals(app.getResources().getString(R.string.learn_today_unit_text)))
		{
			list = this.getWords_LearnToday();
		}
		else if(uName.equals(app.getResources().getString(R.string.review_today_unit_text)))
		{
			list = this.getWords_ReviewToday();
		}
		else if(uName.equals(app.getResources().getString(R.string.all_learn_review_today_unit_text)))
		{
			list = this.getWords_LearnReviewToday();
		}
		else if(uName.equals(app.getResources().getString(R.string.learn_yestoday_unit_text)))
		{
			list = this.getWords_LearnYestoday();
		}
		else if(uName.equals(app.getResources().getString(R.string.learn_this_week_unit_text)))
		{
			list = this.getWords_LearnThisWeek();
		}
		else if(uName.equals(app.getResources().getString(R.string.learn_last_week_unit_text)))
		{
			list = this.getWords_LearnLastWeek();
		}
		else if(uName.equals(app.getResources().getString(R.string.learn_before_last_week_unit_text)))
		{
			list = this.getWords_LearnBeforeLastWeek();
		}
		else if(uName.equals(app.getResources().getString(R.string.learn_all_unit_text)))
		{
			list = this.getWords_LearnAll();
		}
		else if(uName.equals(app.getResources().getString(R.string.wrong_today_unit_text)))
		{
			list = this.getWords_WrongToday();
		}
		else if(uName.equals(app.getResources().getString(R.string.wrong_two_days_unit_text)))
		{
			list = this.getWords_WrongInTwoDays();
		}
		else if(uName.equals(app.getResources().getString(R.string.wrong_week_unit_text)))
		{
			list = this.getWords_WrongInWeek();
		}
		else if(uName.equals(app.getResources().getString(R.string.wrong_month_unit_text)))
		{
			list = this.getWords_WrongInMonth();
		}
		else if(uName.equals(app.getResources().getString(R.string.wrong_all_unit_text)))
		{
			list = this.getWords_WrongAll();
		}
		else if(uName.equals(app.getResources().getString(R.string.wordbook_unit_text)))
		{
			list = this.getWords_WordBookAll();
		}
		else if(uName.equals(app.getResources().getString(R.string.wordbook_learned_unit_text)))
		{
			list = this.getWords_WordBookLearned();
		}
		else if(uName.equals(app.getResources().getString(R.string.wordbook_unlearned_unit_text)))
		{
			list = this.getWords_WordBookUnLearned();
		}

		if(list.size() > 0)
			Collections.shuffle(list);
		return list;
	}

	/**
	 * Caps the anti-forget set at the application's one-day review limit; the other sources below
	 * take no limit.
	 */
	private List<String> getWords_LearnTodayAntiForget()
	{
		return BizTools.getAntiForgetWords(BizTools.getCurrentUserData(app),this.app.getOneDayMaxReviewWordSum());
	}

	private List<String> getWords_LearnToday()
   {
		return BizTools.getRecentLearnWords(BizTools.getCurrentUserData(app),0);
   }

	private List<String> getWords_ReviewToday()
	{
		return BizTools.getTodayReviewWords(BizTools.getCurrentUserData(app));
	}

	private List<String> getWords_LearnReviewToday()
	{
		return BizTools.getTodayLearnReviewWords(BizTools.getCurrentUserData(app));
	}

	private List<String> getWords_LearnYestoday()
	{
		return BizTools.getYestodayLearnWords(BizTools.getCurrentUserData(app));
	}

	private List<String> getWords_LearnThisWeek()
	{
		return BizTools.getThisWeekLearnWords(BizTools.getCurrentUserData(app));
	}

	private List<String> getWords_LearnLastWeek()
	{
		return BizTools.getLastWeekLearnWords(BizTools.getCurrentUserData(app));
	}

	private List<String> getWords_LearnBeforeLastWeek()
	{
		return BizTools.getBeforeLastWeekLearnWords(BizTools.getCurrentUserData(app));
	}
	
	private List<String> getWords_LearnAll()
	{
		return BizTools.getAllLearnWords(BizTools.getCurrentUserData(app));
	}
	
	/**
	 * The day argument passed to getRecentWrongWords runs 0, 1, 6 and 29 for today, two days, a
	 * week and a month, each one less than the span in days that the method name gives.
	 */
	private List<String> getWords_WrongToday()
   {
		return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app),0);
   }
   
   private List<String> getWords_WrongInTwoDays()
   {
		return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app),1);
   }

	private List<String> getWords_WrongInWeek()
	{
		return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app),6);
	}

	private List<String> getWords_WrongInMonth()
   {
		return BizTools.getRecentWrongWords(BizTools.getCurrentUserData(app),29);
   }
   
   private List<String> getWords_WrongAll()
   {
		return BizTools.getAllWrongWords(BizTools.getCurrentUserData(app));
   }
   
   private List<String> getWords_WordBookAll()
	{
      return BizTools.getCurrenbBookAllWords(this.app);
	}

	private List<String> getWords_WordBookLearned()
	{
	    return BizTools.getCurrenbBookLearnedWords(this.app);
	}

	private List<String> getWords_WordBookUnLearned()
	{
      return BizTools.getCurrenbBookUnLearnedWords(this.app);
	}

	private boolean isScoreOK()
	{
        int totalSum = this.testRightWords.size() + this.testWrongWords.size();
		// Right answers as a percentage of answered words, truncated to two decimals: 7 right of 9
		// gives 0.7777… * 10000 = 7777.7, cut to 7777, divided by 100 to 77.77. With no answers
		// 0.0/0 is NaN, the int cast turns it into 0, and the check fails.
		double val = (double)((int)(this.testRightWords.size() * 1.0 / totalSum * 10000)) / 100;
		// 60 percent is the pass mark, so 3 right of 5 gives exactly 60.0 and passes.
		if (val >= 60)
			return true;
		return false;
	}

	//强制检查积分逻辑
	private static int forceCheckPopSum = 0, forceCheckPopPerWord = 10, oneDayMaxReviewWordSum=200,totalForceCheckWordSum=0;

    /**
     * Decides whether a reward pop-up is due, always also requiring isScoreOK. While words remain,
     * the answered count is total minus remaining, and it fires at each multiple of
     * forceCheckPopPerWord: with 30 words and 20 left, 10 answers were given and 10 % 10 == 0.
     * Once the queue is empty, it fires only when more than half a block (10/2 = 5 words) was
     * answered since the last pop-up: 27 words with 2 pop-ups leaves 27 - 20 = 7 > 5, while 23
     * leaves 3 and does not.
     */
    private boolean CanForceCheckShowColorEgg()
    {
        if(this.testTotalWords!=null)
        {
            if(this.testTotalWords.size()==0)
            {
                if((ReviewManager.totalForceCheckWordSum - ReviewManager.forceCheckPopSum*ReviewManager.forceCheckPopPerWord) >ReviewManager.forceCheckPopPerWord/2 && isScoreOK())///////取当前试卷的一半，才会弹窗
                {
                    return true;
                }
            }
            else  if( (ReviewManager.totalForceCheckWordSum-this.testTotalWords.size())%ReviewManager.forceCheckPopPerWord == 0 && isScoreOK())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Does nothing outside earn mode; otherwise builds the pop-up for the given money type,
     * attaches the cancel and check callbacks (every call here passes null for cancel) and shows
     * it as an outer function fragment without animation.
     */
    private void ShowColorEggPop(PocketMoneyTypeEnum pmte,OnCommonListener cancelTask,OnCommonListener checkTask)
    {
        if(this.app.IsEarnMode() == false)
            return;

        MainActivity.ColorEggPopFragment pop = new MainActivity.ColorEggPopFragment(pmte.GetValue());
        pop.updateEvent(cancelTask, checkTask);
        MainActivity.SetOuterFunctionFragment(pop, 0, 0);
    }

	private String getReviewTitle()
	{
		// Appends progress as (shown/total), where shown counts the word on screen because each
		// caller removes it from the queue before setting the title: 20 words with 19 still queued
		// reads (1/20).
		String title = this.app.getResources().getString(R.string.title_quick_review);
		if(this.testTotalWords != null && this.currentStudyWords != null)
			title += "(" + (this.currentStudyWords.size() - this.testTotalWords.size()) + "/" + this.currentStudyWords.size() + ")";
		return title;
	}

    /**
     * Builds and shows the unit chooser with the given enter and exit animations; it is both the
     * entry screen and the screen that the question and report screens go back to.
     */
    private void ChooseReviewUnit(int enterAni, int exitAni) {
        ChooseUnitFragment frg = new ChooseUnitFragment();
		frg.updateTitle(this.app.getResources().getString(R.string.title_choose_review_unit));
		frg.initEvent(new OnChooseUnitListener() {
            @Override
            public void procEvent(String unitTitle) {
				// Stored before loading so the report's Notes field names the unit this session
				// came from.
				reviewTypeString = unitTitle;
				List<String> list = getReviewWords(unitTitle);

				// Only a non-empty list may start a session, since ReviewWord removes the first
				// queued word without checking.
				if(list != null && list.size() != 0)
					BeginReviewWord(list);
				else
					app.mainActivity.ShowToast(app.getResources().getString(R.string.no_review_word_toast));
            }
        });
        frg.initReportBtn(new OnClickListener() {
            @Override
            public void procOnClickEvent(Object target) {
                ReviewReportListFragment frg = new ReviewReportListFragment();
				// Going back from the report list recreates the chooser with left-right
				// animations, the reverse of those used to open the list.
				frg.initBackRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ChooseReviewUnit(R.anim.slide_in_left,R.anim.slide_out_right);
                    }
                });
                MainActivity.SetOuterFragment(frg, R.anim.slide_in_right, R.anim.slide_out_left);
			}
        });
        frg.initData(getUnitTitles());
        MainActivity.SetOuterFragment(frg, enterAni, exitAni);
    }

	/**
	 * Starts a session from the given words; the list must be non-empty, because ReviewWord then
	 * takes the first word at once.
	 */
	private void BeginReviewWord(List<String> reviewWords)
	{
		//clear last test data
		this.currentStudyWords.clear();
		this.testTotalWords.clear();
		this.testRightWords.clear();
		this.testWrongWords.clear();

		//update new test word and start time
		if(reviewWords != null)
		{
			for(String pair : reviewWords)
			{
				// currentStudyWords keeps the full set for the title and the report, while
				// testTotalWords is the queue that each question consumes from the front.
				this.currentStudyWords.add(pair);
				this.testTotalWords.add(pair);
			}
            // The pop-up counters are static, so every instance shares them, and they are reset
            // here for each new session.
            ReviewManager.totalForceCheckWordSum = this.testTotalWords.size();
            ReviewManager.forceCheckPopSum = 0;
		}
		// The start time is taken after the lists are filled, and ReviewFinish measures the
		// session duration from it.
		bBeginTime = Tools.getNowLong();
		this.ReviewWord();
	}

	private String reviewTypeString = "";

	private void ReviewWord()
	{
	    // Re-armed for every session so the first question's read-aloud callback speaks its word.
	    readWord = true;
		// The answer mode is read again at each session start from the last logged-in user's
		// attributes; any value that matches none of the four named modes falls through to the
		// choose-spell screen.
		final UserAttribute attr = new UserAttribute(this.app.SysConfig.LastLoginUserAttribute);
		if(attr.GetReviewWordsMode() == TestModeEnum.SpeakExplana.GetValue())
		{
			// The spell and speak modes take the word here and pass it in, while the three choice
			// modes remove it from the queue themselves.
			this.ReviewWord_SpeakExplanaFragment(this.testTotalWords.remove(0));
		}
		else if(attr.GetReviewWordsMode() == TestModeEnum.Spell.GetValue())
		{
			this.ReviewWord_SpellFragment(this.testTotalWords.remove(0));
		}
        else if(attr.GetReviewWordsMode() == TestModeEnum.ChooseExplana.GetValue())
        {
            this.ReviewWord_ChooseFragment();
        }
        else if(attr.GetReviewWordsMode() == TestModeEnum.Judge.GetValue())
		{
			this.ReviewWord_JudgeFragment();
		}
		else
        {
			this.ReviewWord_ChooseSpellFragment();
        }
	}

	/**
	 * Shows a multiple-choice question with options prefixed A. to D., built from the dictionary
	 * and the user's learn records, and after each answer reuses the same fragment for the next
	 * word instead of creating a new one.
	 */
	private void ReviewWord_ChooseSpellFragment()
	{
		ChooseSpellFragment frg = new ChooseSpellFragment();
		frg.initChooseItemPrefix("A.","B.","C.","D.");
        frg.updateCountTime(0);
        frg.updateParam(R.dimen.font_size_42,R.color.voice_word_style);
		frg.initData(AnswerGenerator.genChooseWordSpellParam(this.app.IndexDic,this.app.UserInfo.CurrentUserData.LearnInfos,this.testTotalWords.remove(0)));
		frg.updateTitle(getReviewTitle());
		frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseResult, Object target) {
                ChooseSpellFragment me = (ChooseSpellFragment)target;
                // The answered word is read from the fragment's static _wordName, so that field
                // must still hold the word of the question just answered when this runs.
                LearnInfoUpdater.SetMemorizeInfoToWord(app,ChooseSpellFragment._wordName,me.IsChooseRight());
				if(me.IsChooseRight())
				{
					testRightWords.add(ChooseSpellFragment._wordName);
				}
				else
				{
					testWrongWords.add(ChooseSpellFragment._wordName);
                    // An empty string is passed as the user's choice, so reportWordWrongInfo
                    // uploads every wrong answer here that has a non-empty word.
                    reportWordWrongInfo(ChooseSpellFragment._wordName,"");
                }

                // The empty-queue check comes before any removal, so the last answer ends the
                // session with a report instead of reaching remove(0) on an empty list.
                if(testTotalWords.size() <= 0)
                {
                    ReviewFinish();
                    if(CanForceCheckShowColorEgg())
                    {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null,null);
                    }
                    return;
                }

                // readWord goes back to true for the next question and is cleared only when a
                // pop-up appears; the pop-up's check callback then reads the word instead of the
                // question's own read callback.
                readWord = true;
                PlaySound();
                if (CanForceCheckShowColorEgg())
                {
                    readWord = false;
                    // Counted when the pop-up is shown so the end-of-session test in
                    // CanForceCheckShowColorEgg subtracts the blocks that already earned one.
                    ReviewManager.forceCheckPopSum++;
                    ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object target) {
                            MainActivity.readWord(ChooseSpellFragment._wordName,1);
                        }
                    });
                }
                // The next word is dequeued only after the pop-up check, so that check sees an
                // answered count of total minus remaining.
                String word = testTotalWords.remove(0);
                frg.updateData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic,app.UserInfo.CurrentUserData.LearnInfos,word));
                frg.updateTitle(getReviewTitle());
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object target) {
                // This callback reads the word only while readWord is true; the button listener
                // below reads it unconditionally.
                if(readWord)
                    MainActivity.readWord(ChooseSpellFragment._wordName,1);
            }
        }, new OnClickListener() {
			@Override
			public void procOnClickEvent(Object target) {
                MainActivity.readWord(ChooseSpellFragment._wordName,1);
			}
		});
		frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                // Returning goes to the cached chooser instance and stops any word audio still
                // playing through the service's player, if that player exists.
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name),0,0);
                if(MyService.contentPlayer != null)
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
            }
        });
        MainActivity.SetOuterFragment(frg,0,0);
	}

	/**
	 * Same answer flow as the choose-spell screen, but with a true-or-false question whose
	 * generator receives null in place of the user's learn records, and with the report button set
	 * to null.
	 */
	private void ReviewWord_JudgeFragment()
	{
		JudgeFragment frg = new JudgeFragment();
		frg.updateCountTime(0);
		frg.initData(AnswerGenerator.genJudgeParam(this.app.IndexDic,null,this.testTotalWords.remove(0)));
		frg.updateTitle(getReviewTitle());
		frg.updateEvent(new OnChooseAnswerListener() {
			@Override
			public void procChooseEvent(String s, Object target) {
                JudgeFragment me = (JudgeFragment)target;
				LearnInfoUpdater.SetMemorizeInfoToWord(app,JudgeFragment._wordName,me.IsChooseRight());
				if(me.IsChooseRight())
				{
					testRightWords.add(JudgeFragment._wordName);
				}
				else
				{
					testWrongWords.add(JudgeFragment._wordName);
					reportWordWrongInfo(JudgeFragment._wordName,"");
                }

                if(testTotalWords.size() <= 0)
                {
                    ReviewFinish();
                    if(CanForceCheckShowColorEgg())
                    {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null,null);
                    }
                    return;
                }

                readWord = true;
                PlaySound();
                if (CanForceCheckShowColorEgg())
                {
                    readWord = false;
                    ReviewManager.forceCheckPopSum++;
                    ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object target) {
                            MainActivity.readWord(JudgeFragment._wordName,1);
                        }
                    });

                }
                String word = testTotalWords.remove(0);
				frg.updateData(AnswerGenerator.genJudgeParam(app.IndexDic,null,word));
				frg.updateTitle(getReviewTitle());
			}
		}, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object target) {
                if(readWord)
				    MainActivity.readWord(JudgeFragment._wordName,1);
            }
        }, new OnClickListener() {
			@Override
			public void procOnClickEvent(Object target) {
                MainActivity.readWord(JudgeFragment._wordName,1);
			}
		});
		frg.initReportBtn(null);
		frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name),0,0);
                if(MyService.contentPlayer != null)
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
            }
        });
		MainActivity.SetOuterFragment(frg,0,0);
	}

	/**
	 * Same answer flow as the other choice screens; here the generator builds explanation options,
	 * and the options carry no letter prefixes.
	 */
	private void ReviewWord_ChooseFragment()
	{
		ChooseFragment frg = new ChooseFragment();
		frg.initChooseItemPrefix("","","","");
        frg.updateCountTime(0);
		frg.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
		frg.initData(AnswerGenerator.genChooseExplanaParam(this.app.IndexDic,this.app.UserInfo.CurrentUserData.LearnInfos,this.testTotalWords.remove(0)));
		frg.updateTitle(getReviewTitle());
		frg.updateEvent(new OnChooseAnswerListener() {
            @Override
            public void procChooseEvent(String chooseResult, Object target) {
                ChooseFragment me = (ChooseFragment)target;
                LearnInfoUpdater.SetMemorizeInfoToWord(app,ChooseFragment._wordName,me.IsChooseRight());
				if(me.IsChooseRight())
				{
					testRightWords.add(ChooseFragment._wordName);
				}
				else
				{
					testWrongWords.add(ChooseFragment._wordName);
                    reportWordWrongInfo(ChooseFragment._wordName,"");
                }

                if(testTotalWords.size() <= 0)
                {
                    ReviewFinish();
                    if(CanForceCheckShowColorEgg())
                    {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null,null);
                    }
                    return;
                }

                readWord = true;
                PlaySound();
                if (CanForceCheckShowColorEgg())
                {
                    readWord = false;
                    ReviewManager.forceCheckPopSum++;
                    ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object target) {
                            MainActivity.readWord(ChooseFragment._wordName,1);
                        }
                    });

                }
                String word = testTotalWords.remove(0);
                frg.updateData(AnswerGenerator.genChooseExplanaParam(app.IndexDic,app.UserInfo.CurrentUserData.LearnInfos,word));
                frg.updateTitle(getReviewTitle());
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object target) {
                if(readWord)
				    MainActivity.readWord(ChooseFragment._wordName,1);
            }
        }, new OnClickListener() {
			@Override
			public void procOnClickEvent(Object target) {
                MainActivity.readWord(ChooseFragment._wordName,1);
			}
		});
		frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name),0,0);
                if(MyService.contentPlayer != null)
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
            }
        });
        MainActivity.SetOuterFragment(frg,0,0);
	}

	/**
	 * Each word gets a new SpellFragment, and the next word is reached by calling this method
	 * again from the finish handler.
	 */
	private void ReviewWord_SpellFragment(final String wordName)
	{
		// A word missing from IndexDic is skipped. The next word is taken from the queue, or the
		// report is shown when the queue is empty.
		final OneIndexNode node = (OneIndexNode)this.app.IndexDic.GetValue(wordName);
		if(node == null)
		{
			if(this.testTotalWords.size() <= 0)
				ReviewFinish();
			else
				ReviewWord_SpellFragment(this.testTotalWords.remove(0));
			return;
		}

		SpellFragment frg = new SpellFragment();
		frg.updateTitle(getReviewTitle());
        frg.updateCountTime(0);
		frg.updateEvent(new OnSpellFinishListener() {
            @Override
            public void procSpellFinishEvent(boolean isRight, Object target) {
                SpellFragment f = (SpellFragment)target;
                LearnInfoUpdater.SetMemorizeInfoToWord(app,SpellFragment._wordName,isRight);
				if(isRight)
				{
					testRightWords.add(SpellFragment._wordName);
				}
				else
				{
					testWrongWords.add(SpellFragment._wordName);
                    // The typed input is sent as the wrong spelling; reportWordWrongInfo drops it
                    // when it equals the word.
                    reportWordWrongInfo(SpellFragment._wordName,f.getInputString());
                }

                if(testTotalWords.size() <= 0)
                {
                    ReviewFinish();
                    if(CanForceCheckShowColorEgg())
                    {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null,null);
                    }
                    return;
                }

                readWord = true;
                PlaySound();
                if (CanForceCheckShowColorEgg())
                {
                    readWord = false;
                    ReviewManager.forceCheckPopSum++;
                    ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object target) {
                            MainActivity.readWord(SpellFragment._wordName,3);
                        }
                    });

                }
                // Dequeued after the pop-up check, as in the choice screens, and handed to a fresh
                // call of this method.
                String word = testTotalWords.remove(0);
                ReviewWord_SpellFragment(word);
            }
        }, new OnCommonListener() {
            @Override
            public void procOnClickEvent(Object target) {
                if(readWord)
                    MainActivity.readWord(SpellFragment._wordName,3);
            }
        });
        frg.initData(wordName,node.BriefExplanation);
		frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name),0,0);
                if(MyService.contentPlayer != null)
                    MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop,null));
            }
        });
        MainActivity.SetOuterFragment(frg,0,0);
	}

	/**
	 * Shows a word to be read aloud and scored; a null or empty name returns without showing
	 * anything, leaving the previous screen in place.
	 */
	private void ReviewWord_SpeakExplanaFragment(final String wordName)
	{
		if(Tools.IsNullOrEmpty(wordName))
			return;

		SpeakExplanaFragment frg = new SpeakExplanaFragment();
		frg.updateTitle(getReviewTitle(),false);
		frg.updateFontSize(R.dimen.font_size_42,R.dimen.font_size_18);
		frg.updateEvent(new OnReadFinishListener() {
            @Override
            public void procReadFinishEvent(Object target) {
                SpeakExplanaFragment me = (SpeakExplanaFragment)target;
				// A voice score of 60 or more counts as right, the same pass mark that isScoreOK
				// applies to the session.
				boolean isRight = me.voiceScore >= 60 ? true : false;
				LearnInfoUpdater.SetMemorizeInfoToWord(app,me.getWordName(),isRight);
				if(isRight)
				{
					testRightWords.add(me.getWordName());
				}
				else
				{
					testWrongWords.add(me.getWordName());
                    // Wrong answers here are reported as a pronunciation error, with the text the
                    // user read as the wrong reading, through the variant that checks ASR use.
                    reportWordWrongInfo2(me.getWordName(),me.userReadContent);
                }

                if(testTotalWords.size() <= 0)
                {
                    ReviewFinish();
                    if(CanForceCheckShowColorEgg())
                    {
                        ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null,null);
                    }
                    return;
                }

                readWord = true;
                PlaySound();
                if (CanForceCheckShowColorEgg())
                {
                    readWord = false;
                    ReviewManager.forceCheckPopSum++;
                    ShowColorEggPop(PocketMoneyTypeEnum.CheckReview,null, new OnCommonListener() {
                        @Override
                        public void procOnClickEvent(Object target) {
                            MainActivity.readWord(me.getWordName(),1);
                        }
                    });
                }
                String word = testTotalWords.remove(0);
                ReviewWord_SpeakExplanaFragment(word);
            }
        }, new OnCommonListener() {
		    @Override
			public void procOnClickEvent(Object target) {
				String wName = ((SpeakExplanaFragment)target).getWordName();
				// Automatic reading also needs the application's permission to use recording,
				// which the button listener below does not check.
				if(readWord && MainActivity.app.hasRightToUseRecord())
					MainActivity.ReadWord(wName,wName,SoundDataEnum.Word,0,1,100);
			}
        }, new OnClickListener() {
			@Override
			public void procOnClickEvent(Object target) {
				String wName = ((SpeakExplanaFragment)target).getWordName();
				MainActivity.ReadWord(wName,wName,SoundDataEnum.Word,0,1,100);
			}
        });
		frg.initBackRunnable(new Runnable() {
            @Override
            public void run() {
                // Unlike the other screens, going back from this one does not send the stop
                // command to the audio player.
                MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(ChooseUnitFragment.Name),0,0);
            }
        });
        frg.initData((OneIndexNode)this.app.IndexDic.GetValue(wordName));
        MainActivity.SetOuterFragment(frg,0,0);
	}

	/**
	 * Ends a session: stamps the end time, builds the summary from the three lists, uploads it in
	 * the background and shows the report screen.
	 */
	private void ReviewFinish()
	{
		// seconds
		bEndTime = Tools.getNowLong();
		long sum = (bEndTime - bBeginTime)/1000;

		//report for data statistic
		WordTestInfo info = this.getWordTestInfo(currentStudyWords,testRightWords,testWrongWords);
		this.reportWordTestInfo(info);

        // Set before the report fragment is created so its back action returns to the unit
        // chooser.
        ReportReviewFragment.BackFragment = ChooseUnitFragment.Name;
        ReportReviewFragment frg = new ReportReviewFragment();
        frg.updateTitle(app.getResources().getString(R.string.title_review_report));
        frg.initData(info);
        MainActivity.SetOuterFragment(frg,R.anim.slide_in_right,R.anim.slide_out_left);
	}

	////////////////////////////////////////////
	private void reportWordWrongInfo(final String word,String chooseResult)
	{
		//当拼写完全正确时，不需要上传
		if(Tools.IsNullOrEmpty(word) || word.equals(chooseResult))
			return;

        // Words that are empty or equal to the chosen text are dropped above; the record carries
        // the user id, the word, the wrong spelling and the current wall-clock time, and is sent
        // on the caller's thread.
        WordWrongInfo obj = new WordWrongInfo();
		obj.UserId = (int)this.app.SysConfig.LastLoginUserID;
		obj.Word = word;
		obj.WrongSpell = chooseResult;
		obj.TimeStamp = System.currentTimeMillis();
		DataReport.ReportJson(obj);
	}

	/**
	 * Builds the same record as reportWordWrongInfo but fills WrongPronun instead of WrongSpell,
	 * and sends nothing unless the application reports ASR in use.
	 */
	private void reportWordWrongInfo2(final String word,String chooseResult)
	{
		if(!app.useAsr())
			return;

		//当拼写完全正确时，不需要上传
		if(Tools.IsNullOrEmpty(word) || word.equals(chooseResult))
			return;

        WordWrongInfo obj = new WordWrongInfo();
		obj.UserId = (int)app.SysConfig.LastLoginUserID;
		obj.Word = word;
		obj.WrongPronun = chooseResult;
		obj.TimeStamp = System.currentTimeMillis();
		DataReport.ReportJson(obj);
	}

	//上传测试统计和错误单词
	private void reportWordTestInfo()
	{
		// Builds the summary from the current session lists instead of taking one as a parameter.
		WordTestInfo info = this.getWordTestInfo(currentStudyWords,testRightWords,testWrongWords);
		reportWordTestInfo(info);
	}

	/**
	 * Uploads on a new thread so the caller does not wait on the report, and any exception from
	 * the upload is swallowed inside that thread.
	 */
	private void reportWordTestInfo(final WordTestInfo info)
	{
		new Thread(() -> {
			try
			{
				DataReport.ReportJson(info);
			}
			catch(Exception ex){}
		}).start();
	}

	/**
	 * Returns null when any list is null, the session has no words, or nothing has been answered;
	 * otherwise it fills a QuickReview report under a fixed word-book name, with unit index 0 and
	 * the chosen unit title as notes.
	 */
	private WordTestInfo getWordTestInfo(List<String> allUnitWords,List<String> testRightWords,List<String> testWrongWords)
	{
		if(allUnitWords == null || testRightWords == null || testWrongWords == null)
			return null;

		if(allUnitWords.size() == 0)
			return null;
		else if(testRightWords.size() == 0 && testWrongWords.size() == 0)
			return null;

		WordTestInfo info = new WordTestInfo();
		info.UserId = (int)this.app.SysConfig.LastLoginUserID;
		info.UserName = this.app.getUserName();
		info.Type = ExamTypeEnum.QuickReview.GetValue();
		info.WordBookName = "抗遗忘复习";
		info.UnitIndex = 0;
		info.Notes = this.reviewTypeString;

		StringBuilder sb = new StringBuilder();
		if(allUnitWords != null && allUnitWords.size() > 0)
		{
			info.UnitWordSum = allUnitWords.size();
			for(int i = 0; i < allUnitWords.size(); i++)
			{
				if(i > 0)
					sb.append("|");
				// Words are joined with "|" and no trailing separator: a, b, c becomes a|b|c; the
				// wrong-word log below uses the same format.
				sb.append(allUnitWords.get(i));
			}
			info.WordList = sb.toString();
		}
		// The builder is emptied so the wrong-word log does not start with the session word list.
		sb.setLength(0);

		if(testWrongWords != null && testWrongWords.size() > 0)
		{
			for(int i = 0; i < testWrongWords.size(); i++)
			{
				if(i > 0)
					sb.append("|");
				sb.append(testWrongWords.get(i));
			}
			info.ExplanaWrongLog = sb.toString();
		}

		// All right only when nothing was wrong and every session word was answered right, e.g. 10
		// of 10 with no wrong answers.
		if(testWrongWords.size() == 0 && testRightWords.size() > 0 && testRightWords.size() == allUnitWords.size())
			info.IsAllRight = true;


		info.BeginTime = this.bBeginTime;
		info.EndTime = this.bEndTime;
		long sum = (this.bEndTime - this.bBeginTime)/1000;
		// Durations under one second become 0 after the division, so they are raised to 1: 800 ms
		// gives 0 and is stored as 1.
		if(sum <= 0)
			sum = 1;
		info.TestTotalTime = sum;

		// Unlike isScoreOK, this divides by all session words, not by those answered, and
		// truncates to two decimals: 2 right of 3 gives 6666.6, cut to 6666, that is 66.66.
		double val = (double)((int)(testRightWords.size() * 1.0 / allUnitWords.size() * 10000)) / 100;
		info.TotalScore = val;
		return info;
	}

	private void PlaySound()
	{
		int totalSum = this.testRightWords.size() + this.testWrongWords.size();
		int wSum = ReviewManager.forceCheckPopPerWord;
		// True when the answered count leaves remainder 5 modulo forceCheckPopPerWord, that is
		// after 5, 15, 25 answers and so on.
		if ((totalSum % wSum) == wSum/2)
		{
			this.isScoreOK();
		}
	}

	/**
	 * Public entry point: opens the unit chooser sliding in from the right; a session begins only
	 * once a unit with words is picked.
	 */
	public void Start()
	{
		this.ChooseReviewUnit(R.anim.slide_in_right,R.anim.slide_out_left);
	}

}
