/*
 * States of a money movement with integer codes: -1 Failed, 0 UnKnown, 3 and 4 for unconfirmed in
 * and out, 5 and 6 for confirmed in and out. BuildFrom decodes a stored code.
 */
package com.midenor.config;

public enum MoneyStreamTypeEnum
{
    /**
     * 失败
     */
    Failed(-1),

    /**
     * 未知
     */
    UnKnown(0),

    /**
     * 未确认流进
     */
    ProgressIn(3),

    /**
     * 未确认流出
     */
    ProgressOut(4),

    /**
     * 流进
     */
    In(5),

    /**
     * 流出
     */
    Out(6)
    ;

    private int value;
    private MoneyStreamTypeEnum(int value)
    {
        this.value = value;
    }

    public int GetValue()
    {
        return value;
    }

    /**
     * Codes 1 and 2 are unassigned and, like any other unlisted code, decode to UnKnown. A
     * constant added to the enum needs its own check here.
     */
    public static MoneyStreamTypeEnum BuildFrom(int i)
    {
        if(i == Failed.GetValue())
            return Failed;

        if(i == UnKnown.GetValue())
            return UnKnown;

        if(i == ProgressIn.GetValue())
            return ProgressIn;

        if(i == ProgressOut.GetValue())
            return ProgressOut;

        if(i == In.GetValue())
            return In;

        if(i == Out.GetValue())
            return Out;

        return UnKnown;
    }
}
