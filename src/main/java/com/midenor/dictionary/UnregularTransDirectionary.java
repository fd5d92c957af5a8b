/*
 * Holds an in-memory dictionary of root words whose inflected forms are irregular. The words live
 * in two parallel lists: the word at index i of _keys owns the Translation at index i of _values.
 * Add, Remove and Clear change both lists together so the indexes stay aligned. Every per-word
 * method first finds the word with a linear indexOf on _keys, then reads or edits the matching
 * Translation. Each of the eight kinds of form (plural, comparative, superlative, related adverb,
 * third-person singular, past tense, present participle, past participle) gets the same five
 * operations: get all, get one by position, add, remove and clear. Setters return this for
 * chaining, and a failed lookup ends quietly with null, an empty string or no change rather than
 * an exception.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 不规则变化字典
 * 
 * 包含单词的根词的多种形态的变化，且其形态变化属于不规则
 */
public class UnregularTransDirectionary implements IDictionary,IEdit{

    /**
     * 字典版本号
     */
    private String _version = new String();

    /**
     * 字典描述信息
     */
    private String _dicDescription = new String();

    /**
     * 单词
     */
    private List<String> _keys = new ArrayList<String>();

    /**
     * 翻译
     */
    private List<Translation> _values = new ArrayList<Translation>();

    /**
     * 字典是否已被修改
     */
    private boolean _isDirty = false;

    /**
     * Reports the modified flag. Within this class only SetIsDirty writes it, so Add, Remove,
     * Clear and the form edits leave it at whatever value it had.
     */
    @Override
    public Boolean IsDirty(){
        return this._isDirty;
    }

    /**
     * The parameter is a boxed Boolean that is unboxed into the primitive field, so passing null
     * throws a NullPointerException.
     */
    @Override
    public void SetIsDirty(Boolean isDirty){
        this._isDirty = isDirty;
    }

    /**
     * 不规则变化字典
     */
    public UnregularTransDirectionary(){

    }

    /**
     * 获取字典中已经加载的所有单词的个数
     */
    public int GetItemSum(){
        // The null guard gives zero if the key list is missing. Otherwise the size of _keys is the
        // entry count, because Add and Remove keep it the same length as _values.
        if(this._keys != null)
            return this._keys.size();
        else
            return 0;
    } 

    /**
     * 获取字典中的所有单词
     * 
     * 备注：返回的单词个数可能不是完整的单词个数，当字典没有全部加载到内存的时候
     * @return 字典中的单词列表
     */
    public List<String> GetKeys(){
        // Returns the internal list itself, so words a caller adds to or removes from it bypass
        // Add and Remove and can break the index pairing with _values.
        return this._keys;
    }

