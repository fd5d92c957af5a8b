/*
 * Similiar-spelling list of a word: whole-list, count and indexed reads, plus clear, add and
 * remove by index or by text, all returning IWordInfo.
 */
package com.midenor.words;

import java.util.List;

public interface IWorsSimiliarSpellingInfo {
	public List<String> GetSimiliarSpellings();
	public int GetSimiliarSpellingSum();
	public String GetSimiliarSpelling(int index);
	public IWordInfo ClearSimiliarSpellings();
	public IWordInfo AddSimiliarSpelling(String spelling);
	public IWordInfo RemoveSimiliarSpelling(int index);
	public IWordInfo RemoveSimiliarSpelling(String spelling);
}
