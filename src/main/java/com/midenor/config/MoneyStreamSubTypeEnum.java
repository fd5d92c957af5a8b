/*
 * Subtypes of a money movement with fixed integer codes: 0 for UnKnown, 1 to 4 for the constants
 * ending in In, and 10001 and 10002 for those ending in Out. BuildFrom turns a stored code back
 * into its constant.
 */
package com.midenor.config;

public enum MoneyStreamSubTypeEnum
{
    /**
     * 未知
     */
    UnKnown(0),

    /**
     * 被动型
     */

    /**
     * 家长充值
     */
    ParentsIn(1),

    /**
     * 已经注册
     */
    RegisteredIn(2),

    /**
     * 推荐别人
     */
    RecommendIn(3),

    /**
     * 分享家长奖励
     */
    ShareParentsRewardIn(4),

    /**
     * 主动型
     */

    /**
     * 学习消费
     */
    UserOut(10001),

    MidenorOut(10002)
    ;

    private int value;
    private MoneyStreamSubTypeEnum(int value)
    {
        this.value = value;
    }

    public int GetValue()
    {
        return value;
    }

    /**
     * Checks codes one by one. Any code not listed, including 0, negatives, 5 or 10003, gives
     * UnKnown. A constant added to the enum needs its own check here, or it will decode as
     * UnKnown.
     */
    public static MoneyStreamSubTypeEnum BuildFrom(int i)
    {
        if(i == ParentsIn.GetValue())
            return ParentsIn;

        if(i == RegisteredIn.GetValue())
            return RegisteredIn;

        if(i == RecommendIn.GetValue())
            return RecommendIn;

        if(i == ShareParentsRewardIn.GetValue())
            return ShareParentsRewardIn;

        if(i == UserOut.GetValue())
            return UserOut;

        if(i == MidenorOut.GetValue())
            return MidenorOut;

        return UnKnown;
    }
}
