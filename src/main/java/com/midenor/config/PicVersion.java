/*
 * Maps each word to a size string kept at the same position in a parallel list, and converts that
 * pair of lists to and from text laid out as "w1,w2|s1,s2". Parse decodes bytes by splitting on
 * the one bar and then each half on commas, and it rejects input with other than two halves or
 * with unequal counts. ToString writes the same layout back. GetPicVersion finds a word's first
 * position and returns the size there, or an empty string.
 */
package com.midenor.config;

import com.midenor.tools.Tools;

import java.util.Arrays;
import java.util.List;

public class PicVersion {
	/**
	 * The lists are held as given, not copied, and must stay position-aligned with each other.
	 */
	private List<String> _wordList=null;
	private List<String> _sizeList=null;	
	
	private static final String ItemSeperator=",";//英文逗号
	private static final String KeyValueSeperator="\\|";//竖杠|（转义）	
	
	public PicVersion() {			
	}
	
	public PicVersion(List<String> wordList,List<String> sizeList) {
		InitPicVersion(wordList,sizeList);			
	}

	/**
	 * The lengths are not checked here, which is why GetPicVersion bounds-checks the index against
	 * _sizeList.
	 */
	public void InitPicVersion(List<String> wordList,List<String> sizeList) {
		_wordList=wordList;
		_sizeList=sizeList;		
	}
	
	public String GetPicVersion(String word) {
		
		if(_wordList==null || _sizeList==null) return "";
		
		int index=_wordList.indexOf(word);
		if(index<0 || index>=_sizeList.size()) return "";
		
		return _sizeList.get(index);		
	}
	
	public boolean IsInited()
	{
		if(_wordList==null || _sizeList==null || _wordList.size()==0 || _sizeList.size()==0) return false;
		else return true;
	}
	
	public static PicVersion Parse(byte[] bytes)
	{
		if(bytes==null)return null;
		
		try
		{
			if (bytes.length == 0) {return null;}
			
			String content = Tools.ByteArrayToString(bytes, 0,bytes.length);
			if (Tools.IsNullOrEmpty(content) == true) {return null;}
			 
			// Regex split on the escaped bar: "a,b|1,2" gives two halves, and a second bar gives
			// three, which is rejected. Trailing empty strings are dropped, so "a,b|" gives one
			// half and also returns null.
			String[] split=content.split(KeyValueSeperator);
			
			//校验
			if (split == null || split.length != 2) {return null;}
			
			String[] wordList=split[0].split(ItemSeperator);
			// String.split drops trailing empty items, so "a,b|1," gives 2 words but 1 size and
			// fails the count check below.
			String[] sizeList=split[1].split(ItemSeperator);
			if(wordList==null || sizeList==null) return null;
			if(wordList.length!=sizeList.length)
				return null;
			
			// Arrays.asList returns fixed-size lists, so adding to or removing from them later
			// throws UnsupportedOperationException.
			PicVersion picVersion=new PicVersion(Arrays.asList(wordList),Arrays.asList(sizeList));
			return picVersion;
						
		}catch(Exception ex){return null;}
	}	
	
	/**
	 * The capitalised name does not override Object.toString, so string concatenation and logging
	 * will not call it.
	 */
	public String ToString()
	{		
		if(_wordList==null || _sizeList==null || _wordList.size()==0 || _sizeList.size()==0) return "";
		
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<_wordList.size();i++)
		{
			sb.append(_wordList.get(i));
			if(i<_wordList.size()-1) sb.append(ItemSeperator);	
		}
		
		// plain separator; KeyValueSeperator is the escaped regex form used by Parse
		sb.append("|");		
		for(int i=0;i<_sizeList.size();i++)
		{
			sb.append(_sizeList.get(i));
			if(i<_sizeList.size()-1) sb.append(ItemSeperator);	
		}		
		return sb.toString();
	}

}
