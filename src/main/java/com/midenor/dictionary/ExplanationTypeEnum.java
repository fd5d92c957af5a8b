/*
 * Assigns each explanation category an integer code from 0 through 6 and turns codes back into
 * constants.
 */
package com.midenor.dictionary;

public enum ExplanationTypeEnum
{
    UnKnown(0),
    Negative(1),//否定
    NumberAndAmount(2),//数量
    TimeAndSpace(3),//时间、地点
    Special(4),//特殊
    SelfModify(5),//自行修改
    Complicated(6);//复杂

    /**
     * Code returned by GetValue; it must stay distinct per constant for BuildFrom to decode it.
     */
    private int value;

    ExplanationTypeEnum(int val)
    {
        value = val;
    }

    public int GetValue() {
        return value;
    }

    /**
     * Checks codes 1 to 6 in turn; any other value, such as 0, 7 or -1, becomes UnKnown instead of
     * raising an error.
     */
    public static ExplanationTypeEnum BuildFrom(int val)
    {
        if (val == Negative.GetValue())
        {
            return Negative;
        }
        else if (val == NumberAndAmount.GetValue())
        {
            return NumberAndAmount;
        }
        else if (val == TimeAndSpace.GetValue())
        {
            return TimeAndSpace;
        }
        else if (val == Special.GetValue())
        {
            return Special;
        }
        else if (val == SelfModify.GetValue())
        {
            return SelfModify;
        }
        else if (val == Complicated.GetValue())
        {
            return Complicated;
        }
        else
        {
            return UnKnown;
        }
    }

}
