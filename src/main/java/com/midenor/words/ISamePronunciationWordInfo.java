/*
 * Declares a word's same-pronunciation list, readable whole, by count or by index. Its mutators
 * return IWordInfo, so calls can be chained.
 */
package com.midenor.words;

import java.util.List;

public interface ISamePronunciationWordInfo {
	public List<String> GetSamePronunciationWords();
	public int GetSamePronunciationWordSum();
	public String GetSamePronunciationWord(int index);
	public IWordInfo ClearSamePronunciationWords();
	public IWordInfo AddSamePronunciationWord(String same);
	public IWordInfo RemoveSamePronunciationWord(int index);
	public IWordInfo RemoveSamePronunciationWord(String same);
}
