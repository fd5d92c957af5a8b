/*
 * Word test kinds keyed by integer codes, converted back by BuildFrom.
 */
package com.midenor.config;

public enum WordTestTypeEnum  {
	
	TestExplanation(0),
	TestSpelling(1),
	TestBoth(1);
	
	private int value = 0;
	private WordTestTypeEnum(int value)
	{
		this.value = value;
	}
	public int GetValue()
	{
		return this.value;
	}
	
	public static WordTestTypeEnum BuildFrom(int v)
	{
		
		
		// TestSpelling and TestBoth both have code 1; because it is checked first, TestSpelling is
		// what BuildFrom(1) returns.
		if( v == TestSpelling.GetValue() )
		{
			return TestSpelling;
		}
		

		if( v == TestExplanation.GetValue() )
		{
			return TestExplanation;
		}

		if( v ==  TestBoth.GetValue())
		{
			return TestBoth;
		}
		
		// Any code other than 0 or 1 falls back to TestExplanation.
		return TestExplanation;
	}

}
