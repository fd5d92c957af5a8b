/*
 * Learning state of a word: a memorize count, last and next memorize times as long values, an int
 * status value, and flags for learned, remembered, important and hard to remember. The flags are
 * boxed Boolean, so a null would throw when unboxed in a condition.
 */
package com.midenor.words;

public interface IWordLearnStatusInfo {
	public int GetMemorizedTimes();
	public IWordInfo SetMemorizedTimes(int times);

	public long GetNextMemorizeTime();
	public IWordInfo SetNextMemorizeTime(long time);

	public long GetLastMemorizeTime();
	public IWordInfo SetLastMemorizeTime(long time);
	
	public int GetLearnStatusValue();
	
	public Boolean IsLearned();
	public IWordInfo SetIsLearned(Boolean isLearned);
	
	public Boolean IsRemembered();
	public IWordInfo SetIsRemembered(Boolean isRemember);
	
	public Boolean IsImportant();
	public IWordInfo SetIsImportant(Boolean isImportant);
	
	public IWordInfo SetLearnStatusValue(int value);
	public Boolean IsHardToRemember();
	public IWordInfo SetIsHardToRemember(Boolean  isHardToRemember);
	
}
