/*
 * Sentence kinds with codes 0 to 3. BuildFrom turns a stored code back into a constant.
 */
package com.midenor.words;

public enum SentenceTypeEnum {
	Empty(0),
	OricalSentence(1),
	UsefulSentence(2),
	GrammarSentence(3);
	
	private int value;

	private SentenceTypeEnum(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return this.value;
	}
	
	public static SentenceTypeEnum BuildFrom(int value) {
		if(value == OricalSentence.GetValue()) {
			return OricalSentence ;
		} else if(value == UsefulSentence.GetValue()) {
			return UsefulSentence ;
		} else if (value == GrammarSentence.GetValue()) {
			return GrammarSentence ;
		} else {
			return Empty;
		}
	}
}
