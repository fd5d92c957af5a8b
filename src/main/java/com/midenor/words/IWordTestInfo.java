/*
 * Test-group membership of a word as a TestPropertys mask, set whole or one flag at a time.
 */
package com.midenor.words;

public interface IWordTestInfo {
	public TestPropertys GetTestGroup();
	public IWordInfo SetTestGroup(int testGroup);
	public IWordInfo SetTestGroup(TestPropertysEnum test, Boolean isHave);
}
