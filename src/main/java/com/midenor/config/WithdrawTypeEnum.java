/*
 * Maps withdrawal types to stored integer codes; BuildFrom turns a code back into a constant and
 * gives Wechat for any unknown code.
 */
package com.midenor.config;

public enum WithdrawTypeEnum  {
	
	Wechat(0),
	Alipay(1);
	
	private int value = 0;
	private WithdrawTypeEnum(int value)
	{
		this.value = value;
	}
	public int GetValue()
	{
		return this.value;
	}
	
	public static WithdrawTypeEnum BuildFrom(int v)
	{
		
		
		if(v == Wechat.GetValue())
		{
			return Wechat;
		}
		

		if(v == Alipay.GetValue())
		{
			return Alipay;
		}

		
		return Wechat;
	}
	

}
