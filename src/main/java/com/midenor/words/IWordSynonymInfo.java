/*
 * Synonym list of a word, with whole, counted and indexed reads and chainable clear, add and
 * remove calls.
 */
package com.midenor.words;

import java.util.List;

public interface IWordSynonymInfo {
	public List<String> GetSynonyms();
	public int GetSynonymSum();
	public String GetSynonym(int index);
	public IWordInfo ClearSynonyms();
	public IWordInfo AddSynonym(String synonym);
	public IWordInfo RemoveSynonym(int index);
	public IWordInfo RemoveSynonym(String synonym);
}
