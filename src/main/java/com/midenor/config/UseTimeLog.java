/*
 * Holds one usage period for a user and writes it out as a JSON object.
 */
package com.midenor.config;

public class UseTimeLog {

	public int UserId = 0;
	/// <summary>
	/// 持续时间
	/// </summary>
	public long TimeLong = 0;
	/// <summary>
	/// 起始时间
	/// </summary>
	public long BeginTime = 0;
	/// <summary>
	/// 结束时间
	/// </summary>
	public long EndTime = 0;
	
	public UseTimeLog(){
		
	}
	/**
	 * Every value is quoted, so UserId 5 and TimeLong 60 give
	 * {"UserId":"5","TimeLong":"60","BeginTime":"0","EndTime":"0"}.
	 */
	public String ToJsonString(){
		String ret="";
		String item="";
		item="\"UserId\":\""+this.UserId+"\",";
		ret+=item;
		
		item="\"TimeLong\":\""+this.TimeLong+"\",";
		ret+=item;
		
		item="\"BeginTime\":\""+this.BeginTime+"\",";
		ret+=item;
		
		item="\"EndTime\":\""+this.EndTime+"\"";
		ret+=item;

		ret = "{"+ret+"}";
		return ret;
	}
}
