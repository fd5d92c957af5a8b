/*
 * Provides inflected-form lookups for a translation string by handing each request to the
 * UnregularTransDic instance it holds. Each getter names one kind of form (plurals, degrees,
 * related parts of speech, verb forms) and calls the matching UnregularTransDic method. The
 * no-argument constructor creates its own instance. The other constructor stores whatever instance
 * it is passed, so passing null makes every getter return null.
 */
package com.midenor.dictionary;

import java.util.List;

public class TranslationDictionary
{
    /**
     * Every getter reads this; it is public, so replacing it changes the results of all later
     * lookups.
     */
    public UnregularTransDirectionary UnregularTransDic = null;
    public TranslationDictionary()
    {
        UnregularTransDic = new UnregularTransDirectionary();
    }
    public TranslationDictionary(UnregularTransDirectionary UnregularTranS)
    {
        new UnregularTransDirectionary();
        this.UnregularTransDic = UnregularTranS;
    }

    /**
     * 获取名词复数列表
     * @param translation
     * @return
     */
    public List<String> GetPlurals(String translation)
    {
        // Guard shared by all eight getters: a null or empty translation, or a null
        // UnregularTransDic, gives null rather than an empty list. Otherwise the result is
        // whatever the delegate returns.
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllPlural(translation);
        return null;
    }

    /**
     * 获取形容词、副词比较级列表
     * @param translation
     * @return
     */
    public List<String> GetComparativeDegrees(String translation)
    {
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllComparativeDegree(translation);
        return null;
    }

    /**
     * 获取形容词、副词最高级列表
     * @param translation
     * @return
     */
    public List<String> GetSuperlativeDegrees(String translation)
    {
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllSuperlativeDegree(translation);
        return null;
    }

    /**
     * 获取相关词性 （例如：副词转形容词、形容词转名词等）
     * @param translation
     * @return
     */
    public List<String> GetAdverbRaleteds(String translation)
    {
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllAdverbRaleted(translation);
        return null;
    }

    /**
     * 获取动词第三人称单数列表
     * @param translation
     * @return
     */
    public List<String> GetVerbSingleForms(String translation)
    {
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllVerbSingleForms(translation);
        return null;
    }

    /**
     * 获取动词过去式列表
     * @param translation
     * @return
     */
    public List<String> GetPastTenses(String translation)
    {
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllPastTense(translation);
        return null;
    }

    /**
     * 获取动词进行时列表（如：walking）
     * @param translation
     * @return
     */
    public List<String> GetProgressiveTenses(String translation)
    {
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllProgressiveTense(translation);
        return null;
    }

    /**
     * 获取动词过去分词列表 (如：walked)
     * @param translation
     * @return
     */
    public List<String> GetPerfectTenses(String translation)
    {
        if ((translation != null) && !translation.isEmpty() && UnregularTransDic != null)
            return UnregularTransDic.GetOneTranslationAllPerfectTense(translation);
        return null;
    }
}
