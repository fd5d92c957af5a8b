/*
 * Two modes with fixed ints; BuildFrom maps 1 to Speak and every other int, unknown ones included,
 * to Choose.
 */
package com.midenor.config;

public enum ExplanaCheckModeEnum
{
	// 0:选择模式;1:口语模式
	Choose(0), Speak(1);

	private int value;

	ExplanaCheckModeEnum(int value)
	{
		this.value = value;
	}

	public int GetValue()
	{
		return this.value;
	}

	public static ExplanaCheckModeEnum BuildFrom(int n)
	{
		if (n == ExplanaCheckModeEnum.Speak.GetValue())
		{
			return ExplanaCheckModeEnum.Speak;
		}
		return ExplanaCheckModeEnum.Choose;
	}
}
