/*
 * Keeps a root dictionary as two parallel lists, one of root strings and one of RootContent
 * records, where position i in each list belongs together. Chained getters and setters reach into
 * a root's type, source, other spellings and numbered explanations with their derivative words.
 * Each method that takes a key first finds the root's position with indexOf on the key list, then
 * walks down the RootContent, checking each level for null and each index for range. When a check
 * fails, setters silently do nothing and getters return a default (empty string, 0, null or
 * UnKnown). FindKeyThroughWord runs the other way: it scans every root and explanation for a given
 * derivative word through GetExplanationSum and IsWordInDerivativeWords. A dirty flag is kept
 * apart from the data and changes only through SetIsDirty.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 词根词典
 */
public class RootDictionary implements IDictionary, IEdit
{
    /**
     * Starts empty; GetVersion hands back whatever SetVersion last stored, including null if null
     * was passed.
     */
    private String _version = new String();// 字典版本
    /**
     * Starts empty and is returned unchanged by GetDescription.
     */
    private String _dicDescription = new String();// 字典的描述

    /**
     * Root strings, kept unique by Add; position i here pairs with position i in _values, so every
     * insert or removal must touch both lists at the same index.
     */
    private List<String> _keys = new ArrayList<>();// 构成字典的键集合
    /**
     * One RootContent per key at the same index; Add fills each new slot with a fresh default
     * RootContent.
     */
    private List<RootContent> _values = new ArrayList<>();// 构成字典的值集合

    /**
     * Only SetIsDirty changes this; none of the edit methods below touch it, so it holds whatever
     * the caller last stored.
     */
    private Boolean _isDirty = false;// 字典是否已经编辑过（修改过）

    /**
     * Counts roots by the key list alone; a null key list gives 0 rather than an exception.
     */
    @Override
    public int GetItemSum()// 获取字典的词条总数
    {
        int sum=0;

        if( null!=_keys )
            sum=_keys.size();

        return sum;
    }

    /**
     * Returns the internal key list itself, not a copy, so adding or removing through it changes
     * the dictionary and can break the pairing with _values.
     */
    @Override
    public List<String> GetKeys()// 获取词条词集合
    {
        return _keys;
    }

