/*
 * Sentence tagged with a SentenceTypeEnum kind, starting as Empty with empty texts.
 */
package com.midenor.words;

public class SentenceNode
{
	public SentenceTypeEnum Type = SentenceTypeEnum.Empty;
	public String Sentence = "";
	public String SentenceExplanation = "";
};
