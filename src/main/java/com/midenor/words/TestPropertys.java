/*
 * Stores a word's test-group memberships as an int bit mask in which each TestPropertysEnum
 * constant owns one bit. The flag setter turns one bit on or off and returns this for chaining.
 * The int setter replaces the whole mask at once, and GetTestPropertyValue returns it unchanged.
 * Each Is method checks a single bit of the current mask.
 */
package com.midenor.words;

public class TestPropertys
{	        
	/**
	 * The mask starts at 0, meaning no group. Bit values come from TestPropertysEnum, so bits
	 * above 16384 have no Is method.
	 */
	protected int _test;
	
	public TestPropertys()
	{
		_test = 0;
	}
	
	/**
	 * Setting ORs the bit in and clearing ANDs with its complement, which leaves other bits
	 * untouched. Starting from 0, CET4 true gives 32, GRE true then gives 2080, and CET4 false
	 * then gives 2048. isHave is unboxed, so passing null throws NullPointerException.
	 */
	public TestPropertys SetTestPropertyValue(TestPropertysEnum property, Boolean isHave)
	{
		if(isHave)
		{
			_test |= property.GetValue();
		} else {
			_test &= ~property.GetValue();
		}
		
		return this;
	}
	
	public int GetTestPropertyValue()
	{
		return this._test;
	}
	
	/**
	 * There is no range check: any int is stored as is, and the Is methods ignore bits that no
	 * constant defines.
	 */
	public void SetTestPropertyValue(int value)
	{
		this._test = value;
	}
		
	/**
	 * Masks with the constant's bit. Because each constant is a single bit, the equality test is
	 * the same as checking for a nonzero result. For example, mask 5 gives true for Primilary and
	 * High and false for Middle.
	 */
	public Boolean IsPrimilary()
	{
		if((_test & TestPropertysEnum.Primilary.GetValue()) == TestPropertysEnum.Primilary.GetValue())
		{
			return true;
		}
		return false;
	}
	public Boolean IsMiddle()
	{
	    if ((_test & TestPropertysEnum.Middle.GetValue()) == TestPropertysEnum.Middle.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsHigh()
	{
	    if ((_test & TestPropertysEnum.High.GetValue()) == TestPropertysEnum.High.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsCollegeEntrance()
	{
	    if ((_test & TestPropertysEnum.CollegeEntrance.GetValue()) == TestPropertysEnum.CollegeEntrance.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsUniversity()
	{
	    if ((_test & TestPropertysEnum.University.GetValue()) == TestPropertysEnum.University.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsCET4()
	{
	    if ((_test & TestPropertysEnum.CET4.GetValue()) == TestPropertysEnum.CET4.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsMaster()
	{
	    if ((_test & TestPropertysEnum.Master.GetValue()) == TestPropertysEnum.Master.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	
	public Boolean IsCET6()
	{
	    if ((_test & TestPropertysEnum.CET6.GetValue())== TestPropertysEnum.CET6.GetValue())
	    {
	        return true;
	    }
	    return false;
	}

	public Boolean IsTEM4()
	{
	    if ((_test & TestPropertysEnum.TEM4.GetValue()) == TestPropertysEnum.TEM4.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsTEM8()
	{
	    if ((_test & TestPropertysEnum.TEM8.GetValue()) == TestPropertysEnum.TEM8.GetValue())
	    {
	        return true;
	    }
	    return false;
	}

	public Boolean IsTOFLE()
	{
	    if ((_test & TestPropertysEnum.TOFLE.GetValue()) == TestPropertysEnum.TOFLE.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsGRE()
	{
	    if ((_test & TestPropertysEnum.GRE.GetValue()) == TestPropertysEnum.GRE.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsIELTS()
	{
	    if ((_test & TestPropertysEnum.IELTS.GetValue()) == TestPropertysEnum.IELTS.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsGMAT()
	{
	    if ((_test & TestPropertysEnum.GMAT.GetValue()) == TestPropertysEnum.GMAT.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	public Boolean IsPETS()
	{
	    if ((_test & TestPropertysEnum.PETS.GetValue()) == TestPropertysEnum.PETS.GetValue())
	    {
	        return true;
	    }
	    return false;
	}
	
}
