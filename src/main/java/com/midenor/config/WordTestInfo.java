/*
 * Carries the record of one word test (the taker's id, book and unit, the word list, timing, score
 * and wrong-answer logs per kind) and renders it as a flat JSON object. The escape helper here is
 * also used by WordWrongInfo for its own JSON.
 */
package com.midenor.config;

public class WordTestInfo {
	
	public String UserName = "";
	public int UserId = 0;
	public int Type = 0;
	public String WordBookName = "";
	public int UnitIndex = 0;
	public int UnitWordSum = 0;
	
	
	
	public String WordList = "";
	public long BeginTime = 0;
	public long EndTime = 0;
	public long TestTotalTime = 0;
	public boolean IsAllRight = false;
	public double TotalScore = 0d;
	public String ExplanaWrongLog = "";
	public String SpellWrongLog = "";
	public String PronunWrongLog = "";
	public String Notes = "";
	
	
	
	

	public WordTestInfo()
	{
		
	}
	
	/**
	 * Builds the JSON by hand. Every value, numbers included, is written as a quoted string, and
	 * strings are inserted with JSON escaping. UserName is not part of the output.
	 */
	public String ToJsonString()
	{
		String b = "{";
		
		String pre = "\"";
		String mid = "\":\"";
		String end1 = "\",";
		String end2 = "\"}";
		
		// Numbers go through string concatenation, so UserId 7 yields "UserId":"7".
		String UserIdInf = pre + "UserId" + mid + this.UserId + end1;
		String TypeInf = pre + "Type" + mid + this.Type + end1;
		String WordBookNameInf = pre + "WordBookName" + mid + escape(this.WordBookName) + end1;
		String UnitIndexInf = pre + "UnitIndex" + mid + this.UnitIndex + end1;
		String UnitWordSumInf = pre + "UnitWordSum" + mid + this.UnitWordSum + end1;
		
		String WordListInf = pre + "WordList" + mid + escape(this.WordList) + end1;
		String BeginTimeInf = pre + "BeginTime" + mid + this.BeginTime  + end1;
		String EndTimeInf = pre + "EndTime" + mid + this.EndTime  + end1;
		String TestTotalTimeInf = pre + "TestTotalTime" + mid + this.TestTotalTime  + end1;
		// The boolean is written as "1" or "0" rather than true or false.
		String IsAllRightInf = pre + "IsAllRight" + mid + (this.IsAllRight == true? "1":"0") + end1;
		
		// A double keeps its decimal part, so a score of 85 appears as "85.0".
		String TotalScoreInf = pre + "TotalScore" + mid + this.TotalScore + end1;
		// ExplanaWrongLog is written under the key WrongLog.
		String ExplanaWrongLogInf = pre + "WrongLog" + mid + escape(this.ExplanaWrongLog) + end1;
		String SpellWrongLogInf = pre + "SpellWrongLog" + mid + escape(this.SpellWrongLog) + end1;
		String PronunWrongLogInf = pre + "PronunWrongLog" + mid + escape(this.PronunWrongLog) + end1;
		
		// end2 closes both the last value's quotes and the object, so Notes must stay the final
		// field.
		String NotesInf = pre + "Notes" + mid + escape(this.Notes) + end2;
		
		return  b +  UserIdInf +
				
				
				 TypeInf +
				 WordBookNameInf +
				 UnitIndexInf +
				 UnitWordSumInf +
				 WordListInf +
				 BeginTimeInf +
				 EndTimeInf +
				 TestTotalTimeInf +
				 IsAllRightInf +
				 TotalScoreInf +
				 ExplanaWrongLogInf +
				 SpellWrongLogInf +
				 PronunWrongLogInf +
				 NotesInf;
	}
	
	static String escape(String s)
	{
		// A null field becomes the text null, and because callers wrap it in quotes the JSON value
		// is the string "null", not a JSON null.
		if (s == null)
		{
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
				{
					sb.append(String.format("\\u%04x", (int) c));
				}
				else
				{
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

}
