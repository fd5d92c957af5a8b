/*
 * Splits the application's study index dictionary into chapters by the CapterId on each key's
 * OneIndexNode, answering position questions by scanning the dictionary's ordered key list. Every
 * call re-reads _app.StudyIndexDic through getDic, so results follow whichever dictionary the
 * application holds at that moment. A blank key, a missing dictionary or key list, or a key
 * without a node yields -1, 0, false, null or an untouched WordScope instead of an exception. The
 * backward walks treat a chapter as a run of adjacent keys sharing one CapterId.
 */
package com.midenor.config;

import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MideNorApplication;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

//章节分组
public class CapterGroup implements IGroup{
	private MideNorApplication _app;

	public CapterGroup(MideNorApplication application) {
		_app = application;
	}

	@Override
	public IndexDictionary getDic(){
		return _app.StudyIndexDic;
	}

	@Override
	public int GetGroupIndex(String key){
		if (Tools.IsNullOrEmpty(key)){
			return -1;
		}

		if (getDic() == null || getDic().GetKeys() == null){
			return -1;
		}

		OneIndexNode one = (OneIndexNode)getDic().GetValue(key);
		if (one == null){
			return -1;
		}
		// Returns the chapter id itself, not an ordinal among chapters.
		return one.CapterId;
	}

	@Override
	public int GetWordIndexInGroup(String key){
		if (Tools.IsNullOrEmpty(key)){
			return -1;
		}

		if (getDic() == null || getDic().GetKeys() == null){
			return -1;
		}

		// indexOf takes the first occurrence of the key, whereas IsLastOneOfGroup uses
		// lastIndexOf.
		int index = getDic().GetKeys().indexOf(key);
		OneIndexNode one = (OneIndexNode)getDic().GetValue(key);
		if (one == null){
			return -1;
		}
		int groupIndex = one.CapterId;
		List<String> wordList = getDic().GetKeys();

		// 向前查找本组的起始位置
		int iIndex;
		// Walks back until a node with another CapterId; null nodes don't stop it. For chapters
		// [1,1,2,2,2] and index 4 it stops at 1, giving 4-(1+1)=2.
		for (iIndex = index; iIndex >= 0; --iIndex){
			OneIndexNode oIndex = (OneIndexNode)getDic().GetValue(wordList.get(iIndex));
			if (oIndex != null && oIndex.CapterId != groupIndex){
				break;
			}
		}
		return index - (iIndex + 1);
	}

	@Override
	public int GetGroupSum(){
		if (getDic() == null || getDic().GetKeys() == null){
			return 0 ;
		}

		List<String> wordList = getDic().GetKeys();
		List<String> grpList = new ArrayList<String>();
		OneIndexNode oIndex;
		int lastGrp = -1;

		for (int iIndex = 0; iIndex < wordList.size(); ++iIndex){
			oIndex = (OneIndexNode)getDic().GetValue(wordList.get(iIndex));
			if (oIndex == null) {
				continue;
			}
			// lastGrp skips the contains test while adjacent keys share a chapter, and the
			// contains test keeps a chapter that reappears later from counting twice, so chapters
			// [1,1,2,1] give 2.
			if (oIndex.CapterId != lastGrp){
				if (!grpList.contains(String.valueOf(oIndex.CapterId))){
					grpList.add(String.valueOf(oIndex.CapterId));
				}
			}

			lastGrp = oIndex.CapterId;
		}

		return grpList.size();
	}

	@Override
	public int GetGroupFirstIndexInWholeList(int index){
		if (getDic() == null || getDic().GetKeys() == null){
			return -1;
		}

		if (index < 0 || index >= getDic().GetItemSum()){
			return -1;
		}

		String key = getDic().GetKeys().get(index);
		OneIndexNode one = (OneIndexNode)getDic().GetValue(key);
		if (one == null){
			return -1;
		}
		int groupIndex = one.CapterId;
		List<String> wordList = getDic().GetKeys();

		OneIndexNode oIndex = null;
		int iIndex;
		for (iIndex = index; iIndex >= 0; --iIndex){
			oIndex = (OneIndexNode)getDic().GetValue(wordList.get(iIndex));
			if (oIndex != null && oIndex.CapterId != groupIndex){
				break;
			}
		}

		// The break leaves iIndex on the previous chapter's last key, or -1 at the list start, so
		// chapters [1,1,2,2,2] with index 3 return 2.
		return iIndex + 1;
	}

