/*
 * Three kinds with fixed ints; BuildFrom maps 1 to PageShare, 2 to Study, and any other value, 0
 * included, to Empty.
 */
package com.midenor.config;

public enum InterfaceEnum
{
	Empty(0), PageShare(1), Study(2);

	private int value;

	InterfaceEnum(int value)
	{
		this.value = value;
	}

	public int GetValue()
	{
		return this.value;
	}

	public static InterfaceEnum BuildFrom(int n)
	{
		if (n == InterfaceEnum.PageShare.GetValue())
		{
			return InterfaceEnum.PageShare;
		}
		else if (n == InterfaceEnum.Study.GetValue())
		{
			return InterfaceEnum.Study;
		}
		return InterfaceEnum.Empty;
	}
}
