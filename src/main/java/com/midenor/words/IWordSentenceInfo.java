/*
 * Three indexed sentence groups of a word, each with its own count: orical sentences with an
 * explanation and audio name, useful sentences with an explanation, and grammar points with an
 * example sentence and its explanation. The Add methods take no text, so content can only be given
 * through the index-based setters. Each group clears and removes on its own, and every mutator
 * returns IWordInfo.
 */
package com.midenor.words;

public interface IWordSentenceInfo {
	/**
	 * The three counts are separate, so an index that is valid for one group says nothing about
	 * the others.
	 */
	public int GetOricalSentenceSum();
	public int GetUsefulSentenceSum();
	public int GetGrammarPointSum();

	public String GetOricalSentence(int index);
	public String GetOricalSentenceExplanation(int index);
	public String GetOricalSentenceAudioName(int index);
	public IWordInfo AddOricalSentence();
	public IWordInfo SetOricalSentence(int index, String sentence);
	public IWordInfo SetOricalSentenceExplanation(int index, String explanation);
	public IWordInfo SetOricalSentenceAudioName(int index, String name);
	public IWordInfo RemoveOricalSentence(int index);
	public IWordInfo ClearOricalSentences();

	public String GetUsefulSentence(int index);
	public String GetUsefulSentenceExplanation(int index);
	public IWordInfo AddUsefulSentence();
	public IWordInfo SetUsefulSentence(int index, String sentence);
	public IWordInfo SetUsefulSentenceExplanation(int index, String explanation);
	public IWordInfo RemoveUsefulSentence(int index);
	public IWordInfo ClearUsefulSentences();

	public String GetGrammarPoint(int index);
	public String GetGrammarSentence(int index);
	public String GetGrammarSentenceExplanation(int index);
	public IWordInfo AddGrammarPoint();
	public IWordInfo SetGrammarPoint(int index, String sentence);
	public IWordInfo SetGrammarSentence(int index, String sentence);
	public IWordInfo SetGrammarSentenceExplanation(int index, String explanation);
	public IWordInfo RemoveGrammarPoint(int index);
	public IWordInfo ClearGrammarPoints();
}
