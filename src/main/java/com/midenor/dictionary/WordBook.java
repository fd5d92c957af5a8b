/*
 * Represents a word book split into chapters, where each OneCapter carries a title and a list of
 * word keys in its Items. The key and index methods walk Capters in order and skip chapters whose
 * Items is null. A list of chapter indexes selects chapters, and an index is ignored when it falls
 * outside the chapter range. The version, description and magic-string setters return this so
 * calls can be chained. GetValue gives null for every key.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordBook implements IDictionary
{
    private String _version = new String();
    private String _dicDescription = new String();
    private String _magicString = new String();

    /**
     * Public and directly editable; a chapter's index is its position in this list, so inserting
     * or removing a chapter shifts the index of every later chapter.
     */
    public List<OneCapter> Capters = new ArrayList<OneCapter>();

    /**
     * Counts the keys in all chapters together. A chapter with null Items adds nothing, and
     * duplicate keys are counted each time they appear.
     */
    public int GetItemSum()
    {
        int itemSum = 0;
        for (int i = 0; i<Capters.size(); i++)
        {
            if (Capters.get(i).Items != null)
                itemSum += Capters.get(i).Items.size();
        }
        return itemSum;
    }

    /**
     * Joins every chapter's Items in chapter order into a new list and keeps duplicates, so the
     * result's size equals GetItemSum.
     */
    public List<String> GetKeys()
    {
        List<String> keyList = new ArrayList<String>();
        for (int i = 0; i<Capters.size(); i++)
        {
            if (Capters.get(i).Items != null)
                keyList.addAll(Capters.get(i).Items);
        }
        return keyList;
    }

    /**
     * Gives null for any key; only the chapter keys are stored.
     */
    @Override
    public Object GetValue(String itemString)
    {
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
     * 获取唯一码字符串
     * @return
     */
    public String GetMagicString()
    {
        return _magicString;
    }

    /**
     * 设置唯一码字符串
     * @param magicString
     * @return
     */
    public WordBook SetMagicString(String magicString)
    {
        this._magicString = magicString;
        return this;
    }

    /**
     * 设置词典使用的版本
     * @param version
     * @return
     */
    public WordBook SetVersion(String version)
    {
        this._version = version;
        return this;
    }
    /**
     * 设置词典描述
     * @param description
     * @return
     */
    public WordBook SetDescription(String description)
    {
        this._dicDescription = description;
        return this;
    }

    /**
     * 获取章节名
     * @return
     */
    public List<String> GetCapterTitles()
    {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i<this.Capters.size(); i++)
        {
            result.add(this.Capters.get(i).Title);
        }
        return result;
    }


    /**
     * 根据使用的章节号获取关键字。
     * @param usedCapterIndexList 使用的章节号，如果为空或此参数无参，则表示全部章节，如果范围外则忽略。
     * @return
     */
    public List<String> GetKeys(List<Integer> usedCapterIndexList)
    {
        // A null or empty selection means all chapters, so this defers to GetKeys().
        if (usedCapterIndexList == null || usedCapterIndexList.size() == 0)
            return GetKeys();
        List<String> result = new ArrayList<String>();
        for (int i = 0; i<this.Capters.size(); i++)
        {
            // contains(i) autoboxes i, so the selection is matched by chapter number. The output
            // follows chapter order, not selection order, and repeated or out-of-range numbers add
            // nothing: with three chapters, a selection of [2, 0, 5, 0] gives chapter 0's keys,
            // then chapter 2's.
            if (!usedCapterIndexList.contains(i) || this.Capters.get(i).Items == null)
                continue;
            result.addAll(this.Capters.get(i).Items);
        }
        return result;
    }

    /**
     * 获取某章的词条
     * @param index
     * @return
     */
    public List<String> GetKeys(int index)
    {
        // Returns the chapter's own Items list, not a copy, so edits to the result change the
        // book; the result is null for a bad index or when Items was never set.
        if (index < 0 || index >= this.Capters.size() || this.Capters.get(index) == null)
            return null;
        return this.Capters.get(index).Items;
    }

    /**
     * 检测可用的章节号清单，仅保留有效的章节号并按照升序返回。
     * @param usedCapterIndexList 原先的章节号列表。如果为null或空，返回全部章节清单。
     * @return
     */
    public List<Integer> GetUsedCapterIndexList(List<Integer> usedCapterIndexList)
    {
        // With 3 chapters, all having Items, the selection [2, 0, 5] gives [0, 2]. Index 5 is
        // dropped because the loop only visits existing chapters, and a chapter with null Items
        // would also be dropped.
        if (usedCapterIndexList == null || usedCapterIndexList.size() == 0)
            return GetAllCapterIndexList();
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i<this.Capters.size(); i++)
        {
            if (!usedCapterIndexList.contains(i) || this.Capters.get(i).Items == null)
                continue;
            result.add(i);
        }
        Collections.sort(result);
        return result;
    }

    /**
     * 从0开始的索引号列表
     * @return
     */
    public List<Integer> GetAllCapterIndexList()
    {
        // Returns null rather than an empty list when there are no chapters, so
        // GetUsedCapterIndexList(null) on an empty book also returns null.
        if (this.Capters.size() == 0)
            return null;
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i<Capters.size(); i++)
            indexes.add(i);
        return indexes;
    }

    /**
     * 获取章节总数
     * @return
     */
    public int GetCapterSum()
    {
        if (Capters != null)
            return Capters.size();
        return 0;
    }

}
