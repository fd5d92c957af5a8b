/*
 * Picture attribute with an int code. BuildFrom gives IsDirty for 1 and None for every other
 * value.
 */
package com.midenor.words;

public enum PicAttributeEnum {
	None(0),
	IsDirty(1);
	
	private int value;

	private PicAttributeEnum(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return this.value;
	}
	
	public static PicAttributeEnum BuildFrom(int value) {
		if(value == IsDirty.GetValue()) {
			return IsDirty ;
		} else {
			return None;
		}
	}
}
