/*
 * Steps of word learning, keyed by codes 0 to 3.
 */
package com.midenor.config;

public enum WordLearnStepEnum {
	
	ChooseWordList(0),
	StudyMode(1),
	TestReviewMode(2),
	InfoMode(3);
	
	private int value = 0;
	
	WordLearnStepEnum(int value)
	{
		this.value = value;
	}
	
	public int GetValue()
	{
		return this.value;
	}
	
	public static WordLearnStepEnum BuildFrom(int v)
	{
		if( v == StudyMode.GetValue() )
		{
			return StudyMode;
		}
		
		if( v == TestReviewMode.GetValue() )
		{
			return TestReviewMode;
		}
		
		if( v == InfoMode.GetValue() )
		{
			return InfoMode;
		}
		
		// Any code other than 1, 2 or 3, e.g. -1 or 7, gives ChooseWordList.
		return ChooseWordList;
	}
}
