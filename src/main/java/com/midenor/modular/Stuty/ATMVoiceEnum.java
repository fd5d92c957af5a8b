/*
 * Lists the spoken prompts of the ATM flow, each with an int code, and maps each prompt to the
 * relative path of its mp3 under audioTaiyi.
 */
package com.midenor.modular.Stuty;

public enum ATMVoiceEnum 
{
	/**
	 * The tens digit of each code matches the s-prefix of its constant: 11 to 16 for s1, 21 and 22
	 * for s2, 31 and 32 for s3, 41 for s4. The two generic prompts use 100 and 101.
	 */
	s1_here_how_much_to_withdraw(11),
	s1_how_much_to_withdraw(12),
	s1_max_amount_5(13),
	s1_max_amount_10(14),
	s1_speak_clear_amount(15),
	s1_confirm_amount(16),
	s2_tell_me_your_id(21),
	s2_confirm_account(22),
	s3_password_tip(31),
	s3_password_hide_in_words(32),
	s4_knowledge_is_password(41),
	s4_encurage(41),
	no_problem(100),
	please_say_again(101);
	
	private int value;
	private ATMVoiceEnum(int value)
	{
		this.value = value;
	}
	
	public int GetValue()
	{
		return this.value;
	}
	
	/**
	 * Compares by identity through an if-chain, so passing null does not throw. The final branch
	 * is the default: please_say_again, and any value not matched above, including null, gets
	 * please_say_again.mp3.
	 */
	public static String GetFilePath(ATMVoiceEnum model)
	{
		if (model == s1_speak_clear_amount)
		{
			return "audioTaiyi/s1_speak_clear_amount.mp3";
		}
		else if (model == s1_here_how_much_to_withdraw)
		{
			return "audioTaiyi/s1_here_how_much_to_withdraw.mp3";
		}
		else if (model == s1_how_much_to_withdraw)
		{
			return "audioTaiyi/s1_here_how_much_to_withdraw.mp3";
		}
		else if (model == s1_max_amount_5)
		{
			return "audioTaiyi/s1_max_amount_5.mp3";
		}
		else if (model == s1_max_amount_10)
		{
			return "audioTaiyi/s1_max_amount_10.mp3";
		}
		else if (model == s1_confirm_amount)
		{
			return "audioTaiyi/s1_confirm_amount.mp3";
		}
		else if (model == s2_tell_me_your_id)
		{
			return "audioTaiyi/s2_tell_me_your_id.mp3";
		}
		else if (model == s2_confirm_account)
		{
			return "audioTaiyi/s2_confirm_account.mp3";
		}
		else if (model == s3_password_tip)
		{
			return "audioTaiyi/s3_password_tip.mp3";
		}
		else if (model == s3_password_hide_in_words)
		{
			return "audioTaiyi/s3_password_hide_in_words.mp3";
		}
		else if (model == s4_knowledge_is_password)
		{
			return "audioTaiyi/s4_knowledge_is_password.mp3";
		}
		else if (model == s4_encurage)
		{
			return "audioTaiyi/s4_encurage.mp3";
		}
		else if (model == no_problem)
		{
			return "audioTaiyi/no_problem.mp3";
		}
		else
		{
			return "audioTaiyi/please_say_again.mp3";
		}
	}
}
