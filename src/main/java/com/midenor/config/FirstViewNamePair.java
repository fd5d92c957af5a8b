/*
 * Pairs a node name with a folder flag; the no-argument constructor gives an empty name and false.
 */
package com.midenor.config;

public class FirstViewNamePair
{
	public String NodeName;
	public boolean IsFolder = false;

	public FirstViewNamePair()
	{
		NodeName = "";
	}

	public FirstViewNamePair(String nodeName, boolean isFolder)
	{
		NodeName = nodeName;
		IsFolder = isFolder;
	}
}
