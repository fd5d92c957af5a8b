/*
 * Holds a mastery level from 0 to LevelSum - 1 and gives a fixed Chinese description for it.
 */
package com.midenor.words;

public class MasteredLevel
{
	static public int LevelSum = 5;
	
	protected int _level = 0; 
	
	public MasteredLevel()
	{
		
	}
	
	public MasteredLevel(int level)
	{
		// Out-of-range input is ignored and the level stays 0. SetLevel below checks the same way
		// but keeps the current level.
		if(level >=0 && level < LevelSum)
		{
			_level = level;
		}
	}
	
	public int GetLevel()
	{
		return _level;
	}
	
	public MasteredLevel SetLevel(int level)
	{
		if(level >= 0 && level < LevelSum)
		{
			_level = level;
		}
		return this;
	}
	
	public String GetLevelInfo()
	{
		switch(_level)
		{
		case 0:
			return "新单词";
		case 1:
			return "初记的单词";
		case 2:
			return "记忆过几次的单词";
		case 3:
			return "快要掌握的单词";
		case 4:
			return "掌握的单词";
		// Any level outside 0 to 4 lands here. LevelSum is not final, so raising it lets SetLevel
		// store such levels.
		default:
			return "不知道记忆等级的单词";
		}
	}
}
