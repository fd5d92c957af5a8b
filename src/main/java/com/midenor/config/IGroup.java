/*
 * Grouping view over a word list: a word's group and position, the group count and boundaries, and
 * each group's words or range as a WordScope.
 */
package com.midenor.config;

import com.midenor.dictionary.IndexDictionary;

import java.util.List;

public interface IGroup
{
	IndexDictionary getDic();

	int GetGroupIndex(String word);

	int GetWordIndexInGroup(String word);

	/**
	 * 获得单词组总数
	 */
	int GetGroupSum();

	/**
	 * 获取组第一个索引在单词本中的索引
	 */
	int GetGroupFirstIndexInWholeList(int groupIndex);

	// 判断词汇是否为所在组的最后一个
	boolean IsLastOneOfGroup(String word);

	// 判断词汇是否为所在组的第一个
	boolean IsFirstOneOfGroup(String word);

	// 判断词汇是否在最后一组
	boolean IsLastGroup(String word);

	// 判断单词是否为单词书中最后一个
	boolean IsLastOne(int wordIndex);

	// 获取组单词
	List<String> GetGroupWords(int groupIndex);

	// 获取组范围
	WordScope GetGroupWordsScope(int groupIndex);
}
