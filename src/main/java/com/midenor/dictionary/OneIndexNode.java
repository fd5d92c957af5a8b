/*
 * Holds one word's record: its text, pronunciation, brief explanation, syllables, sentence type
 * and example sentence, a memorizing aid with notes, group and chapter ids, a joke and picture,
 * several int counters, and review counters and timestamps. All fields are public and set directly
 * by callers. The constructor only gives them neutral starting values.
 */
package com.midenor.dictionary;

import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

//单词的索引节点；
public class OneIndexNode
{
	// 三大基石 ------------------
	// 1- 本单词语；
	public String Word;
	
	// 2- 音标
	public String Pronunciation; 
	
	// 3- 简要解释
	public String BriefExplanation;
	
	//4-单词英文原文的 （音节划分） 拼读；
	public String Syllable;
	
	// 5- 单词生成的句子类型；
	public SentenceTypeEnum SentenceType;

	// 6- 相关的英文句子；
	public String EnglishSentence;
	
	// 6_1- 相关的英文句子的解释；
	public String SentenceExplanation;
	
	// 关联类型 --------------------
	// 7- 关联的方式；
	public MemorizeWaysEnum MemorizeWayType;
	
	// 8- 关联的注释；
	public String MemorizeWayDescription;
	
	// 7_1 开始 --------
	// 9- 词语的所属词性；
	public int GengerTypes;
	
	// 10- 所属本单词组中的 id；
	public int GroupId;
	
	// 12- 关联段子
	public String Joke;
	
	// 13- 关联图片
	public String PicName;	
	
	// 14- 段子被赞的数量
	public int UserIdForJoke;
	
	// 15- 图片被赞的数量；
	public int UserIdForPic;
	
	// 16- 关联的方式，被赞的数量；
	public int UserIdForMemoryWay;
		
	// 17- 例句，被赞的数量
	public int UserIdForSentence;
	
	// 18- 例句释意，被赞的数量
	public int UserIdForExplanation;
	
	// 7_1 结束 --------
	
	// 单词遗忘模块 ----------------
	// 记录单词学习状态；
	public int LearnStatus;
	
	// 已经记忆的次数；
	public int MemorizedTimes;
	
	// 总共记忆的次数；
	public int TotalMemorizedTimes;
	
	// 下一个应该复习的时间戳
	public long NextMemorizeTime;
	
	// 最近一次复习的时间戳
	public long LastMemorizeTime;
	
	// 单词累计被混淆的次数；
	public int TotalWrongTimes;
	
	// 最近一次被混淆的时间戳
	public long LastWrongTime;
	
	
	// 本单词语所属的 Capter Id
	public int CapterId;
	
	public OneIndexNode()
	{
		// Text fields start empty rather than null.
		Word = "";
		Pronunciation = "";
		BriefExplanation = "";
		Syllable = "";
		// The two enum fields start as SentenceTypeEnum.Empty and MemorizeWaysEnum.Association, so
		// a new node never has a null enum in them.
		SentenceType = SentenceTypeEnum.Empty;
		EnglishSentence = "";
		SentenceExplanation = "";
		MemorizeWayType = MemorizeWaysEnum.Association;
		MemorizeWayDescription = "";
		GengerTypes = 0;
		GroupId = 0;
		Joke = "";
		PicName = "";
		UserIdForJoke = 0;	
		UserIdForPic = 0;
		UserIdForMemoryWay = 0;	
		UserIdForSentence = 0;	
		UserIdForExplanation = 0;
		// Review counters and timestamps all start at 0.
		LearnStatus = 0;
		MemorizedTimes = 0;
		TotalMemorizedTimes = 0;
		NextMemorizeTime = 0;		
		LastMemorizeTime = 0;
		TotalWrongTimes = 0;
		LastWrongTime = 0;
		CapterId = 0;
	}
}
