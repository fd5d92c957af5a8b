/*
 * Sentence record with an explanation and an audio name, all starting as empty strings.
 */
package com.midenor.words;

public class SentenceGroup {
	public String Sentence = new String();
    public String SentenceExplanation = new String();
    public String AudioName = new String();
}
