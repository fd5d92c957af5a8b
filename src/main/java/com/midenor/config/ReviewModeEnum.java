/*
 * Two review modes, each tied to an integer code, so a mode can be stored as a number and rebuilt
 * from it with BuildFrom.
 */
package com.midenor.config;

public enum ReviewModeEnum
{
    SeeWordGuessExplana(0),  SeeExplanaGuessWord(1);
    
    private int value = 0;
    private ReviewModeEnum(int value)
    {   
        this.value = value;
    }
    
    /**
     * 获取类型的整形值
     */
    public int GetValue()
    {
        return value;
    }
    
    /**
     * 根据枚举的整形值构造枚举类型
     */
    public static ReviewModeEnum BuildFrom(int value)
    {
        if(value == SeeWordGuessExplana.GetValue())
        {
            return SeeWordGuessExplana;
        }
        else if(value == SeeExplanaGuessWord.GetValue())
        {
            return SeeExplanaGuessWord;
        }
        else
        {
            // Any unmatched value, such as 5 or -1, falls back to SeeWordGuessExplana.
            return SeeWordGuessExplana;
        }
        
    }
       
}
