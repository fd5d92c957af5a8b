/*
 * One purchase link entry: a word name with its URL, attribute and note strings, all empty by
 * default.
 */
package com.midenor.config;

public class PurchaseLinkItem
{
	public String WordName="";
	public String LinkUrl="";
	public String Attributes="";
	public String Notes="";
	
	public PurchaseLinkItem(){		
	}
	
}
