/*
 * Splits the study dictionary's key list into consecutive groups of a fixed size and answers
 * position questions about them: a word's group and offset, the group count, group boundaries, and
 * a group's words or index range. The group size comes from _app.GetWordsPerLearnUnit() and the
 * keys from _app.StudyIndexDic on every call, so a change to either shows up at once. The class
 * keeps no other state. Guards return sentinel values such as -1, 0, false, null or a default
 * WordScope instead of throwing.
 */
package com.midenor.config;

import com.midenor.dictionary.IndexDictionary;
import com.midenor.main.MideNorApplication;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class NumberGroup implements IGroup
{
	private MideNorApplication _app;	
		
	public NumberGroup(MideNorApplication app)
	{
		_app=app;		
	}		
	
	public IndexDictionary getDic(){return _app.StudyIndexDic;}
		
	@Override
	public int GetGroupIndex(String word)
	{
		if(Tools.IsNullOrEmpty(word)==true)return -1;
				
		int groupItemSum=_app.GetWordsPerLearnUnit();
		if(groupItemSum<=0)return -1;

		if(getDic()==null || getDic().GetKeys()==null)return -1;
		
		// Integer division picks the group, e.g. key index 23 with 10 words per unit gives group
		// 2.
		int groupIndex=getDic().GetKeys().indexOf(word)/groupItemSum;
					
		return groupIndex;
	}


	@Override
	public int GetWordIndexInGroup(String word)
	{
		if(Tools.IsNullOrEmpty(word)==true)return -1;
		
		int groupItemSum=_app.GetWordsPerLearnUnit();
		if(groupItemSum<=0)return -1;
			
		if(getDic()==null || getDic().GetKeys()==null)return -1;
		// The remainder is the offset inside the group, e.g. index 23 at 10 per unit gives offset
		// 3.
		int wordIndexInGroup=getDic().GetKeys().indexOf(word)%groupItemSum;
			
		return wordIndexInGroup;
	}


	@Override
	public int GetGroupSum()
	{
		int groupItemSum=_app.GetWordsPerLearnUnit();
		if(groupItemSum<=0)return 0;
			
		if(getDic()==null || getDic().GetKeys()==null)return 0;
						
		int groupSum;
		// This is ceiling division: 23 items at 10 per unit gives 2 full groups plus a short
		// third, so 3, while 20 items gives exactly 2.
		if(getDic().GetItemSum()%groupItemSum==0)groupSum=getDic().GetItemSum()/groupItemSum;
		else groupSum=(getDic().GetItemSum()/groupItemSum)+1;
		
		return groupSum;
	}


	@Override
	public int GetGroupFirstIndexInWholeList(int wordIndex)
	{
		if(wordIndex<0)return -1;
				
		// Example: index 23 at 10 per unit gives 20.
		int groupItemSum=_app.GetWordsPerLearnUnit();
		if(groupItemSum<=0)return -1;
			
		// rounds the index down to the start of its group
		int groupFirstWordIndex=wordIndex/groupItemSum*groupItemSum;
		return groupFirstWordIndex;	
	}

	@Override
	public boolean IsLastOneOfGroup(String word)
	{
		if(Tools.IsNullOrEmpty(word)==true)return false;

		int groupItemSum=_app.GetWordsPerLearnUnit();
		if(groupItemSum<=0)return false;
		
		if(getDic()==null || getDic().GetKeys()==null)return false;
		
		// The existence check takes the last occurrence while GetWordIndexInGroup takes the first,
		// and both name the same position when keys are unique.
		int wordIndexInWholeWordList=getDic().GetKeys().lastIndexOf(word);		
		if(wordIndexInWholeWordList<0)return false;
		
		// The final key closes the last group even when that group is short, e.g. with 23 keys at
		// 10 per unit, index 22 has offset 2 but is still last.
		if(wordIndexInWholeWordList == getDic().GetItemSum()-1)return true;
			
		// Otherwise a word is last when its offset is groupItemSum-1, e.g. offset 9 at 10 per
		// unit.
		if(GetWordIndexInGroup(word)+1 == groupItemSum)
		{
			return true;
		}

		return false;
	}


	@Override
	public boolean IsFirstOneOfGroup(String word)
	{
		// A -1 sentinel from GetWordIndexInGroup is not 0, so it yields false.
		if(GetWordIndexInGroup(word) == 0)return true;
			
		return false;
	}


	@Override
	public boolean IsLastGroup(String word)
	{
		if(Tools.IsNullOrEmpty(word)==true)return false;
		
		// The last group's index is one less than the count, e.g. index 2 of 3 groups.
		if(GetGroupIndex(word) + 1 == GetGroupSum()) 
		{return true; }
		else 
		{return false;}
	}
	
	@Override
	public boolean IsLastOne(int wordIndex)
	{
		if(wordIndex<0)return false;
		
		if(getDic()==null || getDic().GetKeys()==null)return false;
		
		// The comparison is against GetItemSum, not the key list's size.
		if(wordIndex==getDic().GetItemSum()-1)
		{return true;}
		else return false;		

	}
	
	
	@Override
	public List<String> GetGroupWords(int groupIndex)
	{
		if(getDic()==null || getDic().GetKeys()==null)return null;
		// A null UserInfo also returns null, although the slicing below does not read it.
		if(_app.UserInfo==null)return null;
			
		if(groupIndex<0)return null;
			
		List<String> wordKeyList=getDic().GetKeys();
		
		int groupItemSum=_app.GetWordsPerLearnUnit();
		// The end is exclusive and clamped to the list, e.g. group 2 at 10 per unit over 23 keys
		// has end 30 clamped to 23, giving indices 20..22. A group past the end yields an empty
		// list.
		int endIndex=(groupIndex+1)*groupItemSum;
		if(endIndex>wordKeyList.size())endIndex=wordKeyList.size();
		
		List<String> groupWordKeyList=new ArrayList<String>();
		for(int i=groupIndex*groupItemSum;i<endIndex;i++){
			if(i>=0 && i<wordKeyList.size()){
				groupWordKeyList.add(wordKeyList.get(i));
			}
		}

		return groupWordKeyList;		
	}
	
	@Override 
	public WordScope GetGroupWordsScope(int groupIndex){
		WordScope wordScope=new WordScope();		
		
		if(getDic()==null || getDic().GetKeys()==null)return wordScope;
		if(_app.UserInfo==null)return wordScope;
			
		if(groupIndex<0)return wordScope;
					
		List<String> wordKeyList=getDic().GetKeys();
		if(wordKeyList!=null){
			int groupItemSum=_app.GetWordsPerLearnUnit();
			int endIndex=(groupIndex+1)*groupItemSum;
			if(endIndex>wordKeyList.size())endIndex=wordKeyList.size();
			
			// The range is inclusive at BegInIndex and exclusive at EndIndex, matching
			// GetGroupWords.
			wordScope.BegInIndex=groupIndex*groupItemSum;
			wordScope.EndIndex=endIndex;
			// A start past the list marks the scope invalid, e.g. group 3 at 10 per unit over 23
			// keys starts at 30, so both fields become -1. With 20 keys, group 2 starts at 20,
			// which equals the size, so it passes as an empty range 20..20.
			if(wordScope.BegInIndex<0 || wordScope.BegInIndex>wordKeyList.size() || wordScope.EndIndex<0 || wordScope.EndIndex>wordKeyList.size()) {wordScope.BegInIndex=-1; wordScope.EndIndex=-1;}
		}
		return wordScope;		
	}
}
