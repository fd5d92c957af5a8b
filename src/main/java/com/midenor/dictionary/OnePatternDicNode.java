/*
 * Holds one sentence-pattern entry: a title, a Chinese explanation, extended content, an int
 * count, a topic string, and lists of OnePatternPart pieces and OneChoice options. clone builds
 * new lists with new element objects, so editing the parts or choices of a copy does not change
 * the original.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class OnePatternDicNode
{   
    //模版的标题，若为对话类，则为对话主题
    public String Title;             //模版的标题，若为对话类，则为对话主题
    //中文翻译说明
    public String ChineseExplanation;//中文翻译说明
    //句子中词汇的扩展内容
    public String ExtendedCopntent;  //句子中词汇的扩展内容
    //存储选项
    public List<OneChoice> Choices;    //存储选项
    //句式的拆分块，即可填补的部分
    public List<OnePatternPart> Parts;     //句式的拆分块，即可填补的部分
    //可填补的空间数量
    public int PractiseBenchMark;    //可填补的空间数量
    //对话类型
    public String TalkTopic;

    // 默认构造函数
    public OnePatternDicNode()
    {
    	// Both lists start empty rather than null, because clone iterates Parts and Choices
    	// directly.
    	Title = "";
    	ChineseExplanation = "";
    	ExtendedCopntent = "";   
    	PractiseBenchMark = 0;     
        
    	Parts = new ArrayList<OnePatternPart>();     
        Choices = new ArrayList<OneChoice>(); 
        
        TalkTopic = "";
    }
    
    /**********************************************************************************/
	/**
	 * 深度拷贝；
	 */
	/**********************************************************************************/	
    @Override
    public OnePatternDicNode clone()
    {
    	// Each part is rebuilt from its Type, Content and IsMissingPart, and each choice from its
    	// four fields, giving new element objects. The String values are shared, which is safe to
    	// do because strings are immutable.
    	OnePatternDicNode item = new OnePatternDicNode();
    	item.Title = Title;
    	item.ChineseExplanation = ChineseExplanation;
    	item.ExtendedCopntent = ExtendedCopntent;
    	item.PractiseBenchMark = PractiseBenchMark;
    	item.TalkTopic = TalkTopic;
    	
    	item.Parts = new ArrayList<OnePatternPart>();
    	for (int i = 0; i < Parts.size(); i++)
    	{
    		item.Parts.add(new OnePatternPart(Parts.get(i).Type, Parts.get(i).Content, Parts.get(i).IsMissingPart));
    	}
    	
    	item.Choices = new ArrayList<OneChoice>();
    	for (int i = 0; i < Choices.size(); i++)
    	{
    		item.Choices.add(new OneChoice(Choices.get(i).PicName, Choices.get(i).EnglishContent, 
    				Choices.get(i).ChineseContent, Choices.get(i).SentenceExplanation
    				));
    	}
    	
    	return item;
    }
}
