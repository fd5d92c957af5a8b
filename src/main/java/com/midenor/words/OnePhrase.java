/*
 * Four-string record of one phrase, its explanation, an example sentence and that sentence's
 * explanation, all empty at start.
 */
package com.midenor.words;

public class OnePhrase
{
	public String Phrase = new String();
	public String PhraseExplanation = new String();
    public String Sentence = new String();
    public String Explanation = new String();
};
