/*
 * Keeps an ordered list of words, created on the first Add, with version and description text.
 * GetKeys exposes the list itself, GetValue gives null for every key, and the edit methods return
 * this so they can be chained.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class WordList implements IDictionary
{

    /**
     * Null until the first non-empty Add, so GetKeys returns null on a new WordList.
     */
    private List<String> _list = null;
    private String _version = new String();
    private String _dicDescription = new String();

    public int GetItemSum()
    {
        if (_list == null)
            return 0;
        else
            return _list.size();
    }
    
    /**
     * 获取字典所有Key,Remove接口将删除所提供Key的值。
     * @return
     */
    public List<String> GetKeys()
    {
        // Returns the internal list rather than a copy, so changes through it show up in
        // GetItemSum and later calls.
        return this._list;
    }

    @Override
    public Object GetValue(String itemString)
    {
        // Gives null for any word; a list has no values to look up.
        return null;
    }



    /**
     * 获取词典使用的版本
     * @return
     */
    public String GetVersion()
    {
        return _version;
    }
    /**
     * 获取词典描述
     * @return
     */
    public String GetDescription()
    {
        return _dicDescription;
    }
    
    /**
     * 设置词典使用的版本
     * @param version
     * @return
     */
    public WordList SetVersion(String version)
    {
        this._version = version;
        return this;
    }
    /**
     * 设置词典描述
     * @param description
     * @return
     */
    public WordList SetDescription(String description)
    {
        this._dicDescription = description;
        return this;
    }    

    /**
     * 增加一个单词
     * @param item 单词
     * @return
     */
    public WordList Add(String item)
    {
        // Duplicates are allowed, and null or empty items are ignored.
        if ((item != null) && !item.isEmpty())
        {            
            if (_list == null)
                _list = new ArrayList<String>();
            _list.add(item);
        }
        return this;
    }
    
    /**
     * 根据Item删除对应的内容。
     * @param item
     */
    public WordList Remove(String item)
    {
        if ((item != null) && !item.isEmpty())
        {
            if (_list != null)
            {
                // Only the first occurrence is removed: removing a from [a, b, a] leaves [b, a].
                int index = _list.indexOf(item);
                if ((index >= 0) && (index < _list.size()))
                    _list.remove(index);
            }
        }
        return this;
    }
    
    /**
     * 清空字典
     * @return
     */
    public WordList Clear()
    {
        // Clears the list but keeps it allocated, so GetKeys returns an empty list after this
        // rather than null.
        if (_list != null)
            _list.clear();
        return this;
    }

}
