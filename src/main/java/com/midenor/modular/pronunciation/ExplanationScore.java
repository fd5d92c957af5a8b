/*
 * Scores a spoken reply to a Chinese sentence. findSamePronunCharacters collects the positions in
 * the recognized text whose characters sound like some character of the original sentence.
 * calculate then turns that position list into a pass/fail score of 100 or 0, based on how many
 * Chinese characters the sentence has. Character tests and pinyin similarity both come from
 * PinyinUtils.
 */
package com.midenor.modular.pronunciation;

import com.midenor.tools.PinyinUtils;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class ExplanationScore {

    /**
     * 计算单个句子的分数
     * @param input 单个句子
     * @return 0-100
     */
    public static int calculate(String input,List<Integer> positions){
        // Only Chinese characters count toward the length; a sentence with up to four of them
        // needs at least one matched position and a longer one needs at least two, e.g. six
        // characters with one match score 0 while two characters with one match score 100.
        int sum=0;
        for(int i=0;input!=null && i<input.length();i++){
            if(PinyinUtils.isChineseCharacter(input.charAt(i))){
                sum+=1;
            }
        }
        if(!Tools.IsNullOrEmpty(input)){
            if(sum<=4){
                if(positions.size()>=1){
                    return 100;
                }
            }else{
                if(positions.size()>=2){
                    return 100;
                }
            }
        }
        return 0;
    }

    /**
     * 返回発音相似字符的索引下标
     * @param userInput 用户语音识别结果
     * @param originalInput 原始句子
     */
    public static List<Integer> findSamePronunCharacters(String userInput,String originalInput){
        // The indices refer to userInput, not to the original sentence; each recognized character
        // is recorded once, in the order it is first matched, and non-Chinese characters on either
        // side are never compared.
        List<Integer> list = new ArrayList<>();
        if(!Tools.IsNullOrEmpty(userInput) && !Tools.IsNullOrEmpty(originalInput)){
            for(int i=0;i<originalInput.length();i++){
                if(PinyinUtils.isChineseCharacter(originalInput.charAt(i))){
                    String a = String.valueOf(originalInput.charAt(i));
                    for(int j=0;j<userInput.length();j++){
                        if(PinyinUtils.isChineseCharacter(userInput.charAt(j))){
                            String b = String.valueOf(userInput.charAt(j));
                            if(PinyinUtils.isPinyinSimilar(a, b)){//发音相似的检查
                                if(!list.contains(j)){
                                    list.add(j);
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }
}
