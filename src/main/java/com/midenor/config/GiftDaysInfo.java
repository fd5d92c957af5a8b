/*
 * Plain data record of five public fields, defaulting to 0 or empty strings.
 */
package com.midenor.config;

public class GiftDaysInfo
{
	public int Id = 0;
	public int UserId = 0;
	public int GiftDays = 0;
	public String Time = "";
	public String Note = "";
}
