/*
 * Builds word lists for study screens from a user's learning records (LearnInfos) and the current
 * word book. Most methods walk LearnInfos, skip null records, and filter them in one of two ways:
 * by first-learned date (FirstRememberDate, compared as an int date from Tools) or by last right
 * or wrong timestamp. Matching word names are collected once each, in first-seen order. A null
 * user or record list returns null, and no matches return an empty list. The book methods compare
 * the records with the book's keys, and the unlearned list is built from the all-words and
 * learned-words methods. The anti-forget method sorts records by due time and picks due words up
 * to a daily quota, less what was already reviewed today.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.UserData;
import com.midenor.config.UserInformation;
import com.midenor.dictionary.WordBook;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.tools.Tools;
import com.midenor.words.LearnStatusAttributeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//业务工具类，放置一些用的到的业务工具函数
public class BizTools {
	//--------------------------------------用户-----------------------------------------
	//获取当前用户信息
	public static UserData getCurrentUserData(MideNorApplication mainAppInfo)	{
		// Walks the chain application, then UserInfo, then CurrentUserData, and returns null at
		// the first missing link, so callers need only one null check on the result.
		if(mainAppInfo == null)
			return null;
		
		if(mainAppInfo.UserInfo == null)
			return null;
		
		if(mainAppInfo.UserInfo.CurrentUserData == null)
			return null;
		
		return mainAppInfo.UserInfo.CurrentUserData;
	}
	//------------------------------------防遗忘机制相关-----------------------------------
	//产生防遗忘单词列表
	public static List<String> getAntiForgetWords(UserData currentUserData,int maxCount)	
	{
		// A null user or null record list gives null; a user with no records gets an empty list.
		if(currentUserData == null)
			return null;
		if(currentUserData.LearnInfos == null)
			return null;
		List<String> antiForgetWords = new ArrayList<String>();
		
		// Sorts a new list, so the user's own LearnInfos order is left unchanged; the earliest
		// NextMemorizeTime comes first.
		List<LearnInfoWordItem> learnItemsSorted = new ArrayList<LearnInfoWordItem>();
		learnItemsSorted.addAll(currentUserData.LearnInfos);
		//按应复习时间进行排序
		Collections.sort(learnItemsSorted,new Comparator<LearnInfoWordItem>(){
			public int compare(LearnInfoWordItem arg0, LearnInfoWordItem arg1) {				
				// Long.compare orders any pair of long times correctly, where subtracting them and
				// casting to int could overflow.
				return Long.compare(arg0.NextMemorizeTime, arg1.NextMemorizeTime);
			}        	
	    });
		
		int wordsCount = learnItemsSorted.size();
		// reviewWordsCount becomes the smaller of maxCount and the record count, which keeps the
		// index loop below inside the list.
		int reviewWordsCount = maxCount;
		if(learnItemsSorted.size() <= maxCount)
			reviewWordsCount = wordsCount;
		
		//今天已经复习的单词个数
		long todayLong = Tools.getTodayLong();
		// Counts records answered today, right or wrong, strictly after the todayLong boundary;
		// these use up part of the quota. With maxCount 20, 50 records and 5 answered today,
		// needLearnCount becomes 15.
		int todayMemorized = 0;
		for(int i=0;i<learnItemsSorted.size();i++){
			if(learnItemsSorted.get(i) != null){
				if(learnItemsSorted.get(i).LastMemorizeTime > todayLong
						|| learnItemsSorted.get(i).LastWrongTime > todayLong)
					todayMemorized++;
			}
		}
		
		//还得复习的单词个数
		int needLearnCount = reviewWordsCount - todayMemorized;
			
		// Boundary for "due": a record is picked only if its NextMemorizeTime is before this
		// value.
		long tomorrowLong = Tools.getTomorrowLong();
		
		//挑出复习单词
		if(needLearnCount > 0){
			// Scans only the first needLearnCount records, which are the earliest due. Records in
			// that range that were answered today or are not yet due are skipped, not replaced, so
			// fewer words than needLearnCount can come back. A zero or negative count gives an
			// empty list.
			for(int i=0;i<needLearnCount;i++){
				if(learnItemsSorted.get(i) != null){
					if(learnItemsSorted.get(i).LastMemorizeTime <= todayLong
							&& learnItemsSorted.get(i).LastWrongTime <= todayLong
							&& learnItemsSorted.get(i).NextMemorizeTime < tomorrowLong){
						antiForgetWords.add(learnItemsSorted.get(i).WordName);//防遗忘单词中不包含今天正确，错误，及下次应该复习时间为未来的单词
					}
				}
			}
		}
		
		return antiForgetWords;
	}
	
	//-----------------------------------------------单词表相关-------------------------------------
	//获取最近N天学习的单词，0表示今天,1表示昨天,2表示前天,以此类推......
	public static List<String> getRecentLearnWords(UserData userData,int days)	
	{
		// days 0 means today only; a negative value returns null.
		if(userData == null || days < 0)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> recentLearnWords = new ArrayList<String>();
		
		// Keeps words whose first-learned int date is on or after the date days back, so days 1
		// covers yesterday and today.
		int DayBeforeDate = Tools.getIntDateBefore(days);
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				// The contains check keeps each word once, at the position of its first matching
				// record.
				if(learnItems.get(i).FirstRememberDate >= DayBeforeDate && !recentLearnWords.contains(learnItems.get(i).WordName))
					recentLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return recentLearnWords;
	}
	
	//获取最近N天学习的但错误的单词
	public static List<String> getRecentWrongWords(UserData userData,int days)	
	{
		if(userData == null || days < 0)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> recentLearnWords = new ArrayList<String>();
		
		// Uses a long timestamp boundary, because LastWrongTime is a timestamp. A word needs at
		// least one wrong answer and a last wrong time on or after this boundary.
		long dayBefore= Tools.getDayLongBefore(days);
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				if(learnItems.get(i).TotalWrongTimes > 0 
						&& learnItems.get(i).LastWrongTime >= dayBefore 
						&& !recentLearnWords.contains(learnItems.get(i).WordName))
					recentLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return recentLearnWords;
	}
	
	//获取已经学习的单词
	public static List<String> getAllLearnWords(UserData userData)	
	{
		if(userData == null)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> AllLearnWords = new ArrayList<String>();			
		// Every non-null record counts, so the result is the distinct word names across all of
		// LearnInfos.
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				if(!AllLearnWords.contains(learnItems.get(i).WordName))
					AllLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return AllLearnWords;
	}
	
	//获取学习错误的单词
	public static List<String> getAllWrongWords(UserData userData)	
	{
		if(userData == null)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> AllLearnWords = new ArrayList<String>();			
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				// Any record with a wrong count above zero qualifies, however long ago the mistake
				// was.
				if(learnItems.get(i).TotalWrongTimes > 0 && !AllLearnWords.contains(learnItems.get(i).WordName))
					AllLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return AllLearnWords;
	}
	
	//获取昨天已经学习的单词
	public static List<String> getYestodayLearnWords(UserData userData)	
	{
		if(userData == null)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> AllLearnWords = new ArrayList<String>();
		
		int yestoday = Tools.getYestodayIntDate();
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				// Exact match on yesterday's int date, so words first learned today are not
				// included.
				if(learnItems.get(i).FirstRememberDate == yestoday && !AllLearnWords.contains(learnItems.get(i).WordName))
					AllLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return AllLearnWords;
	}
	
	//获取本周已经学习的单词
	public static List<String> getThisWeekLearnWords(UserData userData)	
	{
		if(userData == null)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> AllLearnWords = new ArrayList<String>();
		
		int mondayIntDate = Tools.getThisWeekMondayIntDate();
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				// Open-ended from this week's Monday int date, so it includes today.
				if(learnItems.get(i).FirstRememberDate >= mondayIntDate && !AllLearnWords.contains(learnItems.get(i).WordName))
					AllLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return AllLearnWords;
	}
	
	//获取上周已经学习的单词
	public static List<String> getLastWeekLearnWords(UserData userData)	
	{
		if(userData == null)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> AllLearnWords = new ArrayList<String>();
		
		int mondayIntDate = Tools.getThisWeekMondayIntDate();
		int preWeekMondayIntDate =  Tools.getPreWeekMondayIntDate();
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				// Half-open range from last week's Monday up to but not including this Monday. It
				// adjoins the this-week and before-last-week ranges, so a single record falls into
				// at most one of them.
				if(learnItems.get(i).FirstRememberDate >= preWeekMondayIntDate
						&& learnItems.get(i).FirstRememberDate < mondayIntDate
						&& !AllLearnWords.contains(learnItems.get(i).WordName))
					AllLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return AllLearnWords;
	}
	
	//获取上周之前已经学习的单词
		public static List<String> getBeforeLastWeekLearnWords(UserData userData)	
		{
			if(userData == null)
				return null;
			if(userData.LearnInfos == null)
				return null;
			List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
			if(learnItems == null)
				return null;
			
			List<String> AllLearnWords = new ArrayList<String>();
			
			int preWeekMondayIntDate =  Tools.getPreWeekMondayIntDate();
			int beforeLastWeekMondayIntDate =  Tools.getBeforeLastWeekMondayIntDate();
			for(int i=0;i<learnItems.size();i++){
				if(learnItems.get(i) != null){
					// Half-open range from the Monday of the week before last up to last week's
					// Monday; anything older is not returned by any of these methods.
					if(learnItems.get(i).FirstRememberDate >= beforeLastWeekMondayIntDate
							&& learnItems.get(i).FirstRememberDate < preWeekMondayIntDate
							&& !AllLearnWords.contains(learnItems.get(i).WordName))
						AllLearnWords.add(learnItems.get(i).WordName);
				}
			}
			
			return AllLearnWords;
		}
		
	//获取今天已经复习的单词
	public static List<String> getTodayReviewWords(UserData userData)	
	{
		if(userData == null)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> AllLearnWords = new ArrayList<String>();
		
		// A record counts if either its last right or last wrong time is at or after today's start
		// value (inclusive, unlike the strict check in the anti-forget count). The first-learned
		// date is not checked here.
		long startTime = Tools.getTodayLong();
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) == null)
				continue;			
			
			long MemorizeTime = userData.LearnInfos.get(i).LastMemorizeTime;
			long WrongTime = userData.LearnInfos.get(i).LastWrongTime;
			if(MemorizeTime >= startTime || WrongTime >= startTime){
				if(!AllLearnWords.contains(learnItems.get(i).WordName))
					AllLearnWords.add(userData.LearnInfos.get(i).WordName);
			}
		}
		
		return AllLearnWords;
	}
	
	
	//获取今天已经学习和复习的单词
	public static List<String> getTodayLearnReviewWords(UserData userData)	
	{
		if(userData == null)
			return null;
		if(userData.LearnInfos == null)
			return null;
		List<LearnInfoWordItem> learnItems = userData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> AllLearnWords = new ArrayList<String>();
		
		int todayIntDate =Tools.getTodayIntDate();
		long todayLongValue = Tools.getTodayLong();
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) == null)
				continue;
			// Two separate tests: first learned today by int date, or answered today by timestamp.
			// The second contains check stops a word that passes both tests from being added
			// twice.
			if(learnItems.get(i).FirstRememberDate >= todayIntDate
					&& !AllLearnWords.contains(learnItems.get(i).WordName)){
				AllLearnWords.add(learnItems.get(i).WordName);
			}
			
			long MemorizeTime = learnItems.get(i).LastMemorizeTime;
			long WrongTime = learnItems.get(i).LastWrongTime;
			if(MemorizeTime >= todayLongValue
					|| WrongTime >= todayLongValue){
				if(!AllLearnWords.contains(learnItems.get(i).WordName))
					AllLearnWords.add(learnItems.get(i).WordName);
			}
		}
		
		return AllLearnWords;
	}
	
	//获取当前词书所有的单词
	public static List<String> getCurrenbBookAllWords(MideNorApplication mainAppInfo)	
	{
		// Expects a non-null mainAppInfo; null comes back only when BookIndexDic is absent, and
		// otherwise the index's key list is returned directly.
		if(mainAppInfo.BookIndexDic == null)
			return null;
		
		List<String> AllLearnWords = mainAppInfo.BookIndexDic.GetKeys();
		
		return AllLearnWords;
	}
		
	//获取当前词书已经学习的单词
	public static List<String> getCurrenbBookLearnedWords(MideNorApplication mainAppInfo)	
	{
		if(mainAppInfo.UserInfo == null)
			return null;
		if(mainAppInfo.UserInfo.CurrentUserData == null)
			return null;
		if(mainAppInfo.UserInfo.CurrentUserData.LearnInfos == null)
			return null;
		if(mainAppInfo.BookIndexDic == null)
			return null;
			
		// The book index keys limit the result to this book; records for words from other books
		// are left out.
		List<String> keySet = mainAppInfo.BookIndexDic.GetKeys();
		if(keySet == null)
			return null;
		
		List<LearnInfoWordItem> learnItems = mainAppInfo.UserInfo.CurrentUserData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> learnedWords = new ArrayList<String>();			
		for(int i=0;i<learnItems.size();i++){
			if(learnItems.get(i) != null){
				// Keeps each record word that is also a book key, once each, in record order.
				if( keySet.contains(learnItems.get(i).WordName)
						&& !learnedWords.contains(learnItems.get(i).WordName))
					learnedWords.add(learnItems.get(i).WordName);
			}
		}
		
		return learnedWords;
	}
	
	//获取当前词书未学习的单词
	public static List<String> getCurrenbBookUnLearnedWords(MideNorApplication mainAppInfo)	
	{
		// Both lists come from the methods above, so the null rules of both apply here.
		List<String> AllLearnWords = getCurrenbBookAllWords(mainAppInfo);
		List<String> learnedWords = getCurrenbBookLearnedWords(mainAppInfo);
		
		if(AllLearnWords == null)
			return null;
		
		// A null learned list (no user or no records) makes the whole book count as unlearned, and
		// the all-words list itself is returned, not a new list.
		if(learnedWords == null)
			return AllLearnWords;
		
		List<String> unLearnedWords = new ArrayList<String>();			
		for(int i=0;i<AllLearnWords.size();i++){
			if(AllLearnWords.get(i) == null)
				continue;
			
			// Keeps book words with no learning record, in book key order, dropping null keys and
			// repeats.
			if(!learnedWords.contains(AllLearnWords.get(i)) 
					&& !unLearnedWords.contains(AllLearnWords.get(i)))
				unLearnedWords.add(AllLearnWords.get(i));
			
		}
		
		return unLearnedWords;
	}
	
	//获取当前词书所有未记住的词，非学习单词也算
	public static List<String> getCurrenbBookUnremembered(MideNorApplication mainAppInfo)
	{
		if(mainAppInfo.UserInfo == null)
			return null;
		
		if(mainAppInfo.UserInfo.CurrentUserData == null)
			return null;
		
		if(mainAppInfo.UserInfo.CurrentUserData.Config == null)
			return null;
		
		if(mainAppInfo.UserInfo.CurrentUserData.LearnInfos == null)
			return null;
		
		// Takes its keys from the word book that MainActivity.GetNewestWordBook returns for the
		// configured CurrentWordList, not from BookIndexDic as the methods above do.
		WordBook currentWordBook = 
				MainActivity.GetNewestWordBook(mainAppInfo.UserInfo.CurrentUserData.Config.CurrentWordList);
		if(currentWordBook == null || currentWordBook.Capters == null)
			return null;
		
		List<String> AllLearnWords = currentWordBook.GetKeys();
		
		//获取所有学习记录
		List<LearnInfoWordItem> learnItems = mainAppInfo.UserInfo.CurrentUserData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> unRemembered = new ArrayList<String>();	
		for(int i=0;i<AllLearnWords.size();i++){			
			// Looks up the record for each book word; a word never studied has no record and
			// counts as not remembered.
			LearnInfoWordItem tmpItem = Tools.FindLearnInfoByWordName(learnItems, AllLearnWords.get(i));
			
			if(tmpItem == null){//没有当成未记住
				if(!unRemembered.contains(AllLearnWords.get(i)))
					unRemembered.add(AllLearnWords.get(i));
				
				continue;
			}
				
			// LearnStatus is a bit set. A word is kept only when neither the IsRemembered bit nor
			// the IsMasted bit is set; for example, a record with only IsMasted set gives mstatus
			// > 0, so the word is left out.
			int rstatus = tmpItem.LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue();
			boolean IsRemember = rstatus > 0? true : false;
			
			int mstatus = tmpItem.LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue();
			boolean IsMasted = mstatus > 0? true : false;
			
			if(!IsRemember && !IsMasted && !unRemembered.contains(AllLearnWords.get(i))){
				unRemembered.add(AllLearnWords.get(i));
			}
		}
		
		return unRemembered;
	}
	
	//获取当前词书所有学习错误的词（如果是未学习单词不算）
	public static List<String> getCurrenbBookWrongWords(MideNorApplication mainAppInfo)
	{
		if(mainAppInfo.UserInfo == null)
			return null;
		
		if(mainAppInfo.UserInfo.CurrentUserData == null)
			return null;
		
		if(mainAppInfo.UserInfo.CurrentUserData.Config == null)
			return null;
		
		if(mainAppInfo.UserInfo.CurrentUserData.LearnInfos == null)
			return null;
		

		WordBook currentWordBook = 
				MainActivity.GetNewestWordBook(mainAppInfo.UserInfo.CurrentUserData.Config.CurrentWordList);
		if(currentWordBook == null || currentWordBook.Capters == null)
			return null;
		
		List<String> AllLearnWords = currentWordBook.GetKeys();
		
		//获取所有学习记录
		List<LearnInfoWordItem> learnItems = mainAppInfo.UserInfo.CurrentUserData.LearnInfos;	
		if(learnItems == null)
			return null;
		
		List<String> rememberedWords = new ArrayList<String>();	
		for(int i=0;i<AllLearnWords.size();i++){			
			LearnInfoWordItem tmpItem = Tools.FindLearnInfoByWordName(learnItems, AllLearnWords.get(i));
				
			// Unlike the method above, book words with no record are skipped. The result holds
			// only studied words with neither status bit set; wrong-answer counts are not read.
			if(tmpItem == null)
				continue;
			
			int rstatus = tmpItem.LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue();
			boolean IsRemember = rstatus > 0? true : false;
			
			int mstatus = tmpItem.LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue();
			boolean IsMasted = mstatus > 0? true : false;
			
			if(!IsRemember && !IsMasted && !rememberedWords.contains(AllLearnWords.get(i))){
				rememberedWords.add(AllLearnWords.get(i));
			}
		}
		
		return rememberedWords;
	}
}
