/*
 * Collects the inflected forms of one entry, one list per kind of form, plus a free-text
 * description. Every list starts as null rather than empty, so callers must check each one before
 * reading it.
 */
package com.midenor.dictionary;

import java.util.List;

public class Translation
{
    public List<String> Plurals = null;                 //名词复数形式
    public List<String> ComparativeDegrees = null;      //比较级
    public List<String> SuperlativeDegrees = null;      //最高级
    public List<String> AdverbRaleteds = null;          //副词相关词性
    public List<String> VerbSingleForms = null;         //动词第三人称单数形式
    public List<String> PastTenses = null;              //动词过去式
    public List<String> ProgressiveTenses = null;       //动词现在分词（ing形式）
    public List<String> PerfectTenses = null;           //动词过去分词
    public String Description = new String();
}
