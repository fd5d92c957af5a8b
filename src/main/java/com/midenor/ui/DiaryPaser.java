/*
 * Parses a UTF-8 text asset into DiaryItem entries, one per block of lines. A bracketed line opens
 * a block and gives its title, a line that Tools.IsEnglishString accepts sets the word, and any
 * other line is appended to the joke. A slash, full-width slash or blank line closes the block. A
 * block is kept only when its word, title and joke are all non-empty. Any exception is swallowed,
 * and the items gathered so far are returned.
 */
package com.midenor.ui;

import android.content.res.AssetManager;

import com.midenor.main.MideNorApplication;
import com.midenor.tools.Tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiaryPaser {

	private static final Integer ONE = 1;
	
	public List<DiaryItem> Proc(MideNorApplication app,String res_name){
		HashMap<String,DiaryItem> itemDic= new HashMap<String,DiaryItem>();
		List<DiaryItem>  items=new  ArrayList<DiaryItem>();
		try {
			AssetManager assetManager = app.getAssets();
		    InputStream input = assetManager.open(res_name);
		    BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));  
	        String line = null;
	        DiaryItem lastItem=null;	       
	        while ((line = br.readLine()) != null) {
	        	
	            // The separator test comes first, so a blank or slash line is never taken as a
	            // title or a joke. Separator lines before any title are ignored.
	            if(line.startsWith("／")||line.startsWith("/")||line.trim().length()==0)
	            {
	            	//separator: ends the current item
	            	if(lastItem!=null)
	            	{
	            		//Add one item
	            		DiaryItem item = new DiaryItem();
	            		// Index is the count of items already accepted, so indexes run 0, 1, 2
	            		// with no gaps even when incomplete blocks are dropped.
	            		item.Index=items.size();
	            		item.Title=lastItem.Title;
	            		item.Word=lastItem.Word;
	            		item.Joke=lastItem.Joke;
	            		if(!Tools.IsNullOrEmpty(item.Word)&&!Tools.IsNullOrEmpty(item.Title)&&!Tools.IsNullOrEmpty(item.Joke))            		
		            		items.add(item);
	            	}
	            	lastItem=null;
	            }
	            else if(line.startsWith("［")||line.startsWith("["))
	            {
	            	//title
	            	lastItem=new DiaryItem();
	            	// Only full-width brackets are removed: "［Day］" becomes "Day", while a line in
	            	// ASCII brackets keeps its "[" and "]".
	            	lastItem.Title = line.trim().replace("［", "").replace("］", "");
	            }	            
	            else if(Tools.IsEnglishString(line.trim()))
	            {
	            	//word
	            	if(lastItem!=null)
	            	{
	            		// A later English line in the same block replaces the earlier word.
	            		lastItem.Word = line.trim();
	            	}
	            }
	            else {
	            	//joke
	            	if(lastItem!=null)
	            	{
	            		// Joke lines are joined with newlines: the lines "a" and "b" give "a\nb".
	            		if(lastItem.Joke.length()>0)
	            		{
	            			lastItem.Joke+="\n";
	            		}	            		
	            		lastItem.Joke += line.trim();
	            	}
	            };
		    }    
	        br.close();	        
		}catch(Exception e)
		{
			
		}
		// The last block is added only if a separator line follows it. If reading throws, the
		// partial list is returned and close is skipped.
		return items;
	}
	
	
}
