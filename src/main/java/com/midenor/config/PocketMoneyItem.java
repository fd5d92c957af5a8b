/*
 * Groups long money counters: totals in, out and earned, the available amount, a daily withdraw
 * cap and today's earnings, all zero by default.
 */
package com.midenor.config;

public class PocketMoneyItem {

		
		public long TotalIn=0;
		public long TotalOut=0;
		public long TotalEarned=0;
		
		public long AvailableMoney=0;
		public long DayMaxWithdraw=0;
		
		public long TodayEarned=0;
		
		public PocketMoneyItem() 
		{			
		}
		
		
}
