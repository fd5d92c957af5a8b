/*
 * Mutable holder for one memorize methold, defaulting to the Association type, priority 0, no
 * attributes and empty names.
 */
package com.midenor.words;

public class MemorizeWay
{
	public MemorizeWaysEnum Type = MemorizeWaysEnum.Association;
	
	public String Description = new String();
	
	public int Priority =  0;
	
	public MemorizeInfoAttributeEnum MetholdAttributes =  MemorizeInfoAttributeEnum.None;
	
	/**
	 * Starts null, so a PicInfo must be assigned before its fields are read.
	 */
	public PicInfo Pic = null;
	
	public String AudioName = new String();
	public String FlashName = new String();
}
