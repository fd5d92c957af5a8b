package com.midenor.config;

/**
 * 用户赚钱情况参数
 *
 */
public class UserMoneyItemParam {
	/**
	 * 学习阶段
	 */
	public int ss = 0;
	/**
	 * 赚钱的测验次数
	 */
	public int testEarnedSum = 0;
	/**
	 * 是否学习完成
	 */
	public boolean isStudyFinished = false;
	/**
	 * 完成学习后学习天数
	 */
	public int studyDaysAfterFinish = 0;
	/**
	 * 该阶段已经记住的单词数量
	 */
	public int ssRememberedSum = 0;
	
	/**
	 * 该阶段总的单词数量
	 */
	public int ssWrodSum = 0;
	
	
	

}
