/*
 * Save options, each paired with the int that GetValue returns.
 */
package com.midenor.classfactory;

public enum WordInfoSaveFlag {
	Empty(0),
	OnlyDirtySave(1);
	
	private int value;
	
    private WordInfoSaveFlag(int i)
    {
    	value = i;
    }
    
    public int GetValue()
    {
    	return value;
    }
}
