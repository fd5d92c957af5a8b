/*
 * Lists twelve word levels, One through Twelve, with codes 0 through 11. GetValue returns a
 * level's code, and BuildFrom maps a code back to its level.
 */
package com.midenor.dictionary;

public enum WordLevelTypeEnum
{
    One(0),
    Two(1),
    Three(2),
    Four(3),
    Five(4),
    Six(5),

    Seven(6),
    Eight(7),
    Nine(8),
    Ten(9),
    Eleven(10),
    Twelve(11);
    /**
     * The code given in the constructor, one less than the number in the constant's name.
     */
    private int value = 0;
    WordLevelTypeEnum(int value)
    {
        this.value = value;
    }
    public int GetValue()
    {
        return this.value;
    }

    /**
     * Checks codes from 11 (Twelve) down to 1 (Two). Code 0, and any unknown value such as -1 or
     * 12, defaults to One, so the method never returns null.
     */
    public static WordLevelTypeEnum BuildFrom(int value)
    {
        if (value == Twelve.GetValue())                 return Twelve;
        if (value == Eleven.GetValue())                 return Eleven;
        if (value == Ten.GetValue())                    return Ten;
        if (value == Nine.GetValue())                   return Nine;
        if (value == Eight.GetValue())                  return Eight;
        if (value == Seven.GetValue())                  return Seven;
        if (value == Six.GetValue())                    return Six;
        if (value == Five.GetValue())                   return Five;
        if (value == Four.GetValue())                   return Four;
        if (value == Three.GetValue())                  return Three;
        if (value == Two.GetValue())                    return Two;
        return One;
    }
}
