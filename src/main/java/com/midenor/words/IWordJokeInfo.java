/*
 * Indexed joke sentences of a word. AddJoke takes no text, so the text can only be given through
 * SetJokeSentence by index.
 */
package com.midenor.words;

public interface IWordJokeInfo {
	public int GetJokeSum();
	public String GetJokeSentence(int index);
	public IWordInfo AddJoke();
	public IWordInfo SetJokeSentence(int index, String sentence);
	public IWordInfo RemoveJoke(int index);
	public IWordInfo ClearJokes();
}
