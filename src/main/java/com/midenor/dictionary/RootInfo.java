/*
 * Holds one FindKeyThroughWord result: a root, its matching explanation's index, and that
 * explanation.
 */
package com.midenor.dictionary;

public class RootInfo// 词根词典中关于某个词根的一组数据(包括词根、词根与待测试单词相关的解释序号及该解释的具体信息)
{
    public String RootName=new String();// 词根名
    public int RelatedExpnanationIndex=-1;// 与单词相关的解释在该词根中的序号
    public OneRootExplanation ExplanationInfo=null;// 这个词根的解释的具体结构信息
}
