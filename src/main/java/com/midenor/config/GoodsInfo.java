/*
 * Plain data record with integer price fields and text fields; DetailPics starts as null rather
 * than an empty list, so readers must check it.
 */
package com.midenor.config;

import java.util.List;

public class GoodsInfo
{
	public int Id = 0;
	public String Title = "";
	public String Desp = "";
	public int PriceFen = 0;
	public int OriginalPriceFen = 0;
	public int DiscountFen = 0;
	public String WebUrl = "";
	public String SaleDesp = "";
	public String CoverPic = "";
	public List<String> DetailPics = null;
}
