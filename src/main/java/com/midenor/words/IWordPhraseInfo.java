/*
 * Indexed phrases of a word, each with four texts: the phrase, its explanation, an example
 * sentence and that sentence's explanation, the same four fields OnePhrase holds. AddPhrase takes
 * no values, so the texts are set by index afterwards.
 */
package com.midenor.words;

public interface IWordPhraseInfo {
	public int GetPhraseSum();
	public String GetPhrase(int index);
	public String GetPhraseSentence(int index);
	public String GetPhraseExplanation(int index);
	public String GetPhraseSentenceExplanation(int index);
	public IWordInfo AddPhrase();
	public IWordInfo SetPhrase(int indext, String element);
	public IWordInfo SetPhraseSentence(int index, String sentence);
	public IWordInfo SetPhraseExplanation(int index, String explanation);
	public IWordInfo SetPhraseSentenceExplanation(int index, String explanation);
	public IWordInfo RemovePhrase(int index);
	public IWordInfo ClearPhrases();
}
