/*
 * One top-level meaning with its ordered sub-meanings, as MeaningDictionary stores it.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

// 一级意思
public class OneMeaning
{
	public String Meaning; // 一级意思，即本单词一种词性下的解释；
	public List<OneSubMeaning> SubMeanings; // 二级意思列表；
	
	public OneMeaning()
	{
		Meaning = new String();
		// Starts as an empty list, so sub-meanings can be appended immediately.
		SubMeanings = new ArrayList<OneSubMeaning>();
	}
}
