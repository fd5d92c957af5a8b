/*
 * Attribute of a memorize methold entry with its int code. BuildFrom returns IsFromDictionary for
 * 1 and None for any other number, such as 0 or 2.
 */
package com.midenor.words;

public enum MemorizeInfoAttributeEnum {
	None(0),
	IsFromDictionary(1);
	
	private int value;

	private MemorizeInfoAttributeEnum(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return this.value;
	}
	
	public static MemorizeInfoAttributeEnum BuildFrom(int value) {
		if(value == IsFromDictionary.GetValue()) {
			return IsFromDictionary ;
		} else {
			return None;
		}
	}
}
