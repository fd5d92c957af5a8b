/*
 * Groups the loaded dictionaries in one holder of public fields, each null until some caller
 * assigns it. Five fields share the WordGroupDictionary type, so which word relation each one
 * holds depends only on the field a caller stores it in.
 */
package com.midenor.classfactory;

import com.midenor.dictionary.MeaningDictionary;
import com.midenor.dictionary.RootDictionary;
import com.midenor.dictionary.UnregularTransDirectionary;
import com.midenor.dictionary.WordGroupDictionary;

public class Dictionaries {
    //多拼法词典
    public WordGroupDictionary  MultiSpellingDic = null;
    //不规则变形词典
    public UnregularTransDirectionary UnregularTransDic = null;
    //单词释义词典
    public MeaningDictionary MeaningDic = null;
    //派生词典
    public RootDictionary RootDic = null;
    //一些专有词典
    public WordGroupDictionary SamePronunciationDic = null;//同音单词词典
    public WordGroupDictionary SimiliarMeaningDic = null;//意义相近单词词典
    public WordGroupDictionary SimiliarSpellingDic = null;//形似单词词典
    public WordGroupDictionary AntonymDic = null;//反义词词典
    public WordGroupDictionary RelatedWordsDic = null;//相关词典
}
