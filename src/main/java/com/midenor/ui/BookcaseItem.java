/*
 * Plain data holder for one bookcase: its name, book count, exam and test flags, and a study stage
 * that defaults to Empty.
 */
package com.midenor.ui;

import com.midenor.config.StudyStageEnum;

public class BookcaseItem {
	
	public String BookcaseName = "";	// 书柜名称
	public int    BookSum = 0;			// 词库总数
	public boolean  IsExamBookcase = false;	// 是否是考试书柜
	public boolean  IsTestBookcase = false;	// 是否是测试书柜
	
	public StudyStageEnum MyStudyStage = StudyStageEnum.Empty;
}
