/*
 * Maps stored payment system codes to constants. BuildFrom turns 1 and 2 into their constants and
 * any other number, including 0, into UnKnown.
 */
package com.midenor.data;

public enum PaySysEnum 
{
	UnKnown(0),
	WcPay(1),
	AliPay(2);
	
	private int value;
	private PaySysEnum(int _v)
	{
		value = _v;
	}
	
	public int GetValue()
	{
		return value;
	}
	
	public static PaySysEnum BuildFrom(int v)
	{
		if( v == WcPay.GetValue() )
		{
			return WcPay;
		}
		if( v == AliPay.GetValue() )
		{
			return AliPay;
		}
		return UnKnown;
	}
}
