/*
 * Activity types carrying int codes 0 to 12, with Empty as 0. BuildFrom turns a code back into its
 * constant and returns Empty for anything unmatched.
 */
package com.midenor.config;

public enum PocketMoneyTypeEnum {
	/**
	 * BuildFrom matches on these numbers, so changing one changes how an existing code decodes.
	 */
	Empty(0),StudyWordTest(1),EnglishPattern(2),MathCalculate(3),CheckReview(4),Exam(5),StudyWordLearn(6),StudyLetterLearn(7),StudyLetterTest(8),
		StarterStudyWordLearn(9),StarterStudyWordTest(10),StarterCheckReview(11),StarterExam(12);
		
	private int value;
	
	private PocketMoneyTypeEnum(int value){this.value=value;}
	
	public int GetValue(){return value;}
	
	public static PocketMoneyTypeEnum BuildFrom(int val)
	{
		// The checks run from the highest code down, and their order does not matter because codes
		// are distinct. Code 0, negatives and values above 12 such as 13 all end at Empty.
		if(val==StarterExam.GetValue()) return StarterExam;		
		else if(val==StarterCheckReview.GetValue()) return StarterCheckReview;
		else if(val==StarterStudyWordTest.GetValue()) return StarterStudyWordTest;
		else if(val==StarterStudyWordLearn.GetValue()) return StarterStudyWordLearn;
		else if(val==StudyLetterTest.GetValue()) return StudyLetterTest;
		else if(val==StudyLetterLearn.GetValue()) return StudyLetterLearn;
		else if(val==StudyWordLearn.GetValue()) return StudyWordLearn;
		else if(val==Exam.GetValue()) return Exam;
		else if(val==CheckReview.GetValue()) return CheckReview;
		else if(val==MathCalculate.GetValue()) return MathCalculate;	
		else if(val==EnglishPattern.GetValue()) return EnglishPattern;
		else if(val==StudyWordTest.GetValue()) return StudyWordTest;
		else return Empty;
	}
	
	};
