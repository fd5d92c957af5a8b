/*
 * Antonym list of a word: whole-list, count and indexed reads, plus add, clear and two removal
 * forms, all returning IWordInfo.
 */
package com.midenor.words;

import java.util.List;

public interface IWordAntonymInfo {
	public List<String> GetAntonyms();
	public int GetAntonymSum();
	public String GetAntonym(int index);
	public IWordInfo ClearAntonyms();
	public IWordInfo AddAntonym(String antonym);
	public IWordInfo RemoveAntonym(int index);
	public IWordInfo RemoveAntonym(String antonym);
}
