/*
 * Picture record with full and thumbnail names, empty at start, plus an attribute defaulting to
 * None.
 */
package com.midenor.words;

public class PicInfo
{
	public String PicName =  new String();
	  
	public String PicThumbName =  new String();

	public PicAttributeEnum PicAttribute = PicAttributeEnum.None;
}
