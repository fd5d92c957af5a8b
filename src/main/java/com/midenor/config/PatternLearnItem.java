/*
 * Practice record for one titled pattern: a benchmark, a practice count, a long last-practice time
 * and an int first-practice date.
 */
package com.midenor.config;

public class PatternLearnItem {

		public String Title="";
		public int BenchMark=0;
		public int PractiseTimes=0;
		public long LastPractiseTime=0;
		public int FirstPractiseDate=0;
		
		public PatternLearnItem() 
		{
			
		}
		
		/**
		 * Copies each argument into its same-named field, while the empty constructor keeps the
		 * zero and empty defaults.
		 */
		public PatternLearnItem(String title,int benchMark,int practiseTimes,long lastPractiseTime,int firstPractiseDate) {
		 
			Title=title;
			BenchMark=benchMark;
			PractiseTimes=practiseTimes;
			LastPractiseTime=lastPractiseTime;
			FirstPractiseDate=firstPractiseDate;
		} 
		
		

}
