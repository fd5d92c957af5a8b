/*
 * Holds one answer choice: an optional picture name, English and Chinese text, and a sentence
 * explanation.
 */
package com.midenor.dictionary;

//单个选项记录，包含四个字段
public class OneChoice
{
	//与选项对应的图片名称，没有则为空
	public String PicName;
    //英文内容
    public String EnglishContent;   //英文内容
    //中文内容
    public String ChineseContent;   //中文内容
    //句子译释，即句子解释
    public String SentenceExplanation;//句子译释
    
    /**********************************************************************************/
	/**
	 * 默认构造函数
	 */
	/**********************************************************************************/	
    public OneChoice()
    {
    	// Fields default to empty strings, so a choice without a picture has an empty PicName.
    	PicName = "";
        EnglishContent = "";
        ChineseContent = "";
        SentenceExplanation = "";
    }
    
    /**********************************************************************************/
   	/**
   	 * 根据传入的参数，构造一个实例；
   	 */
   	/**********************************************************************************/ 
    public OneChoice(String picName, String englishContent, String chineseContent, String sentenceExplanation)
    {
    	// Stores the strings as passed, with no null check. OnePatternDicNode.clone uses this
    	// constructor to copy a choice field by field.
    	PicName = picName;
    	EnglishContent = englishContent;
    	ChineseContent = chineseContent;
    	SentenceExplanation = sentenceExplanation;
    }

}
