/*
 * Test groups as single-bit flags from 1 to 16384, which are bits 0 to 14, so any combination fits
 * in the int mask of TestPropertys.
 */
package com.midenor.words;

public enum TestPropertysEnum {
	Primilary(1),
	Middle(2),
	High(4),
	CollegeEntrance(8),
	University(16),
	CET4(32),
	Master(64),
	CET6(128),
	TEM4(256),
	TEM8(512),
	TOFLE(1024),
	GRE(2048),
	IELTS(4096),
	GMAT(8192),
	PETS(16384);
	
	private int value;

	TestPropertysEnum(int value) {
		this.value = value;
	}
	
	public int GetValue() {
		return this.value;
	}
}
