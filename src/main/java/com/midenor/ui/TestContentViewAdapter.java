/*
 * Drives a ViewPager-based spelling test over a list of review words, one TestSpellItem page per
 * word, and records each answer into the shared correct and wrong lists held statically on
 * MainActivity.TestFragment. ViewPager asks instantiateItem for pages and hands them back through
 * destroyItem, which parks TestSpellItem pages in a pool that instantiateItem drains before
 * building new ones. When a page settles, the page listener starts that item's countdown and reads
 * the word aloud. Once every word is answered, ReviewFinised runs ReviewFinishRunnable on a worker
 * thread, which updates learn records and bookmark progress and then posts the switch to the
 * result screen onto the application's view handler.
 */
package com.midenor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midenor.config.BookMark;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.config.WordTestTypeEnum;
import com.midenor.config.WordTestViewModeEnum;
import com.midenor.crypter.ParamCrypter;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class TestContentViewAdapter extends PagerAdapter {
	
	MideNorApplication _appApplication = null;
	MainActivity _activity = null;
	/**
	 * The pager the listener is attached to; StopAllItemProc walks its attached children.
	 */
	private NoMoveViewPager pagers = null;
	/**
	 * Static counter shared by all adapters; the constructor resets it to 0 and GetItemUniqId
	 * advances it.
	 */
	private static int _itemUniqId = 0;
	
	private Random modeRandom = new Random();
	private Random typeRandom = new Random();
	
	private boolean _isInited = false;
	private boolean _isFirstTestWord = true;
	
	/**
	 * Pool of TestSpellItem pages already removed from the pager, filled by destroyItem and
	 * drained from the front by instantiateItem.
	 */
	List<TestSpellItem> contentList = new ArrayList<TestSpellItem>();
	/**
	 * Word of the last page that settled, as seen by onPageScrolled; GetWordName returns it.
	 */
	private String currentWordName = "";
	/**
	 * Starts at -1 so the very first settle, at position 0, is not mistaken for a repeat.
	 */
	private int lastSettledPosition = -1;
	
	public List<String> reviewWords = new ArrayList<String>();
	
	public TestContentViewAdapter(MideNorApplication applicationContext, MainActivity activity,
			NoMoveViewPager pagers, List<String> wordsList) {
		super();
		// Restarts the shared id counter for each new test.
		_itemUniqId = 0;
		
		// Clears the static answer lists, so a new adapter never counts answers from an earlier
		// test.
		InitTestResult();
		
		this._appApplication = applicationContext;
		this._activity = activity;
		this.reviewWords = wordsList;
		
		this.pagers = pagers;
		
		// The listener looks pages up in _activity.testContentViewPager, so that pager's children
		// must carry the ITestTag positions set in instantiateItem.
		pagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Act only once a page has settled, and once per page.
				if(positionOffsetPixels != 0 || position == lastSettledPosition){
					return;
				}
				lastSettledPosition = position;
				View v = null;
				String wordName = "";
				// Finds the attached page whose stored position matches; wordName stays empty when
				// none matches, which skips both the countdown and the readout below.
				for(int i=0; i<_activity.testContentViewPager.getChildCount(); i++){
					v = _activity.testContentViewPager.getChildAt(i);
					if(v != null){
						ITestTag tag = (ITestTag) v;
						if(position == tag.getPos()){
							wordName = tag.getWordName();
							break;
						}
					}
				}
				
				currentWordName = wordName;
				
				// Small-kid books run without a timer, so the bar is hidden; otherwise the bar
				// restarts at 0 and the matched page starts its countdown.
				if(!Tools.IsNullOrEmpty(wordName) && v != null){
					if(MainActivity.app.IsCurrentBookSmallKidMode()){
						MainActivity.TestFragment.progressBar.setVisibility(View.INVISIBLE);
					}
					else{
						MainActivity.TestFragment.progressBar.setProgress(0);
						MainActivity.TestFragment.progressBar.setVisibility(View.VISIBLE);
						((TestSpellItem) v).InitCountDownTime();
					}
				}
				
				//朗读当前页的单词
				if(!Tools.IsNullOrEmpty(wordName) && MainActivity.app.hasRightToUseRecord()
						&& !MainActivity.app.SysConfig.UseMuteTest){
					MainActivity.ReadWord(wordName, wordName, SoundDataEnum.Word, 0, 3, 1000);
				}
			}
			
			@Override
			public void onPageSelected(int position) {
				// Walks the attached pages to find the one for the selected position, stopping at
				// the first match.
				for(int i=0; i<_activity.testContentViewPager.getChildCount(); i++){
					View v = _activity.testContentViewPager.getChildAt(i);
					if(v != null){
						ITestTag tag = (ITestTag) v;
						if(position == tag.getPos()){
							tag.getWordName();
							break;
						}
					}
				}
				
				// Positions 0, 5, 10 and so on request a garbage collection.
				if(position % 5 == 0){
					System.gc();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Empties both shared answer lists without touching the title.
	 */
	public void InitTestResult(){
		MainActivity.TestFragment.AnswerWrongWords.clear();
		MainActivity.TestFragment.AnswerCorrectWords.clear();
	}
	
	/**
	 * Resets both answer lists and refreshes the review title before answering starts.
	 */
	public void StartTest(){
		MainActivity.TestFragment.AnswerWrongWords.clear();
		MainActivity.TestFragment.AnswerCorrectWords.clear();
		
		MainActivity.TestFragment.SetReviewTitle();
	}
	
	/**
	 * Same reset as StartTest, run when leaving the test.
	 */
	public void ClearBeforeExist(){
		MainActivity.TestFragment.AnswerWrongWords.clear();
		MainActivity.TestFragment.AnswerCorrectWords.clear();
		
		MainActivity.TestFragment.SetReviewTitle();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int index, Object obj) {
		// The object is the view returned by instantiateItem, so it is both the page and its
		// ITestTag.
		View v = (View)obj;
		
		if(v != null){
			if(v instanceof TestSpellItem){
				TestSpellItem item = (TestSpellItem) v;
				// The item releases its resources and is kept for reuse instead of being dropped.
				item.ClearRes();
				this.contentList.add(item);
			}
			
			// Both caches are keyed by word name, so the page's word and image are released
			// together with the page.
			this._appApplication.asyncWordLoader.DisposeResInCache(((ITestTag) v).getWordName());
			this._appApplication.asynNetImageLoader.DisposeResInCache(((ITestTag) v).getWordName());
			
			if(v.hasFocus()){
				v.clearFocus();
			}
		}
		
		((ViewPager)container).removeView(v);
	}
	
	@Override
	public int getCount() {
		if(this.reviewWords == null){
			return 0;
		}
		else{
			return this.reviewWords.size();
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns null for an empty list; with getCount at 0 the pager has no positions to ask
		// for.
		if(reviewWords == null || reviewWords.size() == 0){
			return null;
		}
		String wordName = reviewWords.get(position);
		TestSpellItem vitem = null;
		
		// Starts loading the word's audio before the page is built.
		_appApplication.NetAudioLoad(wordName);
		WordTestTypeEnum testType = WordTestTypeEnum.TestSpelling;
		
		// Reuses the oldest pooled page when one exists; ReUse rebinds it to the new word.
		if(this.contentList.size() > 0){
			vitem = this.contentList.remove(0);
			vitem.ReUse(wordName);
		}
		else{
			vitem = new TestSpellItem(this._activity, wordName, testType);
		}
		
		// Position and word are stored on the page so the page listener and destroyItem can
		// identify it.
		vitem.setPos(position);
		vitem.setWordName(wordName);
		vitem.setTestType(testType);
		container.addView(vitem, 0);
		
		return vitem;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the view itself, so identity comparison is enough.
		return view.equals(obj);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Remembered words get PictureMode when nextInt(1000) is a multiple of 3, which holds for 334
	 * of the 1000 values (0, 3, ... 999), about a third; words not yet remembered always get
	 * PictureMode.
	 */
	private WordTestViewModeEnum GetWordTestViewMode(String wordName){
		boolean existInRem = this._appApplication.IsWordRemembered(wordName);
		
		if(existInRem){
			int mode = this.modeRandom.nextInt(1000);
			if((mode % 3) == 0){
				return WordTestViewModeEnum.PictureMode;
			}
			else{
				return WordTestViewModeEnum.SimpleMode;
			}
		}
		else{
			return WordTestViewModeEnum.PictureMode;
		}
	}
	
	private WordTestTypeEnum GetWordTestType(){
		// Even values, 500 of the 1000, give TestSpelling; odd values give TestExplanation.
		int type = typeRandom.nextInt(1000);
		if((type % 2) == 0){
			return WordTestTypeEnum.TestSpelling;
		}
		else{
			return WordTestTypeEnum.TestExplanation;
		}
	}
	
	/**
	 * Keeps each word in at most one list, with the latest answer winning: a word answered wrong
	 * and then right ends up only in AnswerCorrectWords.
	 */
	public void LogTestResult(String word, boolean isRight){
		if(isRight){
			if(MainActivity.TestFragment.AnswerWrongWords.contains(word)){
				MainActivity.TestFragment.AnswerWrongWords.remove(word);
			}
			if(!MainActivity.TestFragment.AnswerCorrectWords.contains(word)){
				MainActivity.TestFragment.AnswerCorrectWords.add(word);
			}
		}
		else{
			if(MainActivity.TestFragment.AnswerCorrectWords.contains(word)){
				MainActivity.TestFragment.AnswerCorrectWords.remove(word);
			}
			if(!MainActivity.TestFragment.AnswerWrongWords.contains(word)){
				MainActivity.TestFragment.AnswerWrongWords.add(word);
			}
		}
	}
	
	/**
	 * Remaining count is total minus both lists; since LogTestResult never puts a word in both, 10
	 * words with 3 wrong and 7 right leave 0, so the test is finished.
	 */
	public boolean IsFinished(){
		if(MainActivity.TestFragment.reviewWords == null){
			return false;
		}
		
		int total = MainActivity.TestFragment.reviewWords.size();
		int wrongSum = MainActivity.TestFragment.AnswerWrongWords.size();
		int rightSum = MainActivity.TestFragment.AnswerCorrectWords.size();
		
		int leftWordCount = total - wrongSum - rightSum;
		
		if(leftWordCount > 0){
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * Runs the end-of-test work off the calling thread; the UI change is posted back through
	 * viewHandler inside DoProc.
	 */
	public void ReviewFinised(){
		Thread t = new Thread(new ReviewFinishRunnable());
		t.start();
	}
	
	public class ReviewFinishRunnable implements Runnable{

		@Override
		public void run() {
			Pre();
			boolean posted = DoProc();
			Post(posted);
		}
		
		private void Pre(){
			
		}
		
		private void Post(boolean posted){
			
		}
		
		private boolean DoProc(){
			// Records when the scene ended, before any learn records or progress are written.
			MainActivity.app.TempVar.mSceneEndTime = System.currentTimeMillis();
			
			//统计当天学成了几个新单词
			MarkWordLearnInfo(MainActivity.TestFragment.AnswerCorrectWords);
			
			CalculateStudyProcess();
			
			// Studied count is every answered word, right or wrong.
			int studyedWordCount = MainActivity.TestFragment.AnswerCorrectWords.size() + MainActivity.TestFragment.AnswerWrongWords.size();
			int totalWordCount = MainActivity.TestFragment.reviewWords.size();
			
			int pocketMoney = 0;
			// Earned money is always 0 on this path; RequestPocketMoney is not called from here.
			MainActivity.TestResultFragment.EarnedMoney = pocketMoney;
			MainActivity.TestResultFragment.BackFragmentName = MainActivity.TestFragment.BackFragmentName;
			MainActivity.TestResultFragment.StudyedWords = studyedWordCount;
			MainActivity.TestResultFragment.TotalWords = totalWordCount;
			// The result screen gets this adapter's word list itself, while the error list below
			// is filled element by element into its own cleared list.
			MainActivity.TestResultFragment.totalWordsList = reviewWords;
			
			MainActivity.TestResultFragment.errorWordList.clear();
			for(int i=0; i<MainActivity.TestFragment.AnswerWrongWords.size(); i++){
				MainActivity.TestResultFragment.errorWordList.add(MainActivity.TestFragment.AnswerWrongWords.get(i));
			}
			
			_appApplication.viewHandler.post(new Runnable() {
				@Override
				public void run() {
					MainActivity.SetOuterFragment(new MainActivity.TestResultFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
					
					if(_appApplication.IsEarnMode()){
						// The bonus popup shows only in earn mode when every word was answered and
						// none wrong, for example 8 studied out of 8 with an empty error list.
						if(MainActivity.TestResultFragment.StudyedWords > 0
								&& MainActivity.TestResultFragment.StudyedWords == MainActivity.TestResultFragment.TotalWords
								&& MainActivity.TestResultFragment.errorWordList != null 
								&& MainActivity.TestResultFragment.errorWordList.size() == 0){
							//正确率100%
							int moneyType = PocketMoneyTypeEnum.MathCalculate.GetValue();
							MainActivity.SetOuterFunctionFragment(new MainActivity.ColorEggPopFragment(moneyType), 0, 0);
						}
					}
				}
			});
			
			return true;
		}
		
		//本次测试的单词全部答对时，推进书签中的学习进度
		public void CalculateStudyProcess(){
			// Progress advances only in earn mode with RecalculateLearnWord set, and only when
			// every review word was answered correctly (correct count equals a nonzero total).
			if(MainActivity.app.SysConfig.IsLastStudyEarnMode && MainActivity.app.TempVar.RecalculateLearnWord){
				if(MainActivity.TestFragment.reviewWords.size() <= 0 
						|| MainActivity.TestFragment.AnswerCorrectWords.size() <= 0
						|| MainActivity.TestFragment.reviewWords.size() != MainActivity.TestFragment.AnswerCorrectWords.size()){
					return;
				}
				
				String CurrentWordList = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordList;
				
				// Stays -1 when no bookmark has a BookName equal to the current word list, which
				// leads to adding a new bookmark below.
				int bookMarkIndex = -1;
				if(!Tools.IsNullOrEmpty(CurrentWordList)
						&& MainActivity.app.UserInfo != null
						&& MainActivity.app.UserInfo.CurrentUserData != null){
					for(int i=0; i<MainActivity.app.UserInfo.CurrentUserData.BookMarks.size(); i++){
						if(CurrentWordList.equals(MainActivity.app.UserInfo.CurrentUserData.BookMarks.get(i).BookName)){
							bookMarkIndex = i;
							break;
						}
					}
				}
				
				String currentWord = _appApplication.UserInfo.CurrentUserData.Config.CurrentWordName;
				
				int currentWordIndex = 0;
				boolean isFinished = false;
				if(_appApplication.BookIndexDic != null){
					// Locates the current word in the book's key list, falling back to 0 when it
					// is absent.
					currentWordIndex = _appApplication.BookIndexDic.GetKeys().lastIndexOf(currentWord);
					if(currentWordIndex < 0) currentWordIndex = 0;
					
					// Advances one word unless new learning is stopped for the week; stepping past
					// the last key clamps to it and marks the book finished, so a 100-word book at
					// index 99 stays at 99 with isFinished true.
					if (!_appApplication.ShouldStopLearnNewWordThisWeek()) {
						currentWordIndex++;
					}
					if (currentWordIndex > (_appApplication.BookIndexDic
							.GetItemSum() - 1)) {
						currentWordIndex = _appApplication.BookIndexDic
								.GetItemSum() - 1;
						isFinished = true;
					}
				}
				
				int unitIndex = _appApplication.GetCurrentUnitIndex(currentWordIndex);
				
				//把本次学习的词表和进度记录到书签中
				//更新当前书签
				if(bookMarkIndex >= 0){
					MainActivity.app.UserInfo.CurrentUserData.BookMarks.get(bookMarkIndex).CurrentWordIndex = currentWordIndex;
					MainActivity.app.UserInfo.CurrentUserData.BookMarks.get(bookMarkIndex).CurrentUnitIndex_Delete = unitIndex;
					MainActivity.app.UserInfo.CurrentUserData.BookMarks.get(bookMarkIndex).IsStudyFinished_Delete = isFinished;
				}
				else{
					MainActivity.app.UserInfo.CurrentUserData.BookMarks.add(
							new BookMark(CurrentWordList, currentWordIndex, 0, Tools.getTodayIntDate()));
				}
				
				// The range check skips the rename when the book has no items and the index is -1.
				if(currentWordIndex >= 0 && currentWordIndex < MainActivity.app.BookIndexDic.GetItemSum()){
					MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName 
						= MainActivity.app.BookIndexDic.GetKey(currentWordIndex);
				}
				
				//保存本地学习资料
				MainActivity.app.SaveLocalUserData();

				//重新加载词表
				MainActivity.LoadWordListProcess();
			}
		}
		
		/**
		 * Runs only when every review word was answered correctly, the same rule as
		 * CalculateStudyProcess.
		 */
		public void MarkWordLearnInfo(List<String> learnedWordList){
			if(MainActivity.TestFragment.reviewWords.size() <= 0 
					|| MainActivity.TestFragment.AnswerCorrectWords.size() <= 0
					|| MainActivity.TestFragment.reviewWords.size() != MainActivity.TestFragment.AnswerCorrectWords.size()){
				return;
			}
			//把本次学会的单词标记到单词学习记录
			if(learnedWordList == null 
					|| _appApplication.UserInfo == null
					|| _appApplication.UserInfo.CurrentUserData == null){
				return;
			}
			
			List<LearnInfoWordItem> learnInfos = _appApplication.UserInfo.CurrentUserData.LearnInfos;
			int todayInt = Tools.getTodayIntDate();
			
			for(int i=0; i<learnedWordList.size(); i++){
				LearnInfoWordItem learnWordItem = null;
				int indexInGlobalLimit = 0;
				// Looks up an existing learn record by word name; an index outside the list counts
				// as not found.
				if(learnInfos != null){
					indexInGlobalLimit = Tools.FindLearnInfoIndexByWordName(learnInfos, learnedWordList.get(i));
					
					if(indexInGlobalLimit >= 0 && indexInGlobalLimit < learnInfos.size()){
						learnWordItem = learnInfos.get(indexInGlobalLimit);
					}
				}
				
				// Words with no record get a new one stamped with the current time and added
				// through LearnInfosAdd.
				if(learnWordItem == null){
					learnWordItem = new LearnInfoWordItem();
					learnWordItem.WordName = learnedWordList.get(i);
					learnWordItem.TimeStamp = System.currentTimeMillis();
					
					//将新增单词存入LearnInfos中
					_appApplication.LearnInfosAdd(learnWordItem);
				}
				
				// A set date is kept, so only the first day a word is remembered is recorded.
				if(learnWordItem.FirstRememberDate == 0){
					learnWordItem.FirstRememberDate = todayInt;
				}
			}
		}
		
		/*
		 * 请求口袋钱相关
		 */
		public int RequestPocketMoney(){
			// Asks for money only when every review word was answered correctly; otherwise returns
			// 0 with no request sent.
			if(MainActivity.TestFragment.reviewWords.size() <= 0
					|| MainActivity.TestFragment.AnswerCorrectWords.size() <= 0
					|| MainActivity.TestFragment.reviewWords.size() != MainActivity.TestFragment.AnswerCorrectWords.size()){
				return 0;
			}
			
			int currentPocketMoney = 0;
			JSONObject jsonObject = null;
			
			try{
				// Both query values are passed through ParamCrypter and then URL-encoded.
				String _serviceUrl = SysConfiguration.MoneyInfoUrl + "?op=" + "gen_new_pocket_m"
						+ "&uid=" + URLEncoder.encode(ParamCrypter.crypt(String.valueOf(MainActivity.app.SysConfig.LastLoginUserID)))
						+ "&type=" + URLEncoder.encode(ParamCrypter.crypt(String.valueOf(PocketMoneyTypeEnum.MathCalculate.GetValue())));
				String ret = "";
				byte[] data = MainActivity.SendHttpRequest(_serviceUrl);
				if(data != null){
					String jsonStr = Tools.ByteArrayToString(data);
					
					if(!Tools.IsNullOrEmpty(jsonStr)){
						jsonObject = new JSONObject(jsonStr);
						ret = jsonObject.getString("ret");
					}
				}
				
				// Sends the same request once more when the first reply was missing, empty or not
				// success; a second failure is not retried.
				if(!"success".equals(ret)){
					data = MainActivity.SendHttpRequest(_serviceUrl);
					if(data != null){
						String jsonStr = Tools.ByteArrayToString(data);
						
						if(!Tools.IsNullOrEmpty(jsonStr)){
							jsonObject = new JSONObject(jsonStr);
							ret = jsonObject.getString("ret");
						}
					}
				}
				
				// Fields read with optInt and optLong become 0 when absent; a reply without a ret
				// key throws JSONException, which the catch swallows, so the method returns 0.
				if("success".equals(ret)){
					if(jsonObject != null){
						//保存当前获取的口袋钱
						currentPocketMoney = jsonObject.optInt("nowpocket");
						
						_appApplication.UserInfo.CurrentUserData.PocketMoneyInfos.TotalIn = jsonObject.optLong("ti"); 
						_appApplication.UserInfo.CurrentUserData.PocketMoneyInfos.TotalOut = jsonObject.optLong("to"); 
						_appApplication.UserInfo.CurrentUserData.PocketMoneyInfos.TotalEarned = jsonObject.optLong("te"); 
						_appApplication.UserInfo.CurrentUserData.PocketMoneyInfos.AvailableMoney = jsonObject.optLong("am"); 
						_appApplication.UserInfo.CurrentUserData.PocketMoneyInfos.DayMaxWithdraw = jsonObject.optLong("dmw");
					}
				}
			}
			catch (Exception ex) {
				//不处理
			}
			
			//保存本地学习资料
			_appApplication.SaveLocalUserData();
			
			//如果没能在6秒内完成远程调用，则等下次再同步
			MainActivity.SendSynchronizeData(true, 6000, 6000, 6000);
			
			return currentPocketMoney;
		}
	}
	
	/**
	 * Stops the countdown on every attached TestSpellItem page; pooled pages are not visited.
	 */
	public void EndCountDownTime(){
		for(int i=0; i<_activity.testContentViewPager.getChildCount(); i++){
			View v = _activity.testContentViewPager.getChildAt(i);
			if(v == null) continue;
			
			if(v instanceof TestSpellItem){
				TestSpellItem item = (TestSpellItem)v;
				item.EndCountDownTime();
			}
		}
	}
	
	public String GetWordName(){
		return this.currentWordName;
	}
	
	/**
	 * Counts up and wraps at 10000000 to 0, so after 9999999 the next call returns 0.
	 */
	public static int GetItemUniqId(){
		_itemUniqId++;
		
		if(_itemUniqId >= 10000000){//防止整数溢出
			_itemUniqId = 0;
		}
		
		return _itemUniqId;
	}
	
	/**
	 * Pooled pages are no longer children of the pager, so both the pool and the attached pages
	 * are visited to stop every item.
	 */
	public void StopAllItemProc(){
		if(this.contentList != null){
			for(int i=0; i<this.contentList.size(); i++){
				this.contentList.get(i).StopItemProc();
			}
		}
		
		if(this.pagers != null){
			for(int i=0; i<this.pagers.getChildCount(); i++){
				if(this.pagers.getChildAt(i) != null && this.pagers.getChildAt(i) instanceof TestSpellItem){
					((TestSpellItem)this.pagers.getChildAt(i)).StopItemProc();
				}
			}
		}
	}
}
