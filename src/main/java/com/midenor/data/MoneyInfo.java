/*
 * Holds one money record as public fields that default to 0 or an empty string. MoneyData maps
 * each field to the XML attribute of the same name.
 */
package com.midenor.data;

public class MoneyInfo 
{
	public int Id = 0;
	public int UserId = 0;
	public int StreamType = 0;
	public int StreamSubType = 0;
	public String TransObjectId = "";
	public String TransObject = "";
	public int PaySysId = 0;
	public int StudyStage = 0;
	public long Money = 0;
	public long MoneyFee = 0;
	public long MoneyShop = 0;
	public String TradeId = "";
	public String TradeNote = "";
	public long TimeStamp = 0;
	public String Attributes = "";
	public String Note = "";
}
