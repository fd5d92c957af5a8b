/*
 * Holds a word root's type, source, other spellings and its explanations. The constructor sets an
 * UnKnown type, an empty source and empty lists, so no field starts null.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class RootContent {
    /// 词根的类型
    public RootTypeEnum RootType;

    /// 词根的来源
    public String RootSource;

    /// 词根的其它拼写
    public List<String> OtherSpellings;

    /// 性质不同，但拼写相同的词根的具体解释
    public List<OneRootExplanation> Explanations;

    public RootContent()
    {
        RootType = RootTypeEnum.UnKnown;
        RootSource = new String();
        OtherSpellings = new ArrayList<String>();
        Explanations = new ArrayList<OneRootExplanation>();
    }
}
