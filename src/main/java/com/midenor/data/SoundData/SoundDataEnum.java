/*
 * Names the seven sound slots by their index in SoundData's packed array. BuildFrom maps 0 to 6
 * back to their constants and falls back to Word for any other number, so BuildFrom(9) gives the
 * same result as BuildFrom(0).
 */
package com.midenor.data.SoundData;

public enum SoundDataEnum 
{
	Word(0),
	WordSpelling(1),
	BriefExplanation(2),
	EnglishSentence(3),
	SentenceExplanation(4),
	RememberWay(5),
	Joke(6);
	
	private int value;
	private SoundDataEnum(int value)
	{
		this.value = value;
	}
	public int GetValue()
	{
		return value;
	}

	public static SoundDataEnum BuildFrom(int value)
	{
		if( value == Word.GetValue() )
		{
			return Word;
		}
		if( value == WordSpelling.GetValue() )
		{
			return WordSpelling;
		}
		if( value == BriefExplanation.GetValue() )
		{
			return BriefExplanation;
		}
		if( value == EnglishSentence.GetValue() )
		{
			return EnglishSentence;
		}
		if( value == SentenceExplanation.GetValue() )
		{
			return SentenceExplanation;
		}
		if( value == RememberWay.GetValue() )
		{
			return RememberWay;
		}
		if( value == Joke.GetValue() )
		{
			return Joke;
		}
		return Word;
	}
}
