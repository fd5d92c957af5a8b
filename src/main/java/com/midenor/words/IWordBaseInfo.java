/*
 * Scalar fields of a word entry as getter and setter pairs: a GengerType int, the word text, its
 * pronunciation, icon names, the icon's PicAttributeEnum and a brief explanation. Each setter
 * returns IWordInfo, so one object can be filled through a single chain of calls.
 */
package com.midenor.words;

public interface IWordBaseInfo {
	public int GetGengerType();
	public IWordInfo SetGengerType(int value);
	
	public String GetWord();
	public IWordInfo SetWord(String word);
	
	public String GetPronunciation();
	public IWordInfo SetPronunciation(String pronunciation);

	public String GetIconName();
	public IWordInfo SetIconName(String name);
	
	public String GetIconPictureName();
	public IWordInfo SetIconPictureName(String name);
	
	public PicAttributeEnum GetIconAttribute();
	public IWordInfo SetIconAttribute(PicAttributeEnum attribute);
	
	public String GetBriefExplanation();
	public IWordInfo SetBriefExplanation(String explain);
}