    /**
     * 获取单词对应的翻译
     * @param key 单词
     * @return 翻译
     */
    public Object GetValue(String key){
        // Both lists must exist, because the position found in _keys is used to read _values.
        if(this._keys != null && this._values != null){
            // indexOf compares with String.equals, so the match is exact and case-sensitive. It
            // walks the list from the start, so the cost grows with the number of words.
            int index = this._keys.indexOf(key);

            // indexOf yields -1 for an unknown word, which this check turns into a null result.
            // The upper bound is taken from _keys and relies on _values having the same length.
            if(index >=0 && index < this._keys.size()){
                // The Translation comes back typed as Object, so callers must cast it to reach its
                // form lists or Description.
                return this._values.get(index);
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获得当前字典的版本号
     * @return 版本号
     */
    public String GetVersion(){return this._version;}

    /**
     * 获得当前字典的描述信息
     * @return 字典的描述信息
     */
    public String GetDescription(){return this._dicDescription;}

    ///////////////////////////辅助操作///////////////////////////

    /**
     * 设置版本号
     * @param version 要设置的版本号
     * @return 当前字典实例
     */
    public UnregularTransDirectionary SetVersion(String version)
    {
        // The value is stored without a check, so a null version is kept and later returned by
        // GetVersion.
        this._version = version;   
        return this;
    }

    /**
     * 设置描述信息
     * @param description 要设置的描述信息
     * @return 当前字典实例
     */
    public UnregularTransDirectionary SetDescription(String description)
    {
        // The description is stored as given, null included, and is separate from the per-word
        // Description set by the two-argument overload near the end.
        this._dicDescription = description;
        return this;
    }

    /**
     * 在字典中添加指定的数据
     * @param key 新数据
     * @return 当前字典实例
     */
    public UnregularTransDirectionary Add(String key)
    {
        // A word is added only when it is non-null, non-empty and not already present, so each
        // word appears at most once and indexOf finds its single entry. A rejected call still
        // returns this.
        if(key != null 
                && key.isEmpty() == false
                && this._keys != null
                && this._values != null
                && this._keys.contains(key) == false){
            // The key and a fresh Translation are appended one after the other, so both lists grow
            // by one and the new word's index points at its own new entry.
            this._keys.add(key);

            this._values.add(new Translation());
        }

        return this;
    }

    /**
     * 在字典中删除指定的数据
     * @param key 要删除的数据
     * @return 当前字典实例
     */
    public UnregularTransDirectionary Remove(String key)
    {
        // Null and empty keys are ignored, which matches what Add accepts, so nothing that could
        // be stored is skipped.
        if(key != null && key.isEmpty() == false){
            if(this._keys != null && this._values != null)
            {
                int index = this._keys.indexOf(key);

                // Example: with keys [go, be], removing "be" finds index 1 and drops element 1
                // from both lists. That leaves [go] with its Translation still at index 0.
                if(index >= 0 && index < this._keys.size()){
                    // Both removals use the index found before either call, so taking the value
                    // out first does not move the key position. Removing from only one list would
                    // misalign every later word with its entry.
                    this._values.remove(index);
                    this._keys.remove(index);
                }
            }
        }   

        return this;
    }

    /**
     * 清空所有字典中的数据
     * @return 当前字典实例
     */
    public UnregularTransDirectionary Clear()
    {
        // Emptying both lists keeps them the same length (zero). The version and description are
        // left as they were.
        if(this._keys != null) this._keys.clear();
        if(this._values != null) this._values.clear();

        return this;
    }

    ///////////////////////////////////////////////////////单个单词的翻译的操作///////////////////////////////////////////////////////



    /**
     * 获取指定单词的所有复数形式
     * @param key 要获取翻译的单词
     * @return 指定单词的复数的列表，否则返回null
     */
    public List<String> GetOneTranslationAllPlural(String key)
    {
        // A null or empty key is rejected before any lookup, since Add never stores such a key.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            // The bound here is measured on _values rather than _keys; while the lists are kept in
            // step, the two sizes are equal.
            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // Returns the live Plurals list, not a copy, so edits made through it change the
                // dictionary directly. The caller gets null both for an unknown word and for a
                // word whose list is null (for example after a clear), and cannot tell these
                // apart.
                return this._values.get(index).Plurals;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的复数
     * @param key 要获取翻译的单词
     * @param position 要获取的复数所属位置
     * @return 指定单词对应的复数，否则返回空字符串
     */
    public String GetOneTranslationPlural(String key, int position)
    {
        // Every failure path returns a new empty string rather than null, so callers can test with
        // isEmpty. They cannot, however, tell an unknown word from a bad position.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // position must lie in 0..size-1. For example, with Plurals [men], position 0 gives
            // "men", while position 1 or -1 falls to the empty-string branch.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).Plurals != null
               && position >= 0 && position < this._values.get(index).Plurals.size()
               ){   
                return this._values.get(index).Plurals.get(position);
            }
            else return new String();
        }
        else return new String();
    }

    /**
     * 给指定单词的复数集合添加指定的形态
     * @param key 要添加复数的单词
     * @param plural 要添加的复数
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationPural(String key, String plural)
    {
        // Both the word and the new plural must be non-empty. An unknown word makes the call a
        // no-op that still returns this.
        if(key != null && key.isEmpty() == false && plural != null && plural.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null)
            {
                // The list is created on first use. This is also what lets adding work again after
                // ClearOneTranslationPural has set it to null.
                if(this._values.get(index).Plurals == null)
                    this._values.get(index).Plurals = new ArrayList<String>();

                // The contains test keeps a form from being stored twice: adding "men" twice
                // leaves one entry, so a single remove later takes it out completely.
                if(this._values.get(index).Plurals.contains(plural) == false)
                    this._values.get(index).Plurals.add(plural);
            }
        }

        return this;
    }

    /**
     * 移除指定单词的复数
     * @param key 要移除复数的单词
     * @param plural 要移除的复数
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationPural(String key, String plural)
    {
        // The same key and form guards as the add apply, so a null or empty plural is never
        // searched for.
        if(key != null && key.isEmpty() == false && plural != null && plural.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            // The contains test makes removing an absent form, or removing from a null list, a
            // no-op.
            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null
                    && this._values.get(index).Plurals != null
                    && this._values.get(index).Plurals.contains(plural) == true){   
                // plural is a String, so this is remove(Object), which drops the first equal
                // element. Because adds skip duplicates, that is the only one.
                this._values.get(index).Plurals.remove(plural);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的复数
     * @param key 要清除复数的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationPural(String key)
    {
        // Only the word is needed here; the guards mirror the getters, and an unknown word leaves
        // everything unchanged.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // The list is set to null instead of being emptied. Afterwards
                // GetOneTranslationAllPlural returns null, GetOneTranslationPlural returns an
                // empty string, and the next add builds a fresh list.
                this._values.get(index).Plurals = null;
            }
        }

        return this;
    }


    /**
     * 获取指定单词的所有比较级形式
     * @param key 要获取翻译的单词
     * @return 指定单词的比较级的列表，否则返回null
     */
    public List<String> GetOneTranslationAllComparativeDegree(String key)
    {
        // The comparative section repeats the plural steps on the ComparativeDegrees list, with
        // the same guards and the same null result for an unknown word.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // Returns the live ComparativeDegrees list, not a copy, so appending to it skips
                // the duplicate check that AddOneTranslationComparativeDegree applies.
                return this._values.get(index).ComparativeDegrees;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的比较级
     * @param key 要获取翻译的单词
     * @param position 要获取的比较级所属位置
     * @return 指定单词对应的比较级，否则返回空字符串
     */
    public String GetOneTranslationComparativeDegree(String key, int position){
        // A null ComparativeDegrees list and an out-of-range position both lead to the same
        // empty-string result as an unknown word.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Example: if "good" holds [better], position 0 returns "better", while position 1
            // fails the size test and gives an empty string.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).ComparativeDegrees != null
               && position >= 0 && position < this._values.get(index).ComparativeDegrees.size()
               ){   
                return this._values.get(index).ComparativeDegrees.get(position);
            }
            else return new String();
        }
        else return new String();
    }

    /**
     * 给指定单词的比较级集合添加指定的形态
     * @param key 要添加比较级的单词
     * @param comparativeDegree 要添加的比较级
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationComparativeDegree(String key, String comparativeDegree){
        // An empty comparative form is refused just like an empty key, so the list never holds
        // empty strings.
        if(key != null && key.isEmpty() == false && comparativeDegree != null && comparativeDegree.isEmpty() == false
           && this._keys != null
           && this._values != null){
        int index = this._keys.indexOf(key);

        if(index >= 0 && index < this._values.size() 
           && this._values.get(index) != null)
        {
            // A null list is replaced by a new ArrayList before the first add, so a word that was
            // cleared can take forms again.
            if(this._values.get(index).ComparativeDegrees == null)
                this._values.get(index).ComparativeDegrees = new ArrayList<String>();

            // Adding "better" to [better] changes nothing, which keeps each form unique within the
            // word's list.
            if(this._values.get(index).ComparativeDegrees.contains(comparativeDegree) == false)
                this._values.get(index).ComparativeDegrees.add(comparativeDegree);
        }
    }

        return this;
    }

    /**
     * 移除指定单词的比较级
     * @param key 要移除比较级的单词
     * @param comparativeDegree 要移除的比较级
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationComparativeDegree(String key, String comparativeDegree){
        // Removal needs the word and a non-empty form; anything else returns this with no change.
        if(key != null && key.isEmpty() == false && comparativeDegree != null && comparativeDegree.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            // The chain of checks stops before a null list is touched, and contains makes a
            // missing form a quiet no-op.
            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null
                    && this._values.get(index).ComparativeDegrees != null
                    && this._values.get(index).ComparativeDegrees.contains(comparativeDegree) == true){   
                // This resolves to remove(Object), so the form is matched by equals and the other
                // forms keep their order but shift down one position.
                this._values.get(index).ComparativeDegrees.remove(comparativeDegree);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的比较级
     * @param key 要清除比较级的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationComparativeDegree(String key){
        // Clearing targets only this word's comparatives; the word itself and its other forms stay
        // in the dictionary.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // Nulling the list rather than emptying it makes
                // GetOneTranslationAllComparativeDegree return null until a later add recreates
                // it.
                this._values.get(index).ComparativeDegrees = null;
            }
        }

        return this;
    }


    /**
     * 获取指定单词的所有最高级形式
     * @param key 要获取翻译的单词
     * @return 指定单词的最高级的列表，否则返回null
     */
    public List<String> GetOneTranslationAllSuperlativeDegree(String key){
        // The superlative getters follow the same lookup; the result for a known word is its
        // SuperlativeDegrees list or null.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // The list is shared with the Translation, so callers who change it change the
                // stored forms directly.
                return this._values.get(index).SuperlativeDegrees;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的最高级
     * @param key 要获取翻译的单词
     * @param position 要获取的最高级所属位置
     * @return 指定单词对应的最高级，否则返回空字符串
     */
    public String GetOneTranslationSuperlativeDegree(String key, int position){
        // Every miss, whether an unknown word, a null list or a bad position, returns an empty
        // string.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
        int index = this._keys.indexOf(key);

        // Example: if "good" holds [best], position 0 returns "best", and any negative position
        // fails the first bound.
        if(index >= 0 && index < this._values.size() 
           && this._values.get(index) != null
           && this._values.get(index).SuperlativeDegrees != null
           && position >= 0 && position < this._values.get(index).SuperlativeDegrees.size()
           ){   
            return this._values.get(index).SuperlativeDegrees.get(position);
        }
        else return new String();
    }
        else return new String();
    }

    /**
     * 给指定单词的最高级集合添加指定的形态
     * @param key 要添加最高级的单词
     * @param superlativeDegree 要添加的最高级
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationSuperlativeDegree(String key, String superlativeDegree){
        // Both strings must be non-empty; a word not found by indexOf leaves the dictionary
        // untouched.
        if(key != null && key.isEmpty() == false && superlativeDegree != null && superlativeDegree.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null)
            {
                // The list is built lazily, so a word that has never had a superlative, or whose
                // superlatives were cleared, gets a new list here.
                if(this._values.get(index).SuperlativeDegrees == null)
                    this._values.get(index).SuperlativeDegrees = new ArrayList<String>();

                // The duplicate test uses equals, so "best" and "Best" count as different forms
                // and both can be stored.
                if(this._values.get(index).SuperlativeDegrees.contains(superlativeDegree) == false)
                    this._values.get(index).SuperlativeDegrees.add(superlativeDegree);
            }
        }

        return this;
    }

    /**
     * 移除指定单词的最高级
     * @param key 要移除最高级的单词
     * @param superlativeDegree 要移除的最高级
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationSuperlativeDegree(String key, String superlativeDegree){
        // Rejects a null or empty form before the lookup, so the search never runs with an invalid
        // value.
        if(key != null && key.isEmpty() == false && superlativeDegree != null && superlativeDegree.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Guards against a null list and an absent form before removing anything.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).SuperlativeDegrees != null
               && this._values.get(index).SuperlativeDegrees.contains(superlativeDegree) == true){   
                // Only the first equal string is removed, which is enough because add never stores
                // duplicates.
                this._values.get(index).SuperlativeDegrees.remove(superlativeDegree);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的最高级
     * @param key 要清除最高级的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationSuperlativeDegree(String key){
        // An unknown or empty key makes the clear a no-op that still returns this.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // After this, position getters for superlatives return an empty string and get-all
                // returns null.
                this._values.get(index).SuperlativeDegrees = null;
            }
        }

        return this;
    }


    /**
     * 获取指定单词的所有相关副词形式
     * @param key 要获取翻译的单词
     * @return 指定单词的相关副词的列表，否则返回null
     */
    public List<String> GetOneTranslationAllAdverbRaleted(String key){
        // The related-adverb getters follow the same lookup against the AdverbRaleteds list.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // Returns the stored list itself, or null if it is unset. The field name is
                // spelled as declared on Translation and must be used that way.
                return this._values.get(index).AdverbRaleteds;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的相关副词
     * @param key 要获取翻译的单词
     * @param position 要获取的相关副词所属位置
     * @return 指定单词对应的相关副词，否则返回空字符串
     */
    public String GetOneTranslationAdverbRaleted(String key, int position){
        // Returns an empty string rather than null on every miss, so callers can use the result
        // without a null check.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Example: if "good" holds [well], position 0 gives "well", while position 1 is out of
            // range and gives an empty string.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).AdverbRaleteds != null
               && position >= 0 && position < this._values.get(index).AdverbRaleteds.size()
               ){   
                return this._values.get(index).AdverbRaleteds.get(position);
            }
            else return new String();
        }
        else return new String();
    }

