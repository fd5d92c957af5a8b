/*
 * Options for WordBookFactory.Build: the resource path, and whether to regroup words into sets of
 * WordPerUnit.
 */
package com.midenor.classfactory;

public class WordBookFactoryParam {
	public boolean ReUnit=false;
	public int WordPerUnit=2;
	public String FilePath="";
}
