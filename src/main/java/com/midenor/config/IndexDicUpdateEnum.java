/*
 * Update kinds with power-of-two values, so several can be packed into one int as bit flags.
 * BuildFrom matches only exact single values. A combined value such as 3 (UpdateJoke plus
 * UpdatePic), or any unknown int, maps to Empty.
 */
package com.midenor.config;

public enum IndexDicUpdateEnum
{
	Empty(0), UpdateJoke(1), UpdatePic(2), UpdateMemoryWay(4), UpdateExplanation(8), UpdateSentence(
			16), UpdateBasicInfo(32);

	private int value;

	IndexDicUpdateEnum(int value)
	{
		this.value = value;
	}

	public int GetValue()
	{
		return this.value;
	}

	public static IndexDicUpdateEnum BuildFrom(int n)
	{
		if (n == IndexDicUpdateEnum.UpdateJoke.GetValue())
		{
			return IndexDicUpdateEnum.UpdateJoke;
		}
		else if (n == IndexDicUpdateEnum.UpdatePic.GetValue())
		{
			return IndexDicUpdateEnum.UpdatePic;
		}
		else if (n == IndexDicUpdateEnum.UpdateMemoryWay.GetValue())
		{
			return IndexDicUpdateEnum.UpdateMemoryWay;
		}
		else if (n == IndexDicUpdateEnum.UpdateExplanation.GetValue())
		{
			return IndexDicUpdateEnum.UpdateExplanation;
		}
		else if (n == IndexDicUpdateEnum.UpdateSentence.GetValue())
		{
			return IndexDicUpdateEnum.UpdateSentence;
		}
		else if (n == IndexDicUpdateEnum.UpdateBasicInfo.GetValue())
		{
			return IndexDicUpdateEnum.UpdateBasicInfo;
		}
		// Reached for 0, for combined flags and for unknown values alike.
		return IndexDicUpdateEnum.Empty;
	}
}
