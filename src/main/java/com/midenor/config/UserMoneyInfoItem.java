package com.midenor.config;

/**
 * 用户的当前赚钱情况
 *
 */
public class UserMoneyInfoItem {
	/**
	 * 学习阶段
	 */	
	 public int StudyStage = 0;
	 /**
		 * 排名
		 */ 
	 public int Rank = 0;
	 /**
		 * 句型排名
		 */ 
	 public int PatternRank = 0;
	 /**
	  * 每天提现上限
	  */ 
	 public int MaxWithdrawOneDay = 0;
	 /**
		 * 父母转入的钱
		 */ 
	 public int MoneyParentsIn = 0;
	 	/**
		 * 软件赚的钱
		 */ 
	 public int MoneyStudyEarned = 0;	
	 /**
		 * 已经拿走的钱
		 */ 
	 public int MoneyWithdrawed = 0;	
	 /**
		 * 红包
		 */ 
	 public int MoneyHongbao = 0;	 
	 /**
		 * 彩蛋
		 */ 
	 public int MoneyColorEgg = 0;	 
	 
}
