/*
 * Word display modes keyed by codes 0 to 3, mapped back to constants by BuildFrom.
 */
package com.midenor.config;

public enum WordViewModeEnum  {
	
	SmallIconMode(0),
	LargeIconMode(1),
	PictureMode(2),
	ContentMode(3);
	
	private int value = 0;
	private WordViewModeEnum(int value)
	{
		this.value = value;
	}
	public int GetValue()
	{
		return this.value;
	}
	
	public static WordViewModeEnum BuildFrom(int v)
	{
		
		if( v == PictureMode.GetValue() )
		{
			return PictureMode;
		}
		if( v == LargeIconMode.GetValue() )
		{
			return LargeIconMode;
		}
		if( v == SmallIconMode.GetValue() )
		{
			return SmallIconMode;
		}
		
		// Reached for 3 and for every unmatched code, so BuildFrom(9) also gives ContentMode.
		return ContentMode;
		
	}


}
