/*
 * Holds one grammar point with an example sentence and an explanation, each initialised non-null.
 */
package com.midenor.words;

public class Grammar {
    public String GrammarPoint = new String();
    public String Sentence = new String();
    public String Explanation = new String();
}
