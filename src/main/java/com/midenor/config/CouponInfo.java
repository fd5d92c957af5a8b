package com.midenor.config;

//一条赠送券记录
public class CouponInfo {
    public int UserFrom = 0;        //赠送人ID
    public int UserTo = 0;          //接收人ID
    public long MoneyFen = 0;       //金额，单位分
    public int Status = 0;          //0未使用，1已使用，-1已过期
    public long GiveTime = 0;       //赠送时间
    public String Attributes = "";  //对方的用户属性串
}
