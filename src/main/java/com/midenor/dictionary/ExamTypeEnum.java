/*
 * Maps exam kinds to fixed integer codes 1 through 13 and back, and gives each code a Chinese
 * display label. BuildFrom and GetStringDesp both test codes from 13 downward and fall back to
 * ClearStage, so any code outside 2 to 13, such as 0 or -5, is treated as ClearStage.
 */
package com.midenor.dictionary;

public enum ExamTypeEnum
{
	ClearStage(1), //学习闯关
	DayExam(2), //日测试
	WeekExam(3),//周测试
	MonthExam(4), //月测试
	HalfTermExam(5),//期中测试
	FullTermExam(6), //期末测试
	QuickReview(7), //快速复习
	CommonExam(8),//常规测试
	PrimaryScopeLevelTest(9),//小学词汇测评
	JuniorScopeLevelTest(10),//初中词汇测评
    HighScopeLevelTest(11),//高中词汇测评
    CollegeScopeLevelTest(12),//大学词汇测评
    LetterTest(13);//字母练习

	/**
	 * Integer code that stands in for the constant when stored or exchanged; BuildFrom and
	 * GetStringDesp rely on each code being distinct.
	 */
	private int value;
	
	ExamTypeEnum(int val)
	{
		value=val;
	}
	
	public int GetValue()
	{
		return value;
	}
	
	/**
	 * Compares val against each constant's code in a chain of checks; an unmatched value does not
	 * throw but returns ClearStage, so BuildFrom(99) gives ClearStage, as does BuildFrom(1).
	 */
	public static ExamTypeEnum BuildFrom(int val)
	{
		if(val == LetterTest.GetValue())
		{
			return LetterTest;
		}
		else if(val == CollegeScopeLevelTest.GetValue())
		{
			return CollegeScopeLevelTest;
		}
		else if(val == HighScopeLevelTest.GetValue())
		{
			return HighScopeLevelTest;
		}
		else if(val == JuniorScopeLevelTest.GetValue())
		{
			return JuniorScopeLevelTest;
		}
		else if(val == PrimaryScopeLevelTest.GetValue())
		{
			return PrimaryScopeLevelTest;
		}
		else if(val == CommonExam.GetValue())
		{
			return CommonExam;
		}
		else if(val == QuickReview.GetValue())
		{
			return QuickReview;
		}
		else if(val == FullTermExam.GetValue())
		{
			return FullTermExam;
		}
		else if(val == HalfTermExam.GetValue())
		{
			return HalfTermExam;
		}
		else if(val == MonthExam.GetValue())
		{
			return MonthExam;
		}
		else if(val == WeekExam.GetValue())
		{
			return WeekExam;
		}
		else if(val == DayExam.GetValue())
		{
			return DayExam;
		}
		else
		{
			return ClearStage;
		}
	}
	
	/**
	 * Starts from the ClearStage label and overwrites it only on a match, so 7 yields the
	 * QuickReview label and 0 keeps the default; the labels repeat the comments beside each
	 * constant, so a new constant needs a branch both here and in BuildFrom.
	 */
	public static String GetStringDesp(int val)
	{
		String info = "学习闯关";
		if (val == LetterTest.GetValue())
		{
			info = "字母练习";
		}
		else if (val == CollegeScopeLevelTest.GetValue())
		{
			info = "大学词汇测评";
		}	
		else if (val == HighScopeLevelTest.GetValue())
		{
			info = "高中词汇测评";
		}
		else if (val == JuniorScopeLevelTest.GetValue())
		{
			info = "初中词汇测评";

		}
		else if (val == PrimaryScopeLevelTest.GetValue())
		{
			info = "小学词汇测评";
		}
		else if (val == CommonExam.GetValue())
		{
			info = "常规测试";
		}
		else if (val == QuickReview.GetValue())
		{
			info = "快速复习";
		}
		else if (val == ExamTypeEnum.FullTermExam.GetValue())
		{
			info = "期末测试";
		}
		else if (val == ExamTypeEnum.HalfTermExam.GetValue())
		{
			info = "期中测试";
		}
		else if (val == ExamTypeEnum.MonthExam.GetValue())
		{
			info = "月测试";
		}
		else if (val == ExamTypeEnum.WeekExam.GetValue())
		{
			info = "周测试";
		}	
		else if (val == ExamTypeEnum.DayExam.GetValue())
		{
			info = "日测试";
		}	
		
		return info;
	}
}
