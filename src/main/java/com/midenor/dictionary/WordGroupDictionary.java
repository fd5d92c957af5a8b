/*
 * Stores named groups, each holding a description and a list of WordDescription entries. Keys and
 * groups are kept in two parallel lists, so position i of _dicKey names the node at position i of
 * _dic. Add and Remove always change both lists together. Every other method finds a node by
 * looking up the key's position with indexOf. Edit methods return this so they can be chained. The
 * dirty flag changes only through SetIsDirty.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class WordGroupDictionary implements IDictionary, IEdit
{

    private String _version = new String();
    private String _dicDescription = new String();
    /**
     * Unique group keys; null until the first successful Add, then created together with _dic.
     */
    private List<String> _dicKey = null;
    /**
     * One ContentNodeInfo per key, at the same position; any change that touches only one of the
     * two lists breaks every later lookup.
     */
    private List<ContentNodeInfo> _dic = null;
    /**
     * None of the edit methods here set this flag; callers must mark the object dirty themselves.
     */
    private Boolean _isDirty = false;

    /**
     * Counts groups, not the words inside them.
     */
    public int GetItemSum()
    {
        if (_dic != null)
            return _dic.size();
        else
            return 0;
    }

    /**
     * 获取字典所有Key,Remove接口将删除所提供Key的值。
     *
     * @return
     */
    public List<String> GetKeys()
    {
        // Returns the internal key list itself, which is null before any Add. Adding or removing
        // through this reference leaves _dic out of step.
        return this._dicKey;
    }

    /**
     * 获取字典中指定Key的Value，可能返回null，如果此Key不存在。
     *
     * @param itemString
     * @return
     */
    public Object GetValue(String itemString)
    {
        // Returns the ContentNodeInfo at the key's position, typed as Object; it is null for a
        // null or empty key, an unknown key, or an empty dictionary.
        if ((itemString != null) && !itemString.isEmpty() && _dicKey != null && _dic != null)
        {
            int index = _dicKey.indexOf(itemString);
            if (index >= 0)
                return _dic.get(index);
        }
        return null;
    }

    /**
     * 获取词典使用的版本
     *
     * @return
     */
    public String GetVersion()
    {
        return _version;
    }
    /**
     * 获取词典描述
     *
     * @return
     */
    public String GetDescription()
    {
        return _dicDescription;
    }

    /**
     * 设置词典使用的版本
     *
     * @param version
     * @return
     */
    public WordGroupDictionary SetVersion(String version)
    {
        this._version = version;
        return this;
    }

    /**
     * 设置词典描述
     *
     * @param description
     * @return
     */
    public WordGroupDictionary SetDescription(String description)
    {
        this._dicDescription = description;
        return this;
    }

    @Override
    public Boolean IsDirty()
    {
        return _isDirty;
    }

    @Override
    public void SetIsDirty(Boolean isDirty)
    {
        this._isDirty = isDirty;
    }

    /**
     * 增加词典分组（如果已经存在，则不做动作）
     *
     * @param key 分组Key。
     * @return
     */
    public WordGroupDictionary Add(String key)
    {
        // Null or empty keys are ignored, and a key already present adds nothing. Keeping keys
        // unique is what lets indexOf find the single node for a key. A new key gets a fresh
        // ContentNodeInfo appended at the same position.
        if ((key != null) && !key.isEmpty())
        {
            if (_dicKey == null)
                _dicKey = new ArrayList<String>();
            if (_dic == null)
                _dic = new ArrayList<ContentNodeInfo>();
            if (!_dicKey.contains(key))
            {
                _dicKey.add(key);
                ContentNodeInfo info = new ContentNodeInfo();
                _dic.add(info);
            }
        }
        return this;
    }

    /**
     * 根据Key删除对应的分组。
     *
     * @param key
     * @return
     */
    public WordGroupDictionary Remove(String key)
    {
        if ((key != null) && !key.isEmpty())
        {
            if (_dicKey != null)
            {
                // The position is read before removal because removing shifts later entries. For
                // keys [a, b, c], removing b finds index 1, leaves [a, c], and removes node 1, so
                // c stays paired with its node.
                int index = _dicKey.indexOf(key);
                _dicKey.remove(key);
                if ((_dic != null) && (index >= 0))
                    _dic.remove(index);
            }
        }
        return this;
    }

    /**
     * 清空字典
     *
     * @return
     */
    public WordGroupDictionary Clear()
    {
        // Empties both lists but keeps them allocated, so GetKeys returns an empty list afterwards
        // rather than null.
        if (_dic != null)
            _dic.clear();
        if (_dicKey != null)
            _dicKey.clear();
        return this;
    }

    /**
     * 设置指定节点的描述（一般是单句的翻译）。如果这个节点为空，也可以设置。
     *
     * @param key         节点key。
     * @param description 注释。
     * @return
     */
    public WordGroupDictionary SetNodeDescription(String key, String description)
    {
        // An unknown key changes nothing, and the description is stored as given, null included.
        if ((key != null) && !key.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    _dic.get(index).Description = description;
                }
            }
        }
        return this;
    }

    /**
     * 获取指定节点的描述（一般是单句的翻译）。如果无法找到或为空，则会返回null或空字符串。
     *
     * @param key 节点key。
     * @return 节点描述。
     */
    public String GetNodeDescription(String key)
    {
        // Only a stored null description is returned as null; a missing key, empty key or empty
        // dictionary gives an empty string.
        if ((key != null) && !key.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    return _dic.get(index).Description;
                }
            }
        }
        return new String();
    }

    /**
     * 在指定节点新增Word。如果Key不存在，则直接返回对象本身。(不带注释的重载函数)
     *
     * @param key  节点Key。
     * @param word 词语。
     * @return
     */
    public WordGroupDictionary AddNodeWord(String key, String word)
    {
        return AddNodeWord(key, word, new String());
    }

    /**
     * 在指定节点新增Word。如果Key不存在，则直接返回对象本身。(带注释的重载函数)
     *
     * @param key         节点Key。
     * @param word        词语。
     * @param description 节点中本词说明。
     * @return
     */
    public WordGroupDictionary AddNodeWord(String key, String word, String description)
    {
        // Both the key and the word must be non-empty. An unknown key adds nothing, and the
        // group's word list is created on first use.
        if ((key != null) && !key.isEmpty() && (word != null) && !word.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    //如果列表为空，则初始化列表
                    if (_dic.get(index).Words == null)
                    {
                        _dic.get(index).Words = new ArrayList<WordDescription>();
                    }
                    //如果包含，则直接返回
                    for (int i = 0; i < _dic.get(index).Words.size(); i++)
                    {
                        if (_dic.get(index).Words.get(i) != null && word.equals(_dic.get(index).Words.get(i).WordName))
                        {
                            return this;
                        }
                    }
                    //如果不存在，则创建加入
                    WordDescription wordInfo = new WordDescription();
                    wordInfo.WordName = word;
                    wordInfo.Description = description;
                    _dic.get(index).Words.add(wordInfo);
                }
            }
        }
        return this;
    }

    /**
     * 移除指定节点的指定Word。如果找不到Key，则会直接返回对象本身。
     *
     * @param key  节点Key。
     * @param word 词语。
     * @return
     */
    public WordGroupDictionary RemoveWord(String key, String word)
    {
        if ((key != null) && !key.isEmpty() && (word != null) && !word.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    if (_dic.get(index).Words != null)
                    {
                        // Removes only the first entry with this word name. AddNodeWord never adds
                        // the same name twice, so there is normally only one.
                        for (int i = 0; i < _dic.get(index).Words.size(); i++)
                        {
                            if (_dic.get(index).Words.get(i) != null && word.equals(_dic.get(index).Words.get(i).WordName))
                            {
                                _dic.get(index).Words.remove(i);
                                return this;
                            }
                        }
                    }
                }
            }
        }
        return this;
    }

    /**
     * 清空指定节点的所有Word。如果找不到Key，则会直接返回对象本身。
     *
     * @param key 节点Key。
     * @return
     */
    public WordGroupDictionary ClearWords(String key)
    {
        // Empties the group's word list but keeps the group and its description.
        if ((key != null) && !key.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    if (_dic.get(index).Words != null)
                    {
                        _dic.get(index).Words.clear();
                    }
                }
            }
        }
        return this;
    }

    /**
     * 设置指定节点中指定Word的描述（一般是单词、短语翻译释义）。
     *
     * @param key         节点key。
     * @param word        节点内的具体Word文字。
     * @param description 注释。
     * @return
     */
    public WordGroupDictionary SetNodeWordDescription(String key, String word, String description)
    {
        // Only updates a word that is already in the group; if the word is missing, nothing is
        // added, although an empty word list is still created when there was none.
        if ((key != null) && !key.isEmpty() && (word != null) && !word.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    //如果列表为空，则初始化列表
                    if (_dic.get(index).Words == null)
                    {
                        _dic.get(index).Words = new ArrayList<WordDescription>();
                    }
                    for (int i = 0; i < _dic.get(index).Words.size(); i++)
                    {
                        if (_dic.get(index).Words.get(i) != null && word.equals(_dic.get(index).Words.get(i).WordName))
                        {
                            _dic.get(index).Words.get(i).Description = description;
                            break;
                        }
                    }
                }
            }
        }
        return this;
    }

    /**
     * 获取指定节点中指定Word的描述（一般是单词、短语翻译释义）。如果无法找到或为空，则会返回null或空字符串。
     *
     * @param key  节点key。
     * @param word 节点内的具体Word文字。
     * @return 节点描述。
     */
    public String GetNodeWordDescription(String key, String word)
    {
        // The lookup follows SetNodeWordDescription; a missing key or word gives an empty string,
        // and a stored null description is returned as null.
        if ((key != null) && !key.isEmpty() && (word != null) && !word.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    if (_dic.get(index).Words != null)
                    {
                        for (int i = 0; i < _dic.get(index).Words.size(); i++)
                        {
                            if (_dic.get(index).Words.get(i) != null && word.equals(_dic.get(index).Words.get(i).WordName))
                            {
                                return _dic.get(index).Words.get(i).Description;
                            }
                        }
                    }
                }
            }
        }
        return new String();
    }

    /**
     * 获取指定节点中的Word列表。如果Key不存在，或Key对应节点内Word列表为空，将返回空列表
     *
     * @param key 节点Key。
     * @return 此Key对应节点中所有内容（仅为Word列表，不带注释）。如果无内容，将返回空列表。
     */
    public List<String> GetNodeWords(String key)
    {
        // Builds a new list on every call, so changing it leaves the dictionary untouched. Null
        // entries and empty word names are skipped.
        List<String> result = new ArrayList<String>();
        if ((key != null) && !key.isEmpty())
        {
            if (_dicKey != null && _dic != null)
            {
                int index = _dicKey.indexOf(key);
                if (index >= 0)
                {
                    if (_dic != null && _dic.get(index) != null && _dic.get(index).Words != null)
                    {
                        for (int i = 0; i < _dic.get(index).Words.size(); i++)
                        {
                            if (_dic.get(index).Words.get(i) != null &&
                                    _dic.get(index).Words.get(i).WordName != null &&
                                    !_dic.get(index).Words.get(i).WordName.isEmpty())
                            {
                                result.add(_dic.get(index).Words.get(i).WordName);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据Word到字典中查找它所属节点的key。找不到则返回空字符串。字典所有节点的词量很大，所以查找效率较低。
     *
     * @param word
     * @return
     */
    public String FindKeyThroughWord(String word)
    {
        //标记查找到单词
        Boolean find = false;
        // Stays empty when the word is not found, so an empty result means no group holds it.
        String result = new String();

        //如果字典内有对象，开始查找
        if ((word != null) && !word.isEmpty() && _dic != null && _dicKey != null)
        {
            // Scans groups in key order and every word within each group, so the cost grows with
            // the total number of words. If two groups hold the same word, the group added earlier
            // wins.
            for (int i = 0; i < _dic.size(); i++)
            {
                if (_dic.get(i) != null && _dic.get(i).Words != null)
                {
                    for (int j = 0; j < _dic.get(i).Words.size(); j++)
                    {
                        //如果找到了单词
                        if (word.equals(_dic.get(i).Words.get(j).WordName))
                        {
                            // The flag carries the match out of the inner loop so the outer loop
                            // stops at the first matching group as well.
                            find = true;
                            result = _dicKey.get(i);
                            break;
                        }
                    }
                }
                //跳出查找循环
                if (find)
                    break;
            }
        }
        return result;
    }

}
