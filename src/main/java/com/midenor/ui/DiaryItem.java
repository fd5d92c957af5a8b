package com.midenor.ui;

/**
 * One parsed diary entry. All text fields start empty, never null.
 */
public class DiaryItem {
	/**
	 * The item content word.
	 */
	public String Word="";
	/**
	 * The item title
	 */
	public String Title="";
	/**
	 * The item desp
	 */
	public String Joke="";
	/**
	 * The item index.
	 */
	public int Index=0;

}
