/*
 * Study position in one book: its name, the index of the next word to learn, the total study count
 * and the last study date, plus three _Delete fields.
 */
package com.midenor.config;

public class BookMark {
	public String BookName;
	public int CurrentWordIndex; // 下一个要学的单词
	
	//记录总的学习次数
	public int StudyTimes;
	
	//记录最后一次学习的日期
	public int LastStudyDate;
	
	public int CurrentUnitIndex_Delete;
	
	public boolean IsStudyFinished_Delete;
	
	//默认值为0
    public int StudyDaysAfterFinish_Delete;

	public BookMark() {
		BookName = "";
		CurrentWordIndex = 0;
		StudyTimes = 0;
		LastStudyDate = 0;
		CurrentUnitIndex_Delete = 0;
		IsStudyFinished_Delete = false;
		StudyDaysAfterFinish_Delete = 0;
	}

	/**
	 * Sets only the four live fields from arguments; the _Delete fields get the same zero or false
	 * defaults as the no-argument constructor.
	 */
	public BookMark(String bookName, int currentWordIndex, int studyTimes, int lastStudyDate) {
		BookName = bookName;
		CurrentWordIndex = currentWordIndex;
		StudyTimes = studyTimes;
		LastStudyDate = lastStudyDate;
		CurrentUnitIndex_Delete = 0;
		IsStudyFinished_Delete = false;
		StudyDaysAfterFinish_Delete = 0;
	}
}
