/*
 * Keeps a word's related words as a string list that can be read whole, by count or by index.
 * Every change returns IWordInfo, so calls can be chained.
 */
package com.midenor.words;

import java.util.List;

public interface IRelatedWordInfo {
	public List<String> GetRelatedWords();
	public int GetRelatedWordSum();
	public String GetRelatedWord(int index);
	public IWordInfo ClearRelatedWords();
	public IWordInfo AddRelatedWord(String related);
	public IWordInfo RemoveRelatedWord(int index);
	public IWordInfo RemoveRelatedWord(String related);
}