	@Override
	public boolean IsLastOneOfGroup(String key){
		if (Tools.IsNullOrEmpty(key)){
			return false;
		}

		if (getDic() == null || getDic().GetKeys() == null){
			return false;
		}

		int iSplit = getDic().GetKeys().lastIndexOf(key);
        // 整个词库最后一个
        if (iSplit == getDic().GetItemSum() - 1){
            return true;
        }
        // A key missing from the list arrives as -1 and returns false; otherwise the key ends its
        // chapter when the next key's node has another CapterId.
        if (iSplit >= 0){
        	OneIndexNode one1 = (OneIndexNode)getDic().GetValue(key);
        	OneIndexNode one2 = (OneIndexNode)getDic().GetValue(getDic().GetKey(iSplit + 1));
        	if (one1 == null || one2 == null){
        		return false;
        	}
        	if (one1.CapterId != one2.CapterId){
        		return true;
        	}
        }
        return false;
	}

	@Override
	public boolean IsFirstOneOfGroup(String key){
		// An unknown key gives -1 here, so the answer is false.
		int i = GetWordIndexInGroup(key);
		return i == 0;
	}

	@Override
	public boolean IsLastGroup(String key){
		if (Tools.IsNullOrEmpty(key)){
			return false;
		}

		int i = GetGroupIndex(key);
		// Treats the chapter with id GetGroupSum()-1 as last: with chapters 0, 1 and 2 the sum is
		// 3 and only id 2 matches. An unknown key gives -1+1=0, which matches only when the sum is
		// 0.
		return i + 1 == GetGroupSum();
	}

	@Override
	public boolean IsLastOne(int index){
		if(index < 0){
			return false;
		}
		
		if (getDic() == null || getDic().GetKeys() == null){
			return false;
		}

		// Checks the end of the whole list, not the end of the index's chapter.
		if (index == getDic().GetItemSum() - 1){
			return true;
		}
		return false;
	}

	@Override
	public List<String> GetGroupWords(int grpIndex){
		List<String> wordList = null;

		if (getDic() == null || getDic().GetKeys() == null){
			return null;
		}

		// Returns null while _app.UserInfo is null, before any scan.
		if (_app.UserInfo == null){
			return null;
		}

		List<String> oList = getDic().GetKeys();
		wordList = new ArrayList<String>();

		// grpIndex is compared with CapterId directly, and matching keys are collected in list
		// order even when the chapter is not one adjacent run.
		for (int iIndex = 0; iIndex < oList.size(); ++iIndex){
			OneIndexNode one = (OneIndexNode)getDic().GetValue(oList.get(iIndex));
			if (one == null) {
				continue;
			}
			if (one.CapterId == grpIndex) {
				wordList.add(oList.get(iIndex));
			}
		}

		return wordList;
	}

	@Override
	public WordScope GetGroupWordsScope(int grpIndex){
		WordScope grpWordScope = new WordScope();
		if (getDic() == null || getDic().GetKeys() == null){
			return grpWordScope;
		}

		if (_app.UserInfo == null){
			return grpWordScope;
		}

		List<String> oList = getDic().GetKeys();

		for (int iIndex = 0; iIndex < oList.size(); ++iIndex){
			OneIndexNode one = (OneIndexNode)getDic().GetValue(oList.get(iIndex));
			if (one == null) {
				continue;
			}
			if (one.CapterId == grpIndex){
				// The -1 test treats BegInIndex as unset until the first match, while EndIndex
				// moves to each later match; with no match the scope stays as constructed.
				if (grpWordScope.BegInIndex == -1) {
					grpWordScope.BegInIndex = iIndex;
				}
				grpWordScope.EndIndex = iIndex;
			}
		}

		return grpWordScope;
	}
}
