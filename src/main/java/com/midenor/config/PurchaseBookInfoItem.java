/*
 * Pairs a book name with an int UsedPoint, defaulting to the literal "pbn" and 0.
 */
package com.midenor.config;

public class PurchaseBookInfoItem
{
	public String BookName="pbn";
	public int UsedPoint=0;
		
	public PurchaseBookInfoItem(){		
	}
	
	public PurchaseBookInfoItem(String bookName,int usedPoint){
		BookName=bookName;
		UsedPoint=usedPoint;
	}
			
}
