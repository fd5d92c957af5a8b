/*
 * Extra text of a word: other spellings that share one info string, user notes, a tip, an
 * unregular translation and a related meaning group name. Setters return IWordInfo for chaining.
 */
package com.midenor.words;

import java.util.List;

public interface IWordExtentionInfo {
	public List<String> GetOtherSpellings();
	public String GetOtherSpellingInfo();
	public IWordInfo SetOtherSpellingInfo(String info);
	public IWordInfo ClearOtherSpelling();
	public IWordInfo AddOtherSpelling(String spelling);
	/**
	 * Other spellings have no indexed access, so removal goes by text only.
	 */
	public IWordInfo RemoveOtherSpelling(String spelling);
	
	public String GetUserNotes();
	public IWordInfo SetUserNotes(String notes);
	
	public String GetWordTip();
	public IWordInfo SetWordTip(String tip);
	
	public String GetUnregularTranslate();
	public IWordInfo SetUnregularTranslate(String translate);
	
	public String GetRelatedMeaningGroupName();
	public IWordInfo SetRelatedMeaningGroupName(String meaningName);
}
