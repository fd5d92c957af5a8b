/*
 * Resource kinds with codes 1 to 3. Unlike the other enums here it has no BuildFrom and no zero
 * value.
 */
package com.midenor.words;

public enum ResourceTypeEnum {
	Image(1),
	Video(2),
	Audio(3);

	private int value;
	private ResourceTypeEnum(int value) {  
		this.value = value;  
	} 
	public int GetValue() {
		return this.value;
	}

}
