/*
 * Holds one meaning of a word root: Chinese and English explanations, notes and derived words. The
 * constructor sets each field to an empty string or an empty list, so none starts null.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class OneRootExplanation {
    /// 中文解释
    public String ChineseExplanation;

    /// 英文解释
    public String EnglishExplanation;

    /// 词根笔记
    public String Notes;

    /// 衍生词的组合
    public List<DerivativeWord> DerivativeWords;

    public OneRootExplanation()
    {
        ChineseExplanation = new String();
        EnglishExplanation = new String();
        Notes = new String();
        DerivativeWords = new ArrayList<DerivativeWord>();
    }
}
