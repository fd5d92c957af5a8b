/*
 * Holds one part of a sentence pattern as public fields: a type, its text, and a flag for whether
 * the part is blanked out.
 */
package com.midenor.dictionary;

public class OnePatternPart {
    /// 某句型的某一部分的类型
    public SentenceStructEnum Type;

    /// 某句型的某一部分的内容，如果是空内容Empty，则内容为空白
    public String Content;

    /// 此部分内容是否是选筛选的部分
    public boolean IsMissingPart;

    public OnePatternPart() {
        Type = SentenceStructEnum.Empty;
        Content = "";
        IsMissingPart = false;
    }

    public OnePatternPart(SentenceStructEnum type, String content, boolean isMissingPart) {
        SentenceStructEnum defaultType = SentenceStructEnum.Empty;

        Type = type;
        Content = content;
        IsMissingPart = isMissingPart;
    }

    /// 只包含类型和内容，不包含是否挖空和挖空后填的内容
    @Override
    public OnePatternPart clone()
    {
        // Built through the default constructor, so the copy's IsMissingPart is always false
        // whatever the source holds.
        OnePatternPart result = new OnePatternPart();

        result.Type = Type;
        result.Content = Content;

        return result;
    }
}