    /**
     * Returns the stored RootContent as a plain Object, or null for a null or empty key, a missing
     * key or null lists; the object is the stored one, so changes to it show up in the dictionary.
     */
    @Override
    public Object GetValue(String key)// 根据key值获取对应的一个值
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index=_keys.indexOf(key);
                if( index>=0&&index<_keys.size())
                {
                    return _values.get(index);
                }
            }
        }

        return null;
    }

    @Override
    public String GetVersion()// 获取字典版本
    {
        return _version;
    }

    @Override
    public String GetDescription()// 获取字典描述
    {
        return _dicDescription;
    }

    /**
     * Replaces the version and returns this so calls can be chained, e.g. new
     * RootDictionary().SetVersion(v).SetDescription(d).
     */
    public RootDictionary SetVersion(String v)// 设置字典版本
    {
        _version=v;
        return this;
    }

    public RootDictionary SetDescription(String description)// 设置字典描述
    {
        _dicDescription=description;
        return this;
    }

    /**
     * Appends a root with an empty RootContent; null or empty keys are ignored. If either list is
     * null, both are replaced with new empty lists before adding, so the pair always starts out
     * aligned.
     */
    public RootDictionary Add(String key)// 添加一个词根
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null==_keys||null==_values )
            {
                _keys=new ArrayList<>();
                _values=new ArrayList<>();
            }

            // A key already present is skipped and keeps its existing content; the lookups below
            // rely on this because indexOf only finds the first match.
            if( !_keys.contains(key))
            {
                _keys.add(key);
                _values.add(new RootContent());
            }
        }

        return this;
    }

    /**
     * Drops a root and its content at the same position; a missing key does nothing. For example
     * with keys [a, b, c], removing b deletes index 1 from both lists, leaving a and c still
     * paired with their own content.
     */
    public RootDictionary Remove(String key)// 根据词根删除字典的一条词根
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null==_keys||null==_values )
            {
                _keys=new ArrayList<>();
                _values=new ArrayList<>();
            }

            // 判断此词根是否存在，键和值一起删除以保持对应
            int index=_keys.indexOf(key);
            if( index>=0 )
            {
                _keys.remove(index);
                // Guards the value removal in case _values is shorter than _keys, so the key is
                // still removed even then.
                if( index<_values.size() )
                    _values.remove(index);
            }
        }

        return this;
    }

    /**
     * Empties both lists in place, so a list obtained earlier from GetKeys becomes empty too;
     * version, description and the dirty flag are left as they are.
     */
    public RootDictionary Clear()// 清空字典内容
    {
        if( null!=_keys )
            _keys.clear();

        if( null!=_values )
            _values.clear();

        return this;
    }

    /**
     * Looks up a root by position, for loops from 0 to GetItemSum()-1; an out-of-range position,
     * or a null value list, gives an empty string instead of null or an exception.
     */
    public String GetKey(int keyIndex)// 根据次序获取一个key值
    {
        if( null!=_keys&&null!=_values )
        {
            if( keyIndex>=0&&keyIndex<_keys.size())
                return _keys.get(keyIndex);
        }

        return new String();
    }

    // 判断某单词在字典中以词缀词根的形式出现的情况
    public List<RootInfo> FindKeyThroughWord(String w)
    {
        // The result list is created lazily, so the method returns null, not an empty list, when
        // the word is null or empty or no root's derivative words contain it. For each root it
        // tries explanations in order and records only the first whose derivative words hold the
        // word, giving at most one RootInfo per root; e.g. if explanations 0 and 2 of a root both
        // list the word, only index 0 is reported.
        List<RootInfo> rootInfo=null;

        if( null==_keys||null==_values||null==w||w.isEmpty())
            return rootInfo;

        List<String> enKeys = GetKeys();
        if( null!=enKeys )
        {
            for (int ik=0;ik<enKeys.size();ik++)
            {
                // Null or empty keys are skipped because the key-based helpers below would treat
                // them as missing anyway.
                if( null==enKeys.get(ik)||enKeys.get(ik).isEmpty())
                    continue;

                // These helpers find the root again by key; since Add keeps keys unique, indexOf
                // lands on position ik, so _values.get(ik) below reads the same content they
                // checked.
                int sumExp=GetExplanationSum(enKeys.get(ik));
                for (int ie=0;ie<sumExp;ie++)
                {
                    if( IsWordInDerivativeWords(enKeys.get(ik), ie, w))
                    {
                        if( null==rootInfo )
                            rootInfo=new ArrayList<>();

                        RootInfo t = new RootInfo();
                        t.RootName=enKeys.get(ik);
                        t.RelatedExpnanationIndex=ie;
                        // Stores the explanation object itself, not a copy, so edits made through
                        // the returned RootInfo change the dictionary.
                        t.ExplanationInfo=_values.get(ik).Explanations.get(ie);

                        rootInfo.add(t);
                        // Stop at the first matching explanation for this root and move on to the
                        // next root.
                        break;
                    }
                }
            }
        }

        return rootInfo;
    }

    /**
     * Returns UnKnown when the key is null, empty or absent, or when the root's content is null.
     */
    public RootTypeEnum GetRootType(String key)// 获取某词根的词根分类
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                        return _values.get(index).RootType;
                }
            }
        }

        return RootTypeEnum.UnKnown;
    }

    /**
     * Sets the type in place on the stored RootContent; an absent key is ignored without being
     * added, so Add must come first.
     */
    public RootDictionary SetRootType(String key, RootTypeEnum rootType)// 设置某词根的词根分类
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                        _values.get(index).RootType=rootType;
                }
            }
        }

        return this;
    }

    /**
     * Empty string on any failed check; a source that was set to null comes back as null.
     */
    public String GetRootSource(String key)// 获取某词根的来源
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                        return _values.get(index).RootSource;
                }
            }
        }

        return new String();
    }

    /**
     * Same lookup as SetRootType; does nothing for an absent key.
     */
    public RootDictionary SetRootSource(String key, String source)// 设置某词根的来源
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                        _values.get(index).RootSource=source;
                }
            }
        }

        return this;
    }

    /**
     * Gives 0 both for a missing root and for a root with no other spellings, so GetKeys or
     * GetValue is needed to tell these apart.
     */
    public int GetOtherSpellingSum(String key)// 获取某词根的变位数量
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                    {
                        if( null!=_values.get(index).OtherSpellings )
                            return _values.get(index).OtherSpellings.size();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Appends an empty string as a new slot, to be filled with SetOtherSpelling at index
     * GetOtherSpellingSum(key)-1; e.g. with one spelling the new slot is index 1 and the count
     * becomes 2. Nothing happens if the OtherSpellings list is null, since it is not created here.
     */
    public RootDictionary AddOneOtherSpelling(String key)// 添加一个对应词根的变位
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                    {
                        if( null!=_values.get(index).OtherSpellings )
                            _values.get(index).OtherSpellings.add(new String());
                    }
                }
            }
        }

        return this;
    }

    /**
     * Here index is the spelling's position and index_ the root's position; an index outside
     * 0..size-1 is ignored. Later spellings shift down one place, so removing index 0 of [x, y]
     * leaves y at index 0.
     */
    public RootDictionary RemoveOneOtherSpelling(String key, int index)// 删除一个对应词根的某个变位
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).OtherSpellings )
                        {
                            if( index>=0&&index<_values.get(index_).OtherSpellings.size())
                                _values.get(index_).OtherSpellings.remove(index);
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Empties the list in place rather than replacing it, so a list obtained earlier from
     * GetAllOtherSpellings becomes empty too.
     */
    public RootDictionary ClearOtherSpelling(String key)// 清空对应词根的所有变位
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                    {
                        if( null!=_values.get(index).OtherSpellings )
                            _values.get(index).OtherSpellings.clear();
                    }
                }
            }
        }

        return this;
    }

    /**
     * Empty string for a missing root or an out-of-range index; a slot just added by
     * AddOneOtherSpelling also reads as empty.
     */
    public String GetOtherSpelling(String key, int index)// 获取某词根的某个变位
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).OtherSpellings )
                        {
                            if( index>=0&&index<_values.get(index_).OtherSpellings.size())
                                return _values.get(index_).OtherSpellings.get(index);
                        }
                    }
                }
            }
        }

        return new String();
    }

    /**
     * Only overwrites an existing slot and never grows the list, so an index equal to the current
     * count does nothing until AddOneOtherSpelling has made room.
     */
    public RootDictionary SetOtherSpelling(String key, int index, String otherSpell)// 设置对应词根的某个变位
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).OtherSpellings )
                        {
                            if( index>=0&&index<_values.get(index_).OtherSpellings.size())
                                _values.get(index_).OtherSpellings.set(index,otherSpell);
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Returns the stored list itself when it has entries, so edits through it change the root; an
     * empty list is reported as null, the same as a missing root.
     */
    public List<String> GetAllOtherSpellings(String key)// 找到某词根的所有变位，如果该词根不存在或者没有变位，返回 null
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).OtherSpellings )
                        {
                            if( _values.get(index_).OtherSpellings.size()>0)
                                return _values.get(index_).OtherSpellings;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Size of the root's explanation list, or 0 on any failed check; FindKeyThroughWord uses it as
     * the loop bound over explanation indexes.
     */
    public int GetExplanationSum(String key)// 获取某词根的解释数
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                    {
                        if( null!=_values.get(index).Explanations )
                            return _values.get(index).Explanations.size();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Appends a new OneRootExplanation at index GetExplanationSum(key)-1, whose fields are then
     * set with SetChineseExplanation, SetEnglishExplanation and SetExplanationNotes at that index.
     */
    public RootDictionary AddOneExplanation(String key)// 添加一个对应词根的解释
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                    {
                        if( null!=_values.get(index).Explanations )
                            _values.get(index).Explanations.add(new OneRootExplanation());
                    }
                }
            }
        }

        return this;
    }

    /**
     * Removing an explanation shifts later ones down, so an explanation index held elsewhere, such
     * as RelatedExpnanationIndex in a RootInfo from FindKeyThroughWord, may then point at a
     * different explanation.
     */
    public RootDictionary RemoveOneExplanation(String key, int index)// 删除一个对应词根的某个解释
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                                _values.get(index_).Explanations.remove(index);
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Clears in place; the root stays in the dictionary with zero explanations.
     */
    public RootDictionary ClearExplanation(String key)// 清空对应词根的所有解释
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index = _keys.indexOf(key);
                if( index>=0&&index<_keys.size() )
                {
                    if( null!=_values.get(index))
                    {
                        if( null!=_values.get(index).Explanations )
                            _values.get(index).Explanations.clear();
                    }
                }
            }
        }

        return this;
    }

    /**
     * Walks from the root to its explanation list, the index range and the explanation object,
     * checking each for null or range, and returns an empty string if any step fails.
     */
    public String GetChineseExplanation(String key, int index)// 获取某词根的某个解释的中文释义
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                    return _values.get(index_).Explanations.get(index).ChineseExplanation;
                            }
                        }
                    }
                }
            }
        }

        return new String();
    }

    /**
     * Writes into the stored explanation; an index not yet created with AddOneExplanation is
     * ignored.
     */
    public RootDictionary SetChineseExplanation(String key,int index,String ce)// 设置某词根的某个解释的中文释义
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                    _values.get(index_).Explanations.get(index).ChineseExplanation=ce;
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Same checks as GetChineseExplanation, reading the English field instead.
     */
    public String GetEnglishExplanation(String key, int index)// 获取某词根的某个解释的英文释义
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                    return _values.get(index_).Explanations.get(index).EnglishExplanation;
                            }
                        }
                    }
                }
            }
        }

        return new String();
    }

    /**
     * Same checks as SetChineseExplanation, writing the English field.
     */
    public RootDictionary SetEnglishExplanation(String key,int index,String englishExplanation)// 设置某词根的某个解释的英文释义
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                    _values.get(index_).Explanations.get(index).EnglishExplanation=englishExplanation;
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Empty string on any failed check, so a missing explanation and one with empty notes read the
     * same.
     */
    public String GetExplanationNotes(String key, int index)// 获取某词根的某个解释的注释内容
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                    return _values.get(index_).Explanations.get(index).Notes;
                            }
                        }
                    }
                }
            }
        }

        return new String();
    }

    /**
     * Same checks as SetChineseExplanation, writing the notes field.
     */
    public RootDictionary SetExplanationNotes(String key,int index,String notes)// 设置某词根的某个解释的注释内容
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                    _values.get(index_).Explanations.get(index).Notes=notes;
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Two indexes are involved: index_ is the root's position from indexOf and index the
     * explanation's position within that root; either one out of range gives 0.
     */
    public int GetExplanationDerivativeWordSum(String key, int index)// 获取某词根的某个解释的派生词数量
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                {
                                    if( null!=_values.get(index_).Explanations.get(index).DerivativeWords )
                                        return _values.get(index_).Explanations.get(index).DerivativeWords.size();
                                }
                            }
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Appends a default DerivativeWord to the given explanation, to be replaced or filled through
     * SetExplanationDerivativeWord at the new last position; a null DerivativeWords list is not
     * created here.
     */
    public RootDictionary AddExplanationDerivativeWord(String key, int index)// 添加一个对应词根的某个解释的派生词
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                {
                                    if( null!=_values.get(index_).Explanations.get(index).DerivativeWords )
                                        _values.get(index_).Explanations.get(index).DerivativeWords.add(new DerivativeWord());
                                }
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Checks three positions in turn: the root by key, the explanation by index, then the
     * derivative word by derivativeIndex; any one out of range leaves the dictionary unchanged.
     * Later words shift down one place.
     */
    public RootDictionary RemoveExplanationDerivativeWord(String key, int index, int derivativeIndex)// 删除一个对应词根的某个解释的某个派生词
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                {
                                    if( null!=_values.get(index_).Explanations.get(index).DerivativeWords )
                                    {
                                        if( derivativeIndex>=0&&derivativeIndex<_values.get(index_).Explanations.get(index).DerivativeWords.size())
                                            _values.get(index_).Explanations.get(index).DerivativeWords.remove(derivativeIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Clears the word list in place; the explanation itself stays.
     */
    public RootDictionary ClearExplanationDerivativeWord(String key, int index)// 清空对应词根的某个解释的所有派生词
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                {
                                    if( null!=_values.get(index_).Explanations.get(index).DerivativeWords )
                                        _values.get(index_).Explanations.get(index).DerivativeWords.clear();
                                }
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Returns the stored DerivativeWord object, or null on any failed check, unlike the string
     * getters, which return an empty string.
     */
    public DerivativeWord GetExplanationDerivativeWord(String key, int index, int derivativeIndex)// 获取对应词根的某个解释的某个派生词
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                {
                                    if( null!=_values.get(index_).Explanations.get(index).DerivativeWords )
                                    {
                                        if( derivativeIndex>=0&&derivativeIndex<_values.get(index_).Explanations.get(index).DerivativeWords.size())
                                            return _values.get(index_).Explanations.get(index).DerivativeWords.get(derivativeIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Replaces the whole object at derivativeIndex with dw as given, null included, instead of
     * copying fields into the existing entry.
     */
    public RootDictionary SetExplanationDerivativeWord(String key, int index, int derivativeIndex, DerivativeWord dw)// 设置对应词根的某个解释的某个派生词
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                {
                                    if( null!=_values.get(index_).Explanations.get(index).DerivativeWords )
                                    {
                                        if( derivativeIndex>=0&&derivativeIndex<_values.get(index_).Explanations.get(index).DerivativeWords.size())
                                            _values.get(index_).Explanations.get(index).DerivativeWords.set(derivativeIndex,dw);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Returns the stored list itself, or null when it is empty or any check fails;
     * IsWordInDerivativeWords relies on that null to answer false.
     */
    public List<DerivativeWord> GetExplanationAllDerivativeWord(String key, int index)// 获取对应词根的某个解释的所有派生词，如果对应词根的该条解释不存在或者没有派生词，返回null
    {
        if( null!=key&&!key.isEmpty() )
        {
            if( null!=_keys&&null!=_values)
            {
                int index_ = _keys.indexOf(key);
                if( index_>=0&&index_<_keys.size() )
                {
                    if( null!=_values.get(index_))
                    {
                        if( null!=_values.get(index_).Explanations )
                        {
                            if( index>=0&&index<_values.get(index_).Explanations.size())
                            {
                                if( null!=_values.get(index_).Explanations.get(index))
                                {
                                    if( null!=_values.get(index_).Explanations.get(index).DerivativeWords )
                                    {
                                        if( _values.get(index_).Explanations.get(index).DerivativeWords.size()>0)
                                            return _values.get(index_).Explanations.get(index).DerivativeWords;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    // 判断某个词根的某个解释的派生词中是否有包含某个单词
    public Boolean IsWordInDerivativeWords(String key,int explanationIndex, String w)
    {
        // Compares each entry's WordName with w using String.equals, so a match must be exact and
        // is case-sensitive; null entries are skipped.
        List<DerivativeWord> dww = GetExplanationAllDerivativeWord(key, explanationIndex);
        if( null==dww )
            return false;

        for (int idw=0;idw<dww.size();idw++)
        {
            if( null!=dww.get(idw) )
            {
                if( dww.get(idw).WordName.equals(w))
                    return true;
            }
        }

        return false;
    }

    /**
     * Reports the flag last set with SetIsDirty.
     */
    @Override
    public Boolean IsDirty()// 字典是否已经编辑过（修改过）
    {
        return _isDirty;
    }

    @Override
    public void SetIsDirty(Boolean d)// 设置字典是否被编辑过（修改过）
    {
        _isDirty=d;
    }
}
