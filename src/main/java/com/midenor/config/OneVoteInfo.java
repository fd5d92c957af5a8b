/*
 * Holds one vote choice with its detail text and an integer vote count.
 */
package com.midenor.config;

public class OneVoteInfo {
	public String ChoiceNo="";
	public String Detail="";
	public int VoteSum=0;
}
