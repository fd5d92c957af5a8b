/*
 * Same-root word list of an entry, with count and indexed reads and chainable clear, add and
 * remove calls that return IWordInfo.
 */
package com.midenor.words;

import java.util.List;

public interface ISameRootWordInfo {
	public List<String> GetSameRootWords();
	public int GetSameRootWordSum();
	public String GetSameRootWord(int index);
	public IWordInfo ClearSameRootWords();
	public IWordInfo AddSameRootWord(String same);
	public IWordInfo RemoveSameRootWord(int index);
	public IWordInfo RemoveSameRootWord(String same);
}
