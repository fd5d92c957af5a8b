/*
 * Records one right or wrong answer for a word or a letter in the current user's learn list and
 * schedules its next review. The two public entry points differ only in the list they pass to
 * SetMemorizeInfoCore, which finds or creates the entry and updates its counters, status bit and
 * due time. It then copies the values into app.BookIndexDic when one exists and notifies
 * app.asyncWordLoader.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.main.MideNorApplication;
import com.midenor.tools.Tools;
import com.midenor.words.LearnStatusAttributeEnum;

import java.util.List;

public class LearnInfoUpdater {
	/**
	 * Review gap in days, indexed by the consecutive-day remember count. Entries must stay below
	 * 25, because the day count is multiplied to milliseconds in int before it is added to now.
	 */
	private static int[] NextReviewIntervalDays = {
		1, 1, 1, 
		2, 2, 2, 
		3, 2, 3, 
		3, 
		5, 7, 15, 
		5, 7, 15, 
		5, 7, 15,
		5, 7, 15,
		5, 7, 15,
		5, 7, 15,
		
		15, 15, 15, 15,
		15, 15, 15, 15,
		15, 15, 15, 20};
	
	private static long getNextMemorizeTime(long now, int memorizedTimes) {
		int days;
		// Counts at or past the last index reuse the last entry. Example: a count of 4 gives 2
		// days, and a count of 39 or more gives 20.
		if (memorizedTimes >= NextReviewIntervalDays.length - 1) {
			days = NextReviewIntervalDays[NextReviewIntervalDays.length - 1];
		} else {
			days = NextReviewIntervalDays[memorizedTimes];
		}

		return now + days * 24 * 3600 * 1000;
	}

	private static void SetMemorizeInfoCore(MideNorApplication app,
			List<LearnInfoWordItem> Infos, final String name,
			boolean isRemembered) {
		if (Infos == null) {
			return;
		}
		if (Tools.IsNullOrEmpty(name)) {
			return;
		}

		LearnInfoWordItem memorizeWord = null;
		// An existing entry is reused; otherwise a new item with only WordName set is inserted and
		// filled in below.
		int nIndex = Tools.FindLearnInfoIndexByWordName(Infos, name);
		if (nIndex >= 0 && nIndex < Infos.size()) {
			memorizeWord = Infos.get(nIndex);
		}
		if (memorizeWord == null) {
			memorizeWord = new LearnInfoWordItem();
			memorizeWord.WordName = name;
			MideNorApplication.InsertLearnInfo(Infos, memorizeWord);
		}

		long todayLong = Tools.getTodayLong();
		memorizeWord.TimeStamp = System.currentTimeMillis();
		// Set once, on the first answer of either kind.
		if (memorizeWord.FirstRememberDate == 0) {
			memorizeWord.FirstRememberDate = Tools.getTodayIntDate();
		}
		if (isRemembered == true) {
			// Negative counters are clamped to 0 first. Example: a word at 3, last remembered
			// yesterday, moves to 4 and is due in NextReviewIntervalDays[4] = 2 days; remembered
			// again the same day it stays at 4.
			if (memorizeWord.MemorizedTimes < 0) {
				memorizeWord.MemorizedTimes = 0;
			}
			if (memorizeWord.TotalMemorizedTimes < 0) {
				memorizeWord.TotalMemorizedTimes = 0;
			}

			if (memorizeWord.MemorizedTimes > 0) {
				//
				// if last learn time is today,
				// then MemorizedTimes is no longer 0.
				// We think it is only learned for one day,
				// so should not increase MemorizedTimes.
				// But it increased TotalMemorizedTime.
				// 
				if (memorizeWord.LastMemorizeTime < todayLong) {
					memorizeWord.MemorizedTimes++;
				}
			} else {
				memorizeWord.MemorizedTimes++;
			}
			memorizeWord.TotalMemorizedTimes++;
			memorizeWord.LastMemorizeTime = Tools.getNowLong();
			memorizeWord.LearnStatus |= LearnStatusAttributeEnum.IsRemembered
					.GetValue();
			memorizeWord.NextMemorizeTime = getNextMemorizeTime(Tools.getNowLong(),
					memorizeWord.MemorizedTimes);
		} else {
			if (memorizeWord.MemorizedTimes < 0) {
				memorizeWord.MemorizedTimes = 0;
			}
			if (memorizeWord.TotalWrongTimes < 0) {
				memorizeWord.TotalWrongTimes = 0;
			}
			// A wrong answer restarts the streak at 0 and makes the word due today, so the next
			// right answer gets the 1-day gap again.
			memorizeWord.MemorizedTimes = 0;
			memorizeWord.TotalWrongTimes++;
			memorizeWord.LastWrongTime = Tools.getNowLong();
			memorizeWord.LearnStatus &= (~LearnStatusAttributeEnum.IsRemembered
					.GetValue());
			memorizeWord.NextMemorizeTime = Tools.getTodayLong();
		}
		// The index copy is refreshed only when a book index is loaded; the word loader is
		// notified either way.
		if(app.BookIndexDic != null){
			app.BookIndexDic.SetDynamicData(memorizeWord.WordName, 
					memorizeWord.LearnStatus, 
					memorizeWord.MemorizedTimes, 
					memorizeWord.TotalMemorizedTimes,
					memorizeWord.LastMemorizeTime,
					memorizeWord.NextMemorizeTime,
					memorizeWord.TotalWrongTimes,
					memorizeWord.LastWrongTime);
		}
		
		app.asyncWordLoader.SetWordIsRemembered(name, isRemembered);
	}

	public static void SetMemorizeInfoToWord(MideNorApplication app,
			final String name, boolean isRemembered) {
		SetMemorizeInfoCore(app, app.UserInfo.CurrentUserData.LearnInfos, name,
				isRemembered);
	}

	public static void SetMemorizeInfoToLetter(MideNorApplication app,
			final String name, boolean isRemembered) {
		SetMemorizeInfoCore(app, app.UserInfo.CurrentUserData.AZLetterInfos,
				name, isRemembered);
	}

}
