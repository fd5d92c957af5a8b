/*
 * Holds one user entry: a number, id, nickname and camp code, with IsPurchased defaulting to true.
 */
package com.midenor.config;

public class MyRecInfo {

	public int Number=0;
	public long UserId=0;
	public String UserNickName="";
	public String CampCode="";
	public boolean IsPurchased=true;
	
}
