/*
 * Plain data holder for one word book in a list: its show name, word and chapter counts, exam,
 * test and hidden flags, and a study stage that defaults to Empty.
 */
package com.midenor.ui;

import com.midenor.config.StudyStageEnum;

public class BookListItem {
	
	public String ShowName = "";	
	public int  WordSum = 0;		// 总词计数
	public int  CapterSum = 0;	// 章节总数
	public boolean  IsExamBook = false;	// 是否考试词库
	public boolean  IsTest = false;	// 是否测试中
	public boolean  IsHide = false;	// 是否是隐藏词库
	
	public StudyStageEnum MyStudyStage = StudyStageEnum.Empty;
}
