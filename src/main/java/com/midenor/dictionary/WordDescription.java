/*
 * Pairs a word with its note. The no-argument constructor leaves both as empty strings, and the
 * two-argument constructor stores whatever it is given, null included.
 */
package com.midenor.dictionary;

/*
 * 词语及其备注说明
*/
public class WordDescription
{

    //词语
    public String WordName = new String();
    //备注说明
    public String Description = new String();


    public WordDescription()
    {
    }

    public WordDescription(String wordName, String description)
    {
        this.WordName = wordName;
        this.Description = description;
    }
}
