/*
 * A plain record of one ranking entry. Every field starts at zero, false or empty, so no field
 * begins null.
 */
package com.midenor.config;

public class StudentRankInfoItem {
	public long Number = 0;
	public long UserId = 0;
	public int StudyStage = 0;
	public String UserNickName = "";
	public String SchoolProvince = "";
	public String SchoolCity = "";
	public String SchoolRegion = "";
	public int RememberedWordSum = 0;
	public int Rank = 0;
	public int StudyDays = 0;
	public long StudyMinutes = 0;
	public boolean IsPromised = false;
}
