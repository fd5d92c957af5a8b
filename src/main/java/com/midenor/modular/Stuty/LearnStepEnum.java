/*
 * Study steps with fixed integer codes 1 to 4, converted to and from int by GetValue and
 * BuildFrom.
 */
package com.midenor.modular.Stuty;

public enum LearnStepEnum {
	StudyWord(1), 
	TestWord(2), 
	SentenceRead(3), 
	MorphologyPractise(4);

	private int value;

	private LearnStepEnum(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}

	/**
	 * Codes 2, 3 and 4 map to their steps; 1 and any unknown code fall back to StudyWord.
	 */
	public static LearnStepEnum BuildFrom(int value) {
		if (value == LearnStepEnum.MorphologyPractise.GetValue()) {
			return LearnStepEnum.MorphologyPractise;
		} else if (value == LearnStepEnum.SentenceRead.GetValue()) {
			return LearnStepEnum.SentenceRead;
		} else if (value == LearnStepEnum.TestWord.GetValue()) {
			return LearnStepEnum.TestWord;
		} else {
			return LearnStepEnum.StudyWord;
		}
	}
}
