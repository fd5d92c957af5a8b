/*
 * Numbers the four ATM steps 1 to 4 and converts a number back to its step.
 */
package com.midenor.modular.Stuty;

public enum ATMStepEnum
{
	ProcAmount(1),
	ProcAccount(2),
	ProcPassword(3),
	ProcWithdraw(4);
	
	private int value;
	private ATMStepEnum(int value)
	{
		this.value = value;
	}
	
	public int GetValue()
	{
		return this.value;
	}
	
	/**
	 * Any number other than 2, 3 or 4, such as 0 or 7, falls back to ProcAmount.
	 */
	public static ATMStepEnum BuildFrom(int value)
	{
		if (value == ProcWithdraw.GetValue())
		{
			return ProcWithdraw;
		}
		else if (value == ProcPassword.GetValue())
		{
			return ProcPassword;
		}
		else if (value == ProcAccount.GetValue())
		{
			return ProcAccount;
		}
		else
		{
			return ProcAmount;
		}
	}
}
