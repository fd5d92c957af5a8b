/*
 * Holds a titled chapter together with its list of item strings.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

//定义一个章节（名称及其条目列表）的实体；
public class OneCapter
{
	// 章、节的名称；
	public String Title;
	
	// 列表；
	public List<String> Items;
	
	public OneCapter()
	{
		Title = "";
		Items = new ArrayList<String>();
	}
	
	public OneCapter(String title, List<String> items)
	{
		Title = title;
		// The given list is stored by reference, so later changes the caller makes to it show
		// here.
		Items = items;		
	}
}