    /**
     * 给指定单词的相关副词集合添加指定的形态
     * @param key 要添加相关副词的单词
     * @param adverbRaleted 要添加的相关副词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationAdverbRaleted(String key, String adverbRaleted){
        // The adverb form must be non-empty, in the same way the key must be.
        if(key != null && key.isEmpty() == false && adverbRaleted != null && adverbRaleted.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null)
            {
                // Creates the list if it is null, so the first add after a clear succeeds.
                if(this._values.get(index).AdverbRaleteds == null)
                    this._values.get(index).AdverbRaleteds = new ArrayList<String>();

                // Skips a form already present, keeping the list free of repeats.
                if(this._values.get(index).AdverbRaleteds.contains(adverbRaleted) == false)
                    this._values.get(index).AdverbRaleteds.add(adverbRaleted);
            }
        }

        return this;
    }

    /**
     * 移除指定单词的相关副词
     * @param key 要移除相关副词的单词
     * @param adverbRaleted 要移除的相关副词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationAdverbRaleted(String key, String adverbRaleted){
        // Invalid input returns this without searching.
        if(key != null && key.isEmpty() == false && adverbRaleted != null && adverbRaleted.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // A null list or an absent form stops here, so nothing is removed and no exception is
            // raised.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).AdverbRaleteds != null
               && this._values.get(index).AdverbRaleteds.contains(adverbRaleted) == true){   
                // Removes by value; the later adverbs move down one index, which changes the
                // positions seen by GetOneTranslationAdverbRaleted.
                this._values.get(index).AdverbRaleteds.remove(adverbRaleted);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的相关副词
     * @param key 要清除相关副词的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationAdverbRaleted(String key){
        // Only the named word's adverbs are affected.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // Setting the list to null, rather than clearing it, also releases any reference a
                // caller obtained from the get-all method; that caller's copy keeps its old
                // contents.
                this._values.get(index).AdverbRaleteds = null;
            }
        }

        return this;
    }


    /**
     * 获取指定单词的所有动词第三人称单数形式
     * @param key 要获取翻译的单词
     * @return 指定单词的动词第三人称单数的列表，否则返回null
     */
    public List<String> GetOneTranslationAllVerbSingleForms(String key){
        // The third-person-singular getters use the VerbSingleForms list with the same lookup.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // Null is returned for an unknown word or an unset list; otherwise the live list
                // is returned.
                return this._values.get(index).VerbSingleForms;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的动词第三人称单数
     * @param key 要获取翻译的单词
     * @param position 要获取的动词第三人称单数所属位置
     * @return 指定单词对应的动词第三人称单数，否则返回空字符串
     */
    public String GetOneTranslationVerbSingleForm(String key, int position){
        // Each failure branch gives an empty string.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Example: if "go" holds [goes], position 0 returns "goes", and position 5 fails the
            // size test.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).VerbSingleForms != null
               && position >= 0 && position < this._values.get(index).VerbSingleForms.size()
               ){   
                return this._values.get(index).VerbSingleForms.get(position);
            }
            else return new String();
        }
        else return new String();
    }

    /**
     * 给指定单词的动词第三人称单数集合添加指定的形态
     * @param key 要添加动词第三人称单数的单词
     * @param verbSingleForm 要添加的动词第三人称单数
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationVerbSingleForm(String key, String verbSingleForm){
        // The new form must be non-null and non-empty before the lookup runs.
        if(key != null && key.isEmpty() == false && verbSingleForm != null && verbSingleForm.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null)
            {
                // The list is made on demand for a word that has no third-person forms yet.
                if(this._values.get(index).VerbSingleForms == null)
                    this._values.get(index).VerbSingleForms = new ArrayList<String>();

                // Duplicate forms are dropped, so each appears once.
                if(this._values.get(index).VerbSingleForms.contains(verbSingleForm) == false)
                    this._values.get(index).VerbSingleForms.add(verbSingleForm);
            }
        }

        return this;
    }

    /**
     * 移除指定单词的动词第三人称单数
     * @param key 要移除动词第三人称单数的单词
     * @param verbSingleForm 要移除的动词第三人称单数
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationVerbSingleForm(String key, String verbSingleForm){
        // Same entry checks as the add.
        if(key != null && key.isEmpty() == false && verbSingleForm != null && verbSingleForm.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // All four conditions must hold before anything is removed; otherwise the call is a
            // no-op.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).VerbSingleForms != null
               && this._values.get(index).VerbSingleForms.contains(verbSingleForm) == true){   
                // remove(Object) matches by equals and takes out one element.
                this._values.get(index).VerbSingleForms.remove(verbSingleForm);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的动词第三人称单数
     * @param key 要清除动词第三人称单数的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationVerbSingleForm(String key){
        // Unknown words are ignored.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // Nulls the list, so a following get-all returns null, not an empty list.
                this._values.get(index).VerbSingleForms = null;
            }
        }

        return this;
    }


    /**
     * 获取指定单词的所有动词过去式形式
     * @param key 要获取翻译的单词
     * @return 指定单词的动词过去式的列表，否则返回null
     */
    public List<String> GetOneTranslationAllPastTense(String key){
        // The past-tense getters read the PastTenses list of the matched Translation.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // Returns the live list or null. A caller that wants to edit it should go through
                // the add and remove methods to keep the duplicate rule.
                return this._values.get(index).PastTenses;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的动词过去式
     * @param key 要获取翻译的单词
     * @param position 要获取的动词过去式所属位置
     * @return 指定单词对应的动词过去式，否则返回空字符串
     */
    public String GetOneTranslationPastTense(String key, int position){
        // Empty string on every failure.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Example: if "go" holds [went], position 0 returns "went", while -1 is rejected by
            // the first bound.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).PastTenses != null
               && position >= 0 && position < this._values.get(index).PastTenses.size()
               ){   
                return this._values.get(index).PastTenses.get(position);
            }
            else return new String();
        }
        else return new String();
    }

    /**
     * 给指定单词的动词过去式集合添加指定的形态
     * @param key 要添加动词过去式的单词
     * @param pastTense 要添加的动词过去式
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationPastTense(String key, String pastTense){
        // Rejects null or empty forms and unknown words without changing anything.
        if(key != null && key.isEmpty() == false && pastTense != null && pastTense.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null)
            {
                // Lazy creation lets the first past-tense form be added to a fresh or cleared
                // word.
                if(this._values.get(index).PastTenses == null)
                    this._values.get(index).PastTenses = new ArrayList<String>();

                // A repeated "went" is not stored again.
                if(this._values.get(index).PastTenses.contains(pastTense) == false)
                    this._values.get(index).PastTenses.add(pastTense);
            }
        }

        return this;
    }

    /**
     * 移除指定单词的动词过去式
     * @param key 要移除动词过去式的单词
     * @param pastTense 要移除的动词过去式
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationPastTense(String key, String pastTense){
        // Input checks come first; an invalid form returns this at once.
        if(key != null && key.isEmpty() == false && pastTense != null && pastTense.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Stops quietly if the list is null or lacks the form.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).PastTenses != null
               && this._values.get(index).PastTenses.contains(pastTense) == true){   
                // Removal by value shifts the remaining forms toward index 0.
                this._values.get(index).PastTenses.remove(pastTense);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的动词过去式
     * @param key 要清除动词过去式的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationPastTense(String key){
        // Only the key is checked; an unknown word changes nothing.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // Nulling the list makes later single-form reads return an empty string until a
                // new form is added.
                this._values.get(index).PastTenses = null;
            }
        }

        return this;
    }


    /**
     * 获取指定单词的所有动词现在分词形式
     * @param key 要获取翻译的单词
     * @return 指定单词的动词现在分词的列表，否则返回null
     */
    public List<String> GetOneTranslationAllProgressiveTense(String key){
        // The present-participle getters use the ProgressiveTenses list.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // Gives the stored list itself, or null when the word is unknown or the list is
                // unset.
                return this._values.get(index).ProgressiveTenses;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的动词现在分词
     * @param key 要获取翻译的单词
     * @param position 要获取的动词现在分词所属位置
     * @return 指定单词对应的动词现在分词，否则返回空字符串
     */
    public String GetOneTranslationProgressiveTense(String key, int position){
        // Empty string for any miss.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Example: if "go" holds [going], position 0 returns "going", and position 1 gives an
            // empty string.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).ProgressiveTenses != null
               && position >= 0 && position < this._values.get(index).ProgressiveTenses.size()
               ){   
                return this._values.get(index).ProgressiveTenses.get(position);
            }
            else return new String();
        }
        else return new String();
    }

    /**
     * 给指定单词的动词现在分词集合添加指定的形态
     * @param key 要添加动词现在分词的单词
     * @param progressiveTense 要添加的动词现在分词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationProgressiveTense(String key, String progressiveTense){
        // The form must be non-empty, as with every other add.
        if(key != null && key.isEmpty() == false && progressiveTense != null && progressiveTense.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null)
            {
                // The list is created when first needed.
                if(this._values.get(index).ProgressiveTenses == null)
                    this._values.get(index).ProgressiveTenses = new ArrayList<String>();

                // Already-present forms are skipped.
                if(this._values.get(index).ProgressiveTenses.contains(progressiveTense) == false)
                    this._values.get(index).ProgressiveTenses.add(progressiveTense);
            }
        }

        return this;
    }

    /**
     * 移除指定单词的动词现在分词
     * @param key 要移除动词现在分词的单词
     * @param progressiveTense 要移除的动词现在分词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationProgressiveTense(String key, String progressiveTense){
        // The same guard as the add protects the lookup.
        if(key != null && key.isEmpty() == false && progressiveTense != null && progressiveTense.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Nothing is removed unless the list exists and holds the form.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).ProgressiveTenses != null
               && this._values.get(index).ProgressiveTenses.contains(progressiveTense) == true){   
                // One equal element is removed by value.
                this._values.get(index).ProgressiveTenses.remove(progressiveTense);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的动词现在分词
     * @param key 要清除动词现在分词的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationProgressiveTense(String key){
        // An unknown word leaves the dictionary as it is.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // The list becomes null; the next add builds a new one.
                this._values.get(index).ProgressiveTenses = null;
            }
        }

        return this;
    }


    /**
     * 获取指定单词的所有动词过去分词形式
     * @param key 要获取翻译的单词
     * @return 指定单词的动词过去分词的列表，否则返回null
     */
    public List<String> GetOneTranslationAllPerfectTense(String key){
        // The past-participle getters use the PerfectTenses list.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                && this._values.get(index) != null){   
                // Returns the live list or null, in the same way as the other get-all methods.
                return this._values.get(index).PerfectTenses;
            }
            else return null;
        }
        else return null;
    }

    /**
     * 获取指定单词的动词过去分词
     * @param key 要获取翻译的单词
     * @param position 要获取的动词过去分词所属位置
     * @return 指定单词对应的动词过去分词，否则返回空字符串
     */
    public String GetOneTranslationPerfectTense(String key, int position){
        // Returns an empty string on every failure path, just as the other position getters do.
        if(key != null && key.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // Example: if "go" holds [gone], position 0 returns "gone", and position 1 fails the
            // bound.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).PerfectTenses != null
               && position >= 0 && position < this._values.get(index).PerfectTenses.size()
               ){   
                return this._values.get(index).PerfectTenses.get(position);
            }
            else return "";
        }
        else return "";
    }

    /**
     * 给指定单词的动词过去分词集合添加指定的形态
     * @param key 要添加动词过去分词的单词
     * @param perfectTense 要添加的动词过去分词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary AddOneTranslationPerfectTense(String key, String perfectTense){
        // Both strings are checked before the lookup, so invalid input never reaches the list.
        if(key != null && key.isEmpty() == false && perfectTense != null && perfectTense.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null)
            {
                // Creates the list on first use, including after a clear.
                if(this._values.get(index).PerfectTenses == null)
                    this._values.get(index).PerfectTenses = new ArrayList<String>();

                // Keeps "gone" from being stored twice.
                if(this._values.get(index).PerfectTenses.contains(perfectTense) == false)
                    this._values.get(index).PerfectTenses.add(perfectTense);
            }
        }

        return this;
    }

    /**
     * 移除指定单词的动词过去分词
     * @param key 要移除动词过去分词的单词
     * @param perfectTense 要移除的动词过去分词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary RemoveOneTranslationPerfectTense(String key, String perfectTense){
        // Invalid input returns this with no change.
        if(key != null && key.isEmpty() == false && perfectTense != null && perfectTense.isEmpty() == false
           && this._keys != null
           && this._values != null){
            int index = this._keys.indexOf(key);

            // A missing list or an absent form makes the call a no-op.
            if(index >= 0 && index < this._values.size() 
               && this._values.get(index) != null
               && this._values.get(index).PerfectTenses != null
               && this._values.get(index).PerfectTenses.contains(perfectTense) == true){   
                // Removal by equals; the forms after it shift down one position.
                this._values.get(index).PerfectTenses.remove(perfectTense);
            }
        }

        return this;
    }

    /**
     * 清除指定单词的动词过去分词
     * @param key 要清除动词过去分词的单词
     * @return 当前字典实例
     */
    public UnregularTransDirectionary ClearOneTranslationPerfectTense(String key){
        // Only the key must be valid; an unknown word is ignored.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // After this, GetOneTranslationAllPerfectTense returns null for the word.
                this._values.get(index).PerfectTenses = null;
            }
        }

        return this;
    }   

    /**
     * 设置指定单词的注解描述
     * @param key 要设置注解描述的单词
     * @param description 要设置的注解描述
     * @return 当前字典实例
     */
    public UnregularTransDirectionary SetDescription(String key, String description){
        // This overload sets the note on one word's Translation, not the dictionary-wide
        // description set by the one-argument SetDescription. An unknown word makes it a no-op.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                // description is stored without a check, so null is accepted and later returned by
                // GetDescription for this word.
                this._values.get(index).Description = description;
            }
        }

        return this;
    }

    /**
     * 获取指定单词的注解描述
     * @param key 要获取注解描述的单词
     * @return 指定单词的注解描述
     */
    public String GetDescription(String key){
        // An empty or unknown key gives an empty string. A known word returns whatever Description
        // holds, which may be null if it was set that way.
        if(key != null && key.isEmpty() == false
                && this._keys != null
                && this._values != null){
            int index = this._keys.indexOf(key);

            if(index >= 0 && index < this._values.size() 
                    && this._values.get(index) != null)
            {
                return this._values.get(index).Description;
            }
            else return "";
        }
        else return "";
    }
}
