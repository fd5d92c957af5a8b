/*
 * Holds a teacher's picture string and description text, both empty by default.
 */
package com.midenor.config;

public class OneTeacherInfo
{
	public String WxPic="";
	public String Descrip="";
}
