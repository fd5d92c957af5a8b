/*
 * Holds one test's outcome: a word count plus level, result, analysis and suggestion texts,
 * without any user or timing fields.
 */
package com.midenor.dictionary;

//Midenor 英语水平测试的相关类；
//定义一次测试的测试结果；
public class LevelTestResult
{
	// 测试所用的词语数量；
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
	public LevelTestResult()
	{
		 // Every field starts empty or zero rather than null.
		 WordSum = 0;
		 LevelString = "";
		 TestResult = "";
		 TestAnalysis = "";
		 StudySuggest = "";
	}
}
