/*
 * Answers expiry questions about one yyyy-MM-dd expiry string held from construction. Each
 * time-based check converts the string with Tools.CongvertStringTimeToLong and compares the result
 * with System.currentTimeMillis(), so answers change as the clock advances. Only IsForeverUse
 * checks for "-1".
 */
package com.midenor.config;

import com.midenor.tools.Tools;

public class UserExpire
{
	private String format = "yyyy-MM-dd";

	private String _expireTime;
	public UserExpire(String expireTime)
	{
		_expireTime = expireTime;
	}

	public boolean IsEmpty()
	{
		return Tools.IsNullOrEmpty(_expireTime);
	}
	public boolean IsExpired()
	{
		if(!Tools.IsNullOrEmpty(_expireTime))
		{
			long timm = System.currentTimeMillis();
			long timeval = Tools.CongvertStringTimeToLong(_expireTime, format);
			long dif = timeval - timm;
			if(dif > 0)
				return false;
		}
		// An empty or missing expiry, or one whose moment is not ahead of now, counts as expired.
		return true;
	}
	
	public boolean IsLastDay()
	{
		if(!Tools.IsNullOrEmpty(_expireTime))
		{
			long timm = System.currentTimeMillis();
			long timeval = Tools.CongvertStringTimeToLong(_expireTime, format);
			long dif = timeval - timm;
			if(dif > 0)
			{
				if(dif < 24*3600*1000)
					return true;
			}
		}
		return false;
	}
	
	public boolean IsLast30Days()
	{
		if(!Tools.IsNullOrEmpty(_expireTime))
		{
			long timm = System.currentTimeMillis();
			long timeval = Tools.CongvertStringTimeToLong(_expireTime, format);
			long dif = timeval - timm;
			if(dif > 0)
			{
				// The 24L forces long arithmetic, because 30 days is 2,592,000,000 ms and would
				// overflow int. Exactly 30 days left satisfies neither this nor IsMoreThan30Days.
				if(dif < 24L*30*3600*1000)
					return true;
			}
		}
		return false;
	}
	
	public boolean IsMoreThan30Days()
	{
		if(!Tools.IsNullOrEmpty(_expireTime))
		{
			long timm = System.currentTimeMillis();
			long timeval = Tools.CongvertStringTimeToLong(_expireTime, format);
			long dif = timeval - timm;
			if(dif > 24L*30*3600*1000)
				return true;
		}
		return false;
	}
	public boolean IsForeverUse()
	{
		if("-1".equals(_expireTime))
			return true;
		return false;
	}
	
	
	
	public int GetAvailableDays()
	{
		if(!Tools.IsNullOrEmpty(_expireTime))
		{
			long timm = System.currentTimeMillis();
			long timeval = Tools.CongvertStringTimeToLong(_expireTime, format);
			long dif = timeval - timm;
			if(dif > 0)
			{
				// Rounded up to whole days, as in UserAttribute.GetUserAvailableVipDays: 1 day and
				// 1 ms left gives 2.
				long tt = dif / (24*3600*1000);
				long yu = dif % (24*3600*1000);
				if(yu > 0)
					tt++;
				return (int)tt;
			}
		}
		return 0;
	}
}
