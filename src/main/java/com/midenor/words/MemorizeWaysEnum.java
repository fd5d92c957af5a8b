/*
 * Memorize way kinds with int codes 0 to 4. BuildFrom converts a stored code back to its constant.
 */
package com.midenor.words;

public enum MemorizeWaysEnum {
	Association(0),
	Pronunciation(1),
	Compare(2),
	Root(3),
	PhoneticSymbol(4);
	private int value = 0;
	
	private MemorizeWaysEnum(int value) {  
		this.value = value;  
	} 
	
	public int GetValue() {
		return this.value;
	}
	
	public static MemorizeWaysEnum BuildFrom(int value) {
		if(value == Pronunciation.GetValue()) {
			return Pronunciation;
		} else if(value == Root.GetValue()) {
			return Root;
		} else if(value == Association.GetValue()) {
			return Association;
		} else if(value == Compare.GetValue()) {
			return Compare;
		} else if(value == PhoneticSymbol.GetValue()) {
			return PhoneticSymbol;
		} else {
			return Association;
		}
	}
}
