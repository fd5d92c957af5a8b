/*
 * Holds one level-test report: who took the test, when, how long it took, how many words it used,
 * and the text results.
 */
package com.midenor.dictionary;

//定义一个英语水平测试的测试报告信息；
public class LevelTestReportInfo
{
	// 用户名称；
	public String UserName;
	
	// 记录测试的用户的用户 Id
	public long UserId;
	
	// 测试的时间戳；
	public long TimeStamp; 
	
	// 测试所用的时间，单位是秒；
	public int UseTimeSecond;
	
	// 涉及到的单词数；
	public int WordSum;
	
	// 测试等级相关；
	public String LevelString;
	
	// 测试结果描述；
	public String TestResult;
	
	// 测试结果分析；
	public String TestAnalysis;
	
	// 学习建议；
	public String StudySuggest;

	/**********************************************************************************/
	/**
	 *  默认构造函数
	 */
	/**********************************************************************************/
	public LevelTestReportInfo()
	{
		// Strings start empty and numbers at zero, so an unfilled report has no null fields.
		UserName = "";
		UserId = 0;
		TimeStamp = 0;
		UseTimeSecond = 0;
		WordSum = 0;
		LevelString = "";
		TestResult = "";
		TestAnalysis = "";
		StudySuggest = "";
	}
}
