/*
 * Holds a word name and its explanation as two public strings. The no-argument constructor sets
 * both to empty strings, while the other stores whatever it is given, null included.
 */
package com.midenor.dictionary;

public class SimpleWordInfo
{
    public String WordName;
    public String Explanation;

    public SimpleWordInfo()
    {
        WordName = "";
        Explanation = "";
    }

    public SimpleWordInfo(String wordName, String explanation)
    {
        this.WordName = wordName;
        this.Explanation = explanation;
    }
}
