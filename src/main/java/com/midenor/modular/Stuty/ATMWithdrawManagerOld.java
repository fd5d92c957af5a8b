/*
 * Drives a word-quiz withdrawal flow on a simulated ATM by swapping fragments through
 * MainActivity.SetOuterFragment, with each screen's click and back callbacks choosing the next
 * screen. Start opens the home screen; choosing an account leads to amount selection and then to a
 * task screen that builds the quiz words. The quiz then asks one multiple-choice question per
 * word: any wrong answer jumps to the failure screen, and answering every word correctly reaches
 * the withdraw screen. The four word lists are shared state: AtmTask resets them, and the quiz
 * screens consume testTotalWords from the front, so a quiz must not start before AtmTask has run.
 * The inner runnable separately sends a withdrawal request to the server and reports the outcome
 * with toasts.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.SysConfiguration;
import com.midenor.config.UserData;
import com.midenor.crypter.ParamCrypter;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.ATMAccountFragment;
import com.midenor.ui.fragment.ATMAmountFragment;
import com.midenor.ui.fragment.ATMChooseFragment;
import com.midenor.ui.fragment.ATMChooseSpellFragment;
import com.midenor.ui.fragment.ATMFailFragment;
import com.midenor.ui.fragment.ATMHomeFragment;
import com.midenor.ui.fragment.ATMSettingFragment;
import com.midenor.ui.fragment.ATMTaskFragment;
import com.midenor.ui.fragment.ATMWithdrawFragment;
import com.midenor.ui.listener.OnChooseAnswerListener;
import com.midenor.ui.listener.OnClickListener;
import com.midenor.ui.listener.OnCommonListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import com.midenor.modular.message.MessageType;

public class ATMWithdrawManagerOld
{	
	/**
	 * Fallback quiz words, used when neither the configured words nor the account's learned words
	 * yield any. AnalysisPasswordWords wraps this with Arrays.asList, so shuffling that list
	 * reorders this shared array itself.
	 */
	private static String[] DefaultWords = new String[]{"blue","red","green","yellow","white","black","gray","pink","brown","purple"};
	private MideNorApplication app;
	public ATMWithdrawManagerOld(MideNorApplication app)
	{
		this.app = app;
	}
	
	/**
	 * Words of the current quiz in their starting order; its size is the denominator of both the
	 * title counter and the progress bar.
	 */
	private List<String> currentStudyWords = new ArrayList<String>();
	/**
	 * Queue of words not yet asked. Each question removes its word from the front, so the
	 * shrinking size of this list measures progress.
	 */
	private List<String> testTotalWords = new ArrayList<String>();
	/**
	 * The answer listeners fill this list and testWrongWords, and BeginReviewWord clears them.
	 */
	private List<String> testRightWords = new ArrayList<String>();
	private List<String> testWrongWords = new ArrayList<String>();
	
	/**
	 * Builds a new list of twelve resource strings on each call, in the fixed order below.
	 */
	public List<String> getUnitTitles()
	{
		List<String> unitTitles = new ArrayList<String>();
		unitTitles.add(app.getResources().getString(R.string.learn_today_anti_forget_text));
		unitTitles.add(app.getResources().getString(R.string.learn_today_unit_text));
		unitTitles.add(app.getResources().getString(R.string.learn_yestoday_unit_text));
		unitTitles.add(app.getResources().getString(R.string.learn_this_week_unit_text));
		unitTitles.add(app.getResources().getString(R.string.learn_last_week_unit_text));
		unitTitles.add(app.getResources().getString(R.string.learn_all_unit_text));
		unitTitles.add(app.getResources().getString(R.string.wordbook_learned_unit_text));
		unitTitles.add(app.getResources().getString(R.string.wrong_today_unit_text));
		unitTitles.add(app.getResources().getString(R.string.wrong_two_days_unit_text));
		unitTitles.add(app.getResources().getString(R.string.wrong_week_unit_text));
		unitTitles.add(app.getResources().getString(R.string.wrong_month_unit_text));
		unitTitles.add(app.getResources().getString(R.string.wrong_all_unit_text));
		return unitTitles;
	}
	
	/**
	 * Tries the six word sources in the order below and takes the first that holds at least ten
	 * words; sources that are null or shorter are skipped. The chosen list is shuffled and a
	 * ten-word subList view is returned, and null is returned when every source falls short.
	 * Example: if getRecentLearnWords(user, 0) gives 7 words and getYestodayLearnWords gives 12,
	 * those 12 are shuffled and 10 of them are returned.
	 */
	private List<String> getAccountPasswordWords(UserData user)
	{
		List<String> todayAntiForget = BizTools.getRecentLearnWords(user, 0);
		if (todayAntiForget != null && todayAntiForget.size() >= 10)
		{
			Collections.shuffle(todayAntiForget);
			return todayAntiForget.subList(0, 10);
		}
		List<String> todayWords = BizTools.getYestodayLearnWords(user);
		if (todayWords != null && todayWords.size() >= 10)
		{
			Collections.shuffle(todayWords);
			return todayWords.subList(0, 10);
		}
		
		List<String> thisWeekWords = BizTools.getThisWeekLearnWords(user);
		if (thisWeekWords!= null && thisWeekWords.size() >= 10)
		{
			Collections.shuffle(thisWeekWords);
			return thisWeekWords.subList(0, 10);
		}
		
		List<String> lastWeekWords = BizTools.getLastWeekLearnWords(user);
		if (lastWeekWords!= null && lastWeekWords.size() >= 10)
		{
			Collections.shuffle(lastWeekWords);
			return lastWeekWords.subList(0, 10);
		}
		
		List<String> last30DaysWords = BizTools.getRecentLearnWords(user, 30);
		if (last30DaysWords!= null && last30DaysWords.size() >= 10)
		{
			Collections.shuffle(last30DaysWords);
			return last30DaysWords.subList(0, 10);
		}
		
		List<String> recently60DayWords = BizTools.getRecentLearnWords(user, 60);
		if (recently60DayWords!= null && recently60DayWords.size() >= 10)
		{
			Collections.shuffle(recently60DayWords);
			return recently60DayWords.subList(0, 10);
		}
		
		return null;
	}
	
	private String getReviewTitle()
	{
		String result = app.getResources().getString(R.string.atm_op_withdraw_progress_text);
		if (testTotalWords == null || currentStudyWords == null)
		{
			return result;
		}
		// Appends asked/total, where asked counts the words already removed from testTotalWords. A
		// question's word is removed before its title is set, so the first question of ten shows
		// (1/10) and the last shows (10/10).
		return result + "(" + (currentStudyWords.size() - testTotalWords.size()) + "/" + currentStudyWords.size() + ")";
	}

	/**
	 * Builds the quiz words in three tiers. First come the configured comma-separated words that
	 * exist as IndexDic keys. When an account is chosen (AccountId above zero), that account's
	 * learned words replace them if any were found. Finally, DefaultWords is used if the list is
	 * still empty, so the result is never empty, and it is shuffled before return.
	 */
	private List<String> AnalysisPasswordWords()
	{
		List<String> passwords = new ArrayList<String>();
		String[] pws = app.SysConfig.ATMPasswords.split(",");
		if (pws != null && pws.length > 0)
		{
			for (int i=0; i<pws.length; i++)
			{
				// Keeps only words that are keys of IndexDic, the same dictionary the quiz
				// builders receive.
				if (app.IndexDic.GetKeys().contains(pws[i]))
				{
					passwords.add(pws[i]);
				}
			}
		}
		
		if (this.useAtmAccount() && ATMAccountFragment.AccountId > 0)
		{
			List<String> accountWords = this.getAccountPasswordWords(ATMAccountFragment.AccountData);
			if (accountWords != null && accountWords.size() > 0)
			{
				passwords = accountWords;
			}
		}
		
		if (passwords.size() == 0)
		{
			passwords = Arrays.asList(DefaultWords);
		}
		
		if (passwords.size() > 0)
		{
			Collections.shuffle(passwords);
		}
		return passwords;
	}

	/**
	 * Resets all four lists and loads the words into both currentStudyWords and testTotalWords, so
	 * the counters restart at 0 of N. A null argument leaves every list empty.
	 */
	private void BeginReviewWord(List<String> words)
	{
		this.currentStudyWords.clear();
		this.testTotalWords.clear();
		this.testRightWords.clear();
		this.testWrongWords.clear();
		
		if (words != null)
		{
			for (String word : words)
			{
				this.currentStudyWords.add(word);
				this.testTotalWords.add(word);
			}
		}
	}

	/**
	 * Converts the config value to text and splits it on commas. Each piece that Integer.parseInt
	 * rejects, including an empty piece, is dropped silently, so the text "5,x" yields [5].
	 */
	private List<Integer> AnalysisDisableNumbers()
	{
		List<Integer> disables = new ArrayList<Integer>();
		String[] nums = String.valueOf(app.SysConfig.ATMDayMaxYuan).split(",");
		if (nums != null && nums.length > 0)
		{
			for (int i=0; i<nums.length; i++)
			{
				try
				{
					disables.add(Integer.parseInt(nums[i]));
				}catch(Exception e){}
			}
		}
		return disables;
	}

	/**
	 * Prefers the configured bank name and falls back to the bank_name_text resource when that
	 * name is null or empty.
	 */
	private String getBankName()
	{
		String bankName = "";
		if (!Tools.IsNullOrEmpty(app.SysConfig.ATMBankName))
		{
			bankName = app.SysConfig.ATMBankName;
		}
		if (Tools.IsNullOrEmpty(bankName))
		{
			bankName = app.getResources().getString(R.string.bank_name_text);
		}
		return bankName;
	}

	/**
	 * Shows the home screen with the given enter and exit animations. Clicking it opens the
	 * settings screen, and back leaves the ATM for MainActivity's home screen without animation.
	 */
	private void AtmHome(int animIn,int animOut)
	{
		// Returning home clears the withdraw-request flag.
		this.requestWithdraw = false;
		ATMHomeFragment homeFragment = new ATMHomeFragment();
		homeFragment.updateTitle(getBankName());
		homeFragment.updateContent(getBankName());
		homeFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object obj) {
				AtmSetting();
			}});
		homeFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				MainActivity.SetOuterFragment(new MainActivity.HomeFragment(), 0, 0);
			}});
		
		
		MainActivity.SetOuterFragment(homeFragment, animIn, animOut);
	}

	/**
	 * Both the click and the back callback return to the home screen.
	 */
	private void AtmSetting()
	{
		ATMSettingFragment settingFragment = new ATMSettingFragment();
		settingFragment.updateTitle(app.getResources().getString(R.string.title_atm_setting));
		settingFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object obj) {
				AtmHome(0,0);
			}});
		settingFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				AtmHome(0, 0);
			}});
		
		MainActivity.SetOuterFragment(settingFragment, 0, 0);
	}

	private void AtmAccount()
	{
		ATMAccountFragment accountFragment = new ATMAccountFragment();
		accountFragment.updateTitle(getBankName());
		accountFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object obj) {
				// Clears the static amount before a new one is chosen, so an earlier withdrawal's
				// amount cannot reach the withdraw screen, which reads this same field.
				ATMAmountFragment.withdrawMoney = 0;
				AtmAmount();
			}});
		accountFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				AtmHome(0, 0);
			}});
		
		MainActivity.SetOuterFragment(accountFragment, 0, 0);
	}

	private void AtmAmount()
	{
		ATMAmountFragment amountFragment = new ATMAmountFragment();
		
		amountFragment.updateTitle(getBankName());
		amountFragment.updateContent(app.getResources().getString(R.string.atm_op_choose_money_text));
		amountFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object obj) {
				AtmTask();
			}});
		amountFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				// useAtmAccount always returns true, so back from the amount screen always returns
				// to account selection.
				if (useAtmAccount())
				{
					AtmAccount();
				}
				else
				{
					AtmHome(0, 0);
				}
			}});
		// Hands the numbers parsed from the config to the fragment before it is shown.
		amountFragment.initDisableNumbers(this.AnalysisDisableNumbers());
		
		MainActivity.SetOuterFragment(amountFragment, 0, 0);
	}

	/**
	 * Prepares the quiz before its screen appears. AnalysisPasswordWords never returns an empty
	 * list, so BeginReviewWord runs on every visit and restarts all four word lists.
	 */
	private void AtmTask()
	{
		List<String> passwordWords = this.AnalysisPasswordWords();
		if (passwordWords != null && passwordWords.size() > 0)
		{
			this.BeginReviewWord(passwordWords);
		}
		
		ATMTaskFragment taskFragment = new ATMTaskFragment();
		taskFragment.updateTitle(getBankName());
		taskFragment.updateContent(app.getResources().getString(R.string.atm_op_task_tip_text));
		taskFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object obj) {
				// Starting the quiz takes the first word off testTotalWords, which has just been
				// filled above.
				ReviewWord();
			}});
		taskFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				AtmAmount();
			}});
		
		MainActivity.SetOuterFragment(taskFragment, 0, 0);
	}
	
	/**
	 * When ATMChooseExplanaMode is set, the quiz uses ATMChooseFragment with questions from
	 * genChooseExplanaParam. Otherwise it uses ATMChooseSpellFragment with questions from
	 * genChooseWordSpellParam.
	 */
	private void ReviewWord()
	{
		if (app.SysConfig.ATMChooseExplanaMode)
		{
			this.ReviewWord_ChooseFragment();
		}
		else
		{
			this.ReviewWord_ChooseSpellFragment();
		}
	}
	
	/**
	 * Precondition: testTotalWords must not be empty, because remove(0) throws
	 * IndexOutOfBoundsException on an empty list. One fragment instance serves every question: the
	 * answer listener swaps in the next word's data and title rather than pushing a new screen.
	 */
	private void ReviewWord_ChooseSpellFragment()
	{
		final ATMChooseSpellFragment chooseFragment = new ATMChooseSpellFragment();
		chooseFragment.initChooseItemPrefix("A.", "B.", "C.", "D.");
		chooseFragment.updateCountTime(0);
		chooseFragment.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
		chooseFragment.initData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, null,this.testTotalWords.remove(0)));
		
		chooseFragment.updateTitle(this.getReviewTitle());
		chooseFragment.updateEvent(new OnChooseAnswerListener()
		{
			@Override
			public void procChooseEvent(String item,Object obj)
			{
				ATMChooseSpellFragment fragment = (ATMChooseSpellFragment)obj;
				// A single wrong answer ends the quiz. The word, read from the fragment's static
				// _wordName, is recorded, and the failure screen replaces the quiz.
				if (!fragment.IsChooseRight())
				{
					ATMWithdrawManagerOld.this.testWrongWords.add(ATMChooseSpellFragment._wordName);
					ATMWithdrawManagerOld.this.AtmFail();
					return;
				}
				
				if (fragment.IsChooseRight())
				{
					ATMWithdrawManagerOld.this.testRightWords.add(ATMChooseSpellFragment._wordName);
				}
				
				// No words left means every word was answered correctly, so the withdraw screen
				// follows.
				if (ATMWithdrawManagerOld.this.testTotalWords.size() <= 0)
				{
					ATMWithdrawManagerOld.this.ReviewFinish();
				}
				else
				{
					String nextWord = ATMWithdrawManagerOld.this.testTotalWords.remove(0);
					chooseFragment.updateData(AnswerGenerator.genChooseWordSpellParam(app.IndexDic, null, nextWord));
					chooseFragment.updateTitle(getReviewTitle());
				}
				
				// Progress is asked/total as a fraction. Example: with 10 words, a correct first
				// answer removes the second word and leaves 8, so progress is 2/10 = 0.2. After
				// the last word it reaches 1.0, which is set on the fragment being replaced.
				double per = 0;
				if (ATMWithdrawManagerOld.this.testTotalWords == null || ATMWithdrawManagerOld.this.currentStudyWords == null)
				{
					per = 0;
				}
				else
				{
					per = (ATMWithdrawManagerOld.this.currentStudyWords.size() - ATMWithdrawManagerOld.this.testTotalWords.size()) * 1.0d / ATMWithdrawManagerOld.this.currentStudyWords.size();
				}
				chooseFragment.setProgress(per);
			}}, new OnCommonListener()
		{
			@Override
			public void procOnClickEvent(Object o)
			{
				String wordName = ATMChooseSpellFragment._wordName;
			}}, new OnClickListener()
		{
			@Override
			public void procOnClickEvent(Object obj)
			{
				// Reads the current word aloud.
				MainActivity.readWord(ATMChooseSpellFragment._wordName,1);
			}});
		chooseFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				// Leaving the quiz goes home, and stops any word audio still playing if the
				// service's player exists.
				AtmHome(0, 0);
				if (MyService.contentPlayer != null)
  				{
					MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
  				}
			}});

		MainActivity.SetOuterFragment(chooseFragment, 0, 0);
	}

	/**
	 * Follows the same flow and precondition as the spelling variant. Here the questions come from
	 * genChooseExplanaParam, the choices carry no prefixes, and the read-aloud action is on the
	 * second listener instead of the third.
	 */
	private void ReviewWord_ChooseFragment()
	{
		final ATMChooseFragment chooseFragment = new ATMChooseFragment();
		chooseFragment.initChooseItemPrefix("", "", "", "");
		chooseFragment.updateCountTime(0);
		chooseFragment.updateParam(R.dimen.font_size_42, R.color.voice_word_style);
		chooseFragment.initData(AnswerGenerator.genChooseExplanaParam(this.app.IndexDic, null,this.testTotalWords.remove(0)));
		
		chooseFragment.updateTitle(this.getReviewTitle());
		chooseFragment.updateEvent(new OnChooseAnswerListener()
		{
			@Override
			public void procChooseEvent(String item,Object obj)
			{
				ATMChooseFragment fragment = (ATMChooseFragment)obj;
				// The same one-mistake rule ends this quiz at the failure screen.
				if (!fragment.IsChooseRight())
				{
					ATMWithdrawManagerOld.this.testWrongWords.add(ATMChooseFragment._wordName);
					AtmFail();
					return;
				}
				
				if (fragment.IsChooseRight())
				{
					ATMWithdrawManagerOld.this.testRightWords.add(ATMChooseFragment._wordName);
				}
				
				if (ATMWithdrawManagerOld.this.testTotalWords.size() <= 0)
				{
					ATMWithdrawManagerOld.this.ReviewFinish();
				}
				else
				{
					String nextWord = ATMWithdrawManagerOld.this.testTotalWords.remove(0);
					chooseFragment.updateData(AnswerGenerator.genChooseExplanaParam(app.IndexDic, null,nextWord));
					chooseFragment.updateTitle(getReviewTitle());
				}
				
				double per = 0;
				if (ATMWithdrawManagerOld.this.testTotalWords == null || ATMWithdrawManagerOld.this.currentStudyWords == null)
				{
					per = 0;
				}
				else
				{
					per = (ATMWithdrawManagerOld.this.currentStudyWords.size() - ATMWithdrawManagerOld.this.testTotalWords.size()) * 1.0d / ATMWithdrawManagerOld.this.currentStudyWords.size();
				}
				chooseFragment.setProgress(per);
			}}, new OnCommonListener()
		{
			@Override
			public void procOnClickEvent(Object o)
			{
				MainActivity.readWord(ATMChooseFragment._wordName,1);
			}}, new OnClickListener()
		{
			@Override
			public void procOnClickEvent(Object obj)
			{
				String wordName = ATMChooseFragment._wordName;
			}});
		chooseFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				AtmHome(0, 0);
				if (MyService.contentPlayer != null)
  				{
					MyService.contentPlayer.SendCommand(new SysMessage(MessageType.WordAudioMessages.Stop, null));
  				}
			}});

		MainActivity.SetOuterFragment(chooseFragment, 0, 0);
	}

	/**
	 * Reached only from the answer listeners, after the last word has been answered correctly.
	 */
	private void ReviewFinish()
	{
		this.AtmWithdraw();
	}

	/**
	 * Displays the amount stored in ATMAmountFragment.withdrawMoney followed by the yuan sign. Its
	 * click plays the coin-drop sound, and back returns home.
	 */
	private void AtmWithdraw()
	{
		ATMWithdrawFragment withdrawFragment = new ATMWithdrawFragment();
		withdrawFragment.updateTitle(this.getBankName());
		withdrawFragment.updateContent(ATMAmountFragment.withdrawMoney + "元");
		withdrawFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object obj) {
				app.smallAudioManager.PlayCoinDropSound();
			}});
		withdrawFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				AtmHome(0, 0);
			}});
		
		MainActivity.SetOuterFragment(withdrawFragment, 0, 0);
	}

	/**
	 * Shown after a wrong quiz answer. Its click plays the same coin-drop sound, and back returns
	 * home.
	 */
	private void AtmFail()
	{
		ATMFailFragment failFragment = new ATMFailFragment();
		failFragment.updateTitle(this.getBankName());
		failFragment.updateContent(app.getResources().getString(R.string.atm_op_password_failed_text));
		failFragment.updateEvent(new OnClickListener() {
			@Override
			public void procOnClickEvent(Object obj) {
				app.smallAudioManager.PlayCoinDropSound();
			}});
		failFragment.initBackRunnable(new Runnable() {
			@Override
			public void run() {
				AtmHome(0, 0);
			}});
		
		MainActivity.SetOuterFragment(failFragment, 0, 0);
	}

	/**
	 * Entry point, and the only screen change in this class that uses slide animations.
	 */
	public void Start()
	{
		this.AtmHome(R.anim.slide_in_right,R.anim.slide_out_left);
	}

	

	/**
	 * Withdraw-request flag; AtmHome and a failed server request both set it to false.
	 */
	private boolean requestWithdraw = false;
	/**
	 * Fixed to true, so account-based quiz words and the back-to-account path always apply.
	 */
	private boolean useAtmAccount()
	{
		return true;
	}

	/**
	 * Sends one withdrawal request for an account and an amount, then reports the result as a
	 * toast. run does all of this synchronously on whichever thread executes it. It uses the
	 * enclosing manager's app and sets that manager's requestWithdraw to false on failure.
	 */
	public class ATMWithdrawToOrgManagerRunnalbe implements Runnable
	{
		long accountId;
		int transMoneyYuan;
		public ATMWithdrawToOrgManagerRunnalbe(long accountId,int money)
		{
			this.accountId = accountId;
			this.transMoneyYuan = money;
		}
		
		public boolean doInBackground()
		{
			try
			{
				String p1 = ParamCrypter.crypt(String.valueOf(this.accountId));
				// The amount is sent multiplied by 100, so 5 becomes "500" before encryption. Both
				// values are encrypted and then URL-encoded into the query string.
				String p2 = ParamCrypter.crypt(String.valueOf(this.transMoneyYuan * 100));
				
				byte[] data = MainActivity.SendHttpRequest(SysConfiguration.AppInterfaceUrl
						   + "?op=student_withdraw_to_org_manager&uid=" + URLEncoder.encode(p1)
						   + "&transm=" + URLEncoder.encode(p2),
						   6000,
						   10000,
						   1);
				
				// Returns true only when the reply is a JSON body whose ret is "success" or
				// "processing". A null or empty reply returns false. So does a missing ret, where
				// getString throws, or any other exception.
				if (data != null)
				{
					String content = Tools.ByteArrayToString(data);
					if (!Tools.IsNullOrEmpty(content))
					{
						JSONObject object = new JSONObject(content);
						String ret = object.getString("ret");
						return "success".equals(ret) || "processing".equals(ret);
					}
				}
			}
			catch(Exception e){}
			return false;
		}
		/**
		 * Toasts are posted through app.viewHandler and are skipped when that handler is null.
		 * Only a failed request resets requestWithdraw.
		 */
		public void OnPost(boolean result)
		{
			if (result)
			{
				if (app.viewHandler != null)
				{
					app.viewHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_toast_withdraw_success));
						}});
				}
			}
			else
			{
				ATMWithdrawManagerOld.this.requestWithdraw = false;
				if (app.viewHandler != null)
				{
					app.viewHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							app.mainActivity.ShowToast(app.getResources().getString(R.string.atm_toast_withdraw_failed));
						}});
				}
			}
		}
		public void OnPre()
		{
			
		}
		@Override
		public void run()
		{
			try
			{
				// Without network access, this shows a toast and returns before any request is
				// sent.
				if (!NetTools.isNetworkAvailable(app.mainActivity))// no network available
				{
					app.viewHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							app.mainActivity.ShowToast(app.getResources().getString(R.string.no_net_service));
						}});
					return;
				}
				this.OnPre();
				// OnPre does nothing, so this simply runs the request and reports its result.
				// Exceptions from any step are swallowed.
				this.OnPost(this.doInBackground());
			}
			catch(Exception e){}
		}
	}
}
