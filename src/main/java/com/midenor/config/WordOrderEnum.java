/*
 * Word ordering options keyed by integer codes, with 6 and 7 unassigned; BuildFrom maps a code
 * back to its constant.
 */
package com.midenor.config;

public enum WordOrderEnum
{
	AtoZOrder(0),
	ZtoAOrder(1),
	ChapterOrder(2),
	RandomOrder(3),
	SpellingAscend(4),
	SpellingDescend(5),
	
	
	GroupedOrder(8);
	
	private int value = 0;
	private WordOrderEnum(int v)
	{
		this.value = v;
	}
	public int GetValue()
	{
		return this.value;
	}
	
	public static WordOrderEnum BuildFrom(int v)
	{
		
		if( v == SpellingDescend.GetValue() )
		{
			return SpellingDescend;
		}
		else if( v == SpellingAscend.GetValue() )
		{
			return SpellingAscend;
		}
		else if( v == RandomOrder.GetValue() )
		{
			return RandomOrder;
		}
		else if( v == ChapterOrder.GetValue() )
		{
			return ChapterOrder;
		}
		else if( v == ZtoAOrder.GetValue() )
		{
			return ZtoAOrder;
		}
		else if( v == AtoZOrder.GetValue() )
		{
			return AtoZOrder;
		}
		
		// Reached for 8 and for every unmatched code, so BuildFrom(6) or BuildFrom(-1) also give
		// GroupedOrder.
		return GroupedOrder;
	}

}
