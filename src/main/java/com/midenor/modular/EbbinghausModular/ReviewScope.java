/*
 * Builds the list of review choices that callers address by index: four fixed recent-time labels,
 * then one numbered label per study unit. It also turns an index into a word list. Indexes below
 * four select words whose last memorize time falls between a start date and now, read from the
 * current user's learn records. Higher indexes select a study group's words, or the whole study
 * dictionary in filter mode. GetListIndexByGroupIndex and GetReviewString rely on the same layout,
 * with the fixed labels first.
 */
package com.midenor.modular.EbbinghausModular;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ReviewScope {
	/**
	 * Position matters: entries 0 to 3 are matched in GetBeginReviewScopeTime to today, two days,
	 * one week and one month.
	 */
	public static String[] UsefulReviewScopes = null;

	static {
		UsefulReviewScopes = new String[] { "今日所学单词", "近两日所学单词", "近一周所学单词",
				"近一月所学单词" };
	}

	/** 设置表中标题名称，根据索引获取 **/
	public static List<String> GetReviewStringList(int totalGroup) {
		List<String> retStringList = new ArrayList<String>();

		int UsefulReviewScopesLength = UsefulReviewScopes.length;

		for (int i = 0; i < UsefulReviewScopesLength; i++) {
			retStringList.add(UsefulReviewScopes[i]);
		}

		// 剩余的就是单元了，因为这部分主要用来学习
		for (int i = 0; i < totalGroup; i++) {
			// Example: totalGroup 2 gives the four fixed labels, then 第1单元 and 第2单元, six entries
			// in all, with unit numbers starting at 1.
			retStringList.add("第" + String.valueOf(i+1) + "单元");
		}

		return retStringList;
	}

	/** 随机打乱全局列表字符串 **/
	public static List<String> RandomSort(List<String> tempList) {
		if (tempList == null)
			return tempList;
		// Shuffles in place and returns the same list object.
		Collections.shuffle(tempList);
		return tempList;
	}

	/** 获取有效时间段 **/
	private static Date GetBeginReviewScopeTime(String currentReviewScope) {
		// 设置要取得所有单词的日期
		if (Tools.IsNullOrEmpty(currentReviewScope))
			return new Date();

		// Counts from local midnight today. Two days steps back one day, one week six days and one
		// month one calendar month, so each range includes today. An empty scope gives the current
		// moment, and an unknown one gives midnight today.
		Date currentTime = new Date();
		Date finalTime = new Date(currentTime.getYear(),
				currentTime.getMonth(), currentTime.getDate(), 0, 0, 0);

		GregorianCalendar ca = new GregorianCalendar();
		ca.setTime(finalTime);

		if (currentReviewScope.equals(UsefulReviewScopes[0]))
			return finalTime;
		else if (currentReviewScope.equals(UsefulReviewScopes[1])) {
			ca.add(ca.DATE, -1);
			return ca.getTime();
		} else if (currentReviewScope.equals(UsefulReviewScopes[2])) {
			ca.add(ca.DATE, -6);
			return ca.getTime();
		} else if (currentReviewScope.equals(UsefulReviewScopes[3])) {
			ca.add(ca.MONTH, -1);
			return ca.getTime();
		}

		return finalTime;
	}

	/** 根据起始时间获取相应的复习列表 **/
	public static List<String> GetReviewScopeListByBeginTime(MideNorApplication app,
			Date beginTime, Date endTime) {
		// Null means the user's learn records are missing or empty, while an empty list means
		// records exist but none fall in the range.
		if (app == null)
			return null;
		if (app.UserInfo == null)
			return null;
		if (app.UserInfo.CurrentUserData == null)
			return null;

		// 判断用户的学习信息是否已经加载
		if (app.UserInfo.CurrentUserData.LearnInfos == null)
			return null;

		// 判断用户学习信息中的元素数量
		if (app.UserInfo.CurrentUserData.LearnInfos.size() == 0)
			return null;

		List<String> tempWordStatusList = new ArrayList<String>();

		long beginTicks = beginTime.getTime();
		long endTicks = endTime.getTime();
		// 向复习集合中添加数据
		for (int i = 0; i < app.UserInfo.CurrentUserData.LearnInfos
				.size(); i++) {
			// The range is half-open: a record at exactly beginTime counts and one at endTime does
			// not, with both compared in milliseconds.
			if (app.UserInfo.CurrentUserData.LearnInfos
					.get(i).LastMemorizeTime >= beginTicks
					&& app.UserInfo.CurrentUserData.LearnInfos
							.get(i).LastMemorizeTime < endTicks)
				tempWordStatusList.add(app.UserInfo.CurrentUserData.LearnInfos
						.get(i).WordName);
		}
		return tempWordStatusList;
	}

	/** 根据索引获取复习列表 **/
	private static List<String> GetRecentReviewScope(MideNorApplication app,
			int index) {
		// The end time is now, so each scope runs from its start date up to the moment of the
		// call.
		return GetReviewScopeListByBeginTime(app, 
				GetBeginReviewScopeTime(UsefulReviewScopes[index]),
				new Date());
	}

	/** 根据学习计划获取复习列表 **/
	private static List<String> GetPlanReviewScope(MideNorApplication app,
			int index) {
		// In filter mode the study dictionary's keys are returned whatever the index. Otherwise
		// index 5, for example, maps to group 1, and an out-of-range group gives null.
		if(MainActivity.app.IsFilterMode())
		{
			if(MainActivity.app.StudyIndexDic!=null)
				return new ArrayList<String>(MainActivity.app.StudyIndexDic.GetKeys());			
		}
		else
		{
			int newIndex = index - UsefulReviewScopes.length;
			if (newIndex >= 0 && newIndex < app.StudyGroup.GetGroupSum())
				return app.StudyGroup.GetGroupWords(newIndex);
		}
		
		return null;
	}

	/** 根据索引获取所应该返回的列表 **/
	public static List<String> GetReviewScope(MideNorApplication app, int index) {
		// 无数据
		if (index < 0)
			return null;

		// 属于有效数据范围内
		else if (index >= 0 && index < UsefulReviewScopes.length)
			return GetRecentReviewScope(app, index);

		// 属于计划章节范围内
		else
			return GetPlanReviewScope(app, index);
	}

	/** 根据分组索引获取显示索引 **/
	public static int GetListIndexByGroupIndex(int groupIndex) {
		// Reverses the offset GetPlanReviewScope removes, so group 0 becomes list index 4.
		if (groupIndex < 0)
			return -1;
		return groupIndex + ReviewScope.UsefulReviewScopes.length;
	}
	
	/**
	 * 获取当前单元的对象名称
	 * @param totalGroup
	 *            单元总数
	 * @param index
	 *            当前所指向的索引序号
	 */
	public static String GetReviewString(int totalGroup,int index) {
		// Rebuilds the whole label list on each call; an index outside it, whether negative or
		// past the last unit, gives an empty string.
		List<String> reviewStringList = GetReviewStringList(totalGroup);
		if(reviewStringList == null || reviewStringList.size()<=0)
			return "";
		
		// 如果索引在可用范围内
		if(index >= 0 && index < reviewStringList.size())
		{
			return reviewStringList.get(index);
		}
		else
			return "";
	}
}
