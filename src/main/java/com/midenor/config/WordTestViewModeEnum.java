/*
 * Test display modes keyed by codes 0 to 2; BuildFrom maps a code back to its mode.
 */
package com.midenor.config;

public enum WordTestViewModeEnum  {
	
	SimpleMode(0),
	PictureMode(1),
	RandomMode(2);
	
	private int value = 0;
	private WordTestViewModeEnum(int value)
	{
		this.value = value;
	}
	public int GetValue()
	{
		return this.value;
	}
	
	public static WordTestViewModeEnum BuildFrom(int v)
	{
		
		if( v == SimpleMode.GetValue() )
		{
			return SimpleMode;
		}
		
		if( v == PictureMode.GetValue() )
		{
			return PictureMode;
		}
		
		if( v == RandomMode.GetValue() )
		{
			return RandomMode;
		}
		
		// Any other code, e.g. 3 or -1, falls back to SimpleMode.
		return SimpleMode;
	}

}
