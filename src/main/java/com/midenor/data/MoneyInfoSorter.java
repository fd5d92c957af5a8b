/*
 * Orders MoneyInfo records by Id, highest first. For Ids 7 and 3, compare returns -1, so 7 sorts
 * first; a null on either side compares as equal.
 */
package com.midenor.data;

import java.util.Comparator;

public class MoneyInfoSorter implements Comparator<MoneyInfo> 
{
	@Override
	public int compare(MoneyInfo object1, MoneyInfo object2) 
	{
		if( object1 == null || object2 == null )
		{
			return 0;
		}
		if( object1.Id < object2.Id )
		{
			return 1;
		}
		if( object1.Id == object2.Id )
		{
			return 0;
		}
		if( object1.Id > object2.Id )
		{
			return -1;
		}
		return 0;
	}
}
