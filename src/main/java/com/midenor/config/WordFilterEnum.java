/*
 * Word-list filter options keyed by integer codes; BuildFrom converts a stored code back to its
 * constant.
 */
package com.midenor.config;

public enum WordFilterEnum  {
	
	ShowAll(0),
	ShowOnlyRememorizedWords(1),
	ShowOnlyNotRememorizedWords(2),
	ShowOnlyMastedWords(5),
	ShowOnlyNotMastedWords(6);
	
	private int value = 0;
	private WordFilterEnum(int value)
	{
		this.value = value;
	}
	public int GetValue()
	{
		return this.value;
	}
	
	public static WordFilterEnum BuildFrom(int v)
	{
		
		
		if( v == ShowOnlyNotRememorizedWords.GetValue() )
		{
			return ShowOnlyNotRememorizedWords;
		}
		
		if( v == ShowOnlyRememorizedWords.GetValue() )
		{
			return ShowOnlyRememorizedWords;
		}
		
		if( v == ShowOnlyMastedWords.GetValue() )
		{
			return ShowOnlyMastedWords;
		}
		
		if( v == ShowOnlyNotMastedWords.GetValue() )
		{
			return ShowOnlyNotMastedWords;
		}
		
		
		
		// Reached for 0 and for every unlisted code, so 3, 4 or -1 also give ShowAll.
		return ShowAll;
	}
	

}
