/*
 * Learning-status attributes, each tied to a distinct power-of-two int. BuildFrom maps a number
 * back to its constant.
 */
package com.midenor.words;

public enum LearnStatusAttributeEnum {
	None(0),
	IsLearned(1),
	IsRemembered(2),
	IsImportant(4),
	IsHardToLearn(8),
	IsMasted(16);
	
	private int value;

	private LearnStatusAttributeEnum(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return this.value;
	}
	
	/**
	 * Only exact single values match: BuildFrom(4) gives IsImportant, while a combined 3, an
	 * unknown 32 or 0 falls through to None.
	 */
	public static LearnStatusAttributeEnum BuildFrom(int value) {
		if(value == IsLearned.GetValue()) {
			return IsLearned;
		} else if (value == IsRemembered.GetValue()) {
			return IsRemembered;
		} else if(value == IsImportant.GetValue()) {
			return IsImportant;
		} else if(value == IsHardToLearn.GetValue()) {
			return IsHardToLearn;
		} else if(value == IsMasted.GetValue()) {
			return IsMasted;
		} else {
			return None;
		}
	}
}
