/*
 * Holds one wrongly answered word for a user (the word, its wrong spelling and pronunciation, and
 * a timestamp) and renders it as a flat JSON object. The string fields go through
 * WordTestInfo.escape.
 */
package com.midenor.config;

public class WordWrongInfo {
	
	public int UserId = 0;
	public String Word = "";
	public String WrongSpell = "";
	public String WrongPronun = "";
	public long TimeStamp = 0;
	
	public WordWrongInfo()
	{
		
	}
	
	/**
	 * Every value, TimeStamp included, is written as a quoted string, and strings are inserted
	 * with JSON escaping.
	 */
	public String ToJsonString()
	{
		String b = "{";
		
		String pre = "\"";
		String mid = "\":\"";
		String end0 = "\"";
		String end1 = "\",";
		String end2 = "}";
		
		String UserIdInf = pre + "UserId" + mid + this.UserId + end1;
		String WordInf = pre + "Word" + mid + WordTestInfo.escape(this.Word) + end1;
		String WrongSpellInf = pre + "WrongSpell" + mid + WordTestInfo.escape(this.WrongSpell) + end1;
		String WrongPronunInf = pre + "WrongPronun" + mid + WordTestInfo.escape(this.WrongPronun) + end1;
		// end0 closes this last value without a trailing comma and end2 then closes the object,
		// giving an ending such as "TimpStamp":"0"}.
		String TimeStampInf = pre + "TimpStamp" + mid + this.TimeStamp  + end0;
		
		return  b +  UserIdInf +
				 WordInf +
				 WrongSpellInf +
				 WrongPronunInf +
				 TimeStampInf + end2;
	}
}
