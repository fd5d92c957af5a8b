/*
 * Implements IGroup by forwarding every call unchanged to a CapterGroup built from the application
 * given to the constructor. All grouping results, including how unknown words or out-of-range
 * indexes are handled, therefore come from CapterGroup. The constructor must run before any
 * method, which it always does for a new instance.
 */
package com.midenor.config;

import com.midenor.dictionary.IndexDictionary;
import com.midenor.main.MideNorApplication;

import java.util.List;

public class GroupHelper implements IGroup
{

	/**
	 * Kept but used here only to build the CapterGroup.
	 */
	private MideNorApplication _app;
	
	public GroupHelper(MideNorApplication app)
	{
		_app = app;
		
		// Set here so every forwarding method has a non-null target. The field declared below has
		// no initializer, so it does not reset this value.
		_capterGroup = new CapterGroup(app);
	}
	
	private CapterGroup _capterGroup;
	
	@Override
	public IndexDictionary getDic() {
		return _capterGroup.getDic();
	}

	@Override
	public int GetGroupIndex(String word) {
		return _capterGroup.GetGroupIndex(word);
	}

	@Override
	public int GetWordIndexInGroup(String word) {
		return _capterGroup.GetWordIndexInGroup(word);
	}

	@Override
	public int GetGroupSum() {
		return _capterGroup.GetGroupSum();
	}

	@Override
	public int GetGroupFirstIndexInWholeList(int groupIndex) {
		return _capterGroup.GetGroupFirstIndexInWholeList(groupIndex);
	}

	@Override
	public boolean IsLastOneOfGroup(String word) {
		return _capterGroup.IsLastOneOfGroup(word);
	}

	@Override
	public boolean IsFirstOneOfGroup(String word) {
		return _capterGroup.IsFirstOneOfGroup(word);
	}

	@Override
	public boolean IsLastGroup(String word) {
		return _capterGroup.IsLastGroup(word);
	}

	@Override
	public boolean IsLastOne(int index) {
		return _capterGroup.IsLastOne(index);
	}

	@Override
	public List<String> GetGroupWords(int groupIndex) {
		return _capterGroup.GetGroupWords(groupIndex);
	}

	@Override
	public WordScope GetGroupWordsScope(int groupIndex) {
		return _capterGroup.GetGroupWordsScope(groupIndex);
	}

	
}
