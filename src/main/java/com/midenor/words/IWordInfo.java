/*
 * Combines the fourteen word-entry facets listed below into one type. IWordJokeInfo and
 * IWordResource are not among them.
 */
package com.midenor.words;

public interface IWordInfo extends 
	IWordBaseInfo,
	IWordSentenceInfo,
	IWordPhraseInfo,
	IWordSynonymInfo,
	IWordAntonymInfo,
	IWorsSimiliarSpellingInfo,
	IWordTestInfo,
	IWordExtentionInfo,
	IWordLearnStatusInfo,
	IWordMemorizeInfo,
	ISamePronunciationWordInfo,
	ISameRootWordInfo,
	IRelatedWordInfo,
	IEdit {
	
}
