/*
 * Holds a begin and an end index, both starting at -1.
 */
package com.midenor.config;

public class WordScope {
	
	public int BegInIndex = -1;
	public int EndIndex = -1;
	
	
	public WordScope()
	{
		
	}
	
	
	
}
