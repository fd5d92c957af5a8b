/*
 * Lists timer lengths as int values, with Infinite stored as Integer.MAX_VALUE, and maps them to
 * and from their display labels. BuildFrom and GetEnumFromDescriptins fall back to Ten for
 * anything they do not recognize. GetDescriptins returns the labels in declaration order, so list
 * index i matches values()[i].
 */
package com.midenor.config;

import java.util.ArrayList;
import java.util.List;

public enum SleepUseTimeLengthEnum {
	/**
	 * Infinite uses Integer.MAX_VALUE as a marker value that none of the other lengths take.
	 */
	Infinite(Integer.MAX_VALUE), Five(5), Ten(10), Twenty(20), Thirty(30), Forty(
			40), Fifty(50), Sixty(60);
	private int value;

	private SleepUseTimeLengthEnum(int value) {
		this.value = value;
	}

	public int GetValue() {
		return this.value;
	}

	/**
	 * Compares this value against each constant in turn. Every constant has its own label, and the
	 * closing else returns the same label as Ten.
	 */
	public String GetDescription() {
		if (this.value == SleepUseTimeLengthEnum.Infinite.GetValue()) {
			return "无定时";
		} else if (this.value == SleepUseTimeLengthEnum.Five.GetValue()) {
			return "定时5分钟";
		} else if (this.value == SleepUseTimeLengthEnum.Ten.GetValue()) {
			return "定时10分钟";
		} else if (this.value == SleepUseTimeLengthEnum.Twenty.GetValue()) {
			return "定时20分钟";
		} else if (this.value == SleepUseTimeLengthEnum.Thirty.GetValue()) {
			return "定时30分钟";
		} else if (this.value == SleepUseTimeLengthEnum.Forty.GetValue()) {
			return "定时40分钟";
		} else if (this.value == SleepUseTimeLengthEnum.Fifty.GetValue()) {
			return "定时50分钟";
		} else if (this.value == SleepUseTimeLengthEnum.Sixty.GetValue()) {
			return "定时60分钟";
		} else {
			return "定时10分钟";
		}
	}

	/**
	 * The reverse of GetValue: an unlisted value such as 15 or 0 returns Ten, never null.
	 */
	public static SleepUseTimeLengthEnum BuildFrom(int value) {
		if (value == SleepUseTimeLengthEnum.Infinite.GetValue()) {
			return SleepUseTimeLengthEnum.Infinite;
		} else if (value == SleepUseTimeLengthEnum.Five.GetValue()) {
			return SleepUseTimeLengthEnum.Five;
		} else if (value == SleepUseTimeLengthEnum.Ten.GetValue()) {
			return SleepUseTimeLengthEnum.Ten;
		} else if (value == SleepUseTimeLengthEnum.Twenty.GetValue()) {
			return SleepUseTimeLengthEnum.Twenty;
		} else if (value == SleepUseTimeLengthEnum.Thirty.GetValue()) {
			return SleepUseTimeLengthEnum.Thirty;
		} else if (value == SleepUseTimeLengthEnum.Forty.GetValue()) {
			return SleepUseTimeLengthEnum.Forty;
		} else if (value == SleepUseTimeLengthEnum.Fifty.GetValue()) {
			return SleepUseTimeLengthEnum.Fifty;
		} else if (value == SleepUseTimeLengthEnum.Sixty.GetValue()) {
			return SleepUseTimeLengthEnum.Sixty;
		} else {
			return SleepUseTimeLengthEnum.Ten;
		}
	}

	/**
	 * Builds a new list on each call, in constant order and with exactly the strings
	 * GetDescription returns. A label picked from this list therefore converts back through
	 * GetEnumFromDescriptins.
	 */
	public static List<String> GetDescriptins() {
		List<String> retlist = new ArrayList<String>();
		retlist.add("无定时");
		retlist.add("定时5分钟");
		retlist.add("定时10分钟");
		retlist.add("定时20分钟");
		retlist.add("定时30分钟");
		retlist.add("定时40分钟");
		retlist.add("定时50分钟");
		retlist.add("定时60分钟");
		return retlist;
	}

	/**
	 * Matches labels exactly, so any other text, including a label with extra spaces, gives Ten. A
	 * null describ throws NullPointerException because equals is called on it.
	 */
	public static SleepUseTimeLengthEnum GetEnumFromDescriptins(String describ) {
		if (describ.equals("无定时")) {
			return SleepUseTimeLengthEnum.Infinite;
		} else if (describ.equals("定时5分钟")) {
			return SleepUseTimeLengthEnum.Five;
		} else if (describ.equals("定时10分钟")) {
			return SleepUseTimeLengthEnum.Ten;
		} else if (describ.equals("定时20分钟")) {
			return SleepUseTimeLengthEnum.Twenty;
		} else if (describ.equals("定时30分钟")) {
			return SleepUseTimeLengthEnum.Thirty;
		} else if (describ.equals("定时40分钟")) {
			return SleepUseTimeLengthEnum.Forty;
		} else if (describ.equals("定时50分钟")) {
			return SleepUseTimeLengthEnum.Fifty;
		} else if (describ.equals("定时60分钟")) {
			return SleepUseTimeLengthEnum.Sixty;
		} else {
			return SleepUseTimeLengthEnum.Ten;
		}
	}
}
