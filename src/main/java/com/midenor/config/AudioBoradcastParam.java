/*
 * Plain field holder describing one word's audio broadcast, from the word itself to its example
 * sentence and memory picture.
 */
package com.midenor.config;

import com.midenor.words.SentenceTypeEnum;

//音频播报参数
public class AudioBoradcastParam
{
	//单词
	public String Word;
	//音标信息
	public String Pronunciation;
	//解释
	public String BriefExplanation;
	//例句类别
	public SentenceTypeEnum SentenceType;
	//例句
	public String EnglishSentence;
	//例句翻译
	public String SentenceExplanation;
	//记忆图片
	public String PicName;

	/**
	 * Strings start as empty, not null, and SentenceType starts as Empty.
	 */
	public AudioBoradcastParam()
	{
		Word = "";
		Pronunciation = "";
		BriefExplanation = "";
		SentenceType = SentenceTypeEnum.Empty;
		EnglishSentence = "";
		SentenceExplanation = "";
		PicName = "";
	}
}
