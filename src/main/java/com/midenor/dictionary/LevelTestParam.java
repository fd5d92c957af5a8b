/*
 * Carries level-test settings: the range of word levels to draw from, the level of the next test
 * word, and a finished flag.
 */
package com.midenor.dictionary;

//Midenor 英语水平测试的相关类；
//定义测试时传输的参数；
public class LevelTestParam
{
	// 测试的取词等级的范围 [minLevel, maxLevel]
	public int minLevel;
	public int maxLevel;
	
	// 下一个测试的词级（意味着：下一个将取此级别的词语作为测试）；
	public int nextTestLevel;

	// 指示测试词语是否测试得差不多了；
	public boolean IsFinished;
	
	/**********************************************************************************/
	/**
	 *  默认构造函数
	 */
	/**********************************************************************************/
	public LevelTestParam()
	{
		// All three levels start at the value of WordLevelTypeEnum.One, so a new test begins with
		// the one-level range [One, One].
		minLevel = WordLevelTypeEnum.One.GetValue();
		maxLevel = WordLevelTypeEnum.One.GetValue();
		nextTestLevel = WordLevelTypeEnum.One.GetValue();
		IsFinished = false;
	}
}
