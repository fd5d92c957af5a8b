/*
 * Keeps one sub-meaning text and a private list of related words. Add, Remove and Clear refuse
 * null or empty words, and Add rejects duplicates. Lookups return 0, false or an empty string
 * instead of failing when the list is null or the index is out of range.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class OneSubMeaning {
    public String SubMeaning;

    private List<String> _relatedWords = new ArrayList<String>();

    public OneSubMeaning() {
        SubMeaning = new String();
    }

    /// 获取此词条的某个子意思可能相关的词的个数
    public int GetRelatedWordSum()
    {
        if (_relatedWords == null) {
            return 0;
        }

        return _relatedWords.size();
    }

    /// 获取此词条的某个子意思可能相关的词
    public List<String> GetRelatedWords()
    {
        // Returns the live list itself, so callers that modify it bypass the duplicate and
        // empty-word checks in AddRelatedWord.
        return _relatedWords;
    }

    /// 是否存在指定的可能相关的词
    public Boolean IsRelatedWordExist(String relatedWord)
    {
        if (relatedWord == null || relatedWord.isEmpty()) {
            return false;
        }

        if (_relatedWords == null) {
            return false;
        }

        if (_relatedWords.contains(relatedWord)) {
            return true;
        }

        return false;
    }

    /// 获取此词条的某个子意思可能相关的指定词
    public String GetRelatedWord(int index)
    {
        if (_relatedWords == null) {
            return new String();
        }

        if (index < 0 || index >= _relatedWords.size()) {
            return new String();
        }

        return _relatedWords.get(index);
    }

    /// 添加此词条的某个子意思可能相关的词
    public Boolean AddRelatedWord(String relatedWord)
    {
        if (relatedWord == null || relatedWord.isEmpty()) {
            return false;
        }

        if (_relatedWords == null) {
            return false;
        }

        // Adding "run" twice returns true the first time and false the second, leaving a single
        // entry.
        if (!_relatedWords.contains(relatedWord)) {
            _relatedWords.add(relatedWord);
            return true;
        }

        return false;
    }

    /// 移除此词条的某个子意思可能相关的词
    public Boolean RemoveRelatedWord(String relatedWord)
    {
        if (relatedWord == null || relatedWord.isEmpty()) {
            return false;
        }

        if (_relatedWords == null) {
            return false;
        }

        if (_relatedWords.contains(relatedWord)) {
            _relatedWords.remove(relatedWord);
        }

        // Returns true even when the word was absent; false comes only from a null or empty word
        // or a null list.
        return true;
    }

    /// 清空此词条的某个子意思可能相关的词
    public void ClearRelatedWords()
    {
        if (_relatedWords == null) {
            return;
        }

        _relatedWords.clear();
    }

}
