/*
 * Holds a description and a list of word descriptions, both created empty instead of null.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class ContentNodeInfo
{
    public String Description;
    public List<WordDescription> Words;

    public ContentNodeInfo()
    {
        Description = new String();
        Words = new ArrayList<WordDescription>();
    }
}
