/*
 * Order record made of display strings plus integer Id and PriceFen, with every field empty or
 * zero by default.
 */
package com.midenor.config;

public class OrderInfo
{
	public int Id=0;
	public String OrderNo="";
	public String StatusDesp="";
	public String Time="";
	public String Title="";
	public String Desp="";
	public int PriceFen=0;
	public String CoverPic="";	
}
