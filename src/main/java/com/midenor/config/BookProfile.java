/*
 * Metadata record for one book, covering display and file names, visibility and test flags, word
 * and chapter counts, study stage, version, partner code and folder names.
 */
package com.midenor.config;

// 书相关信息
public class BookProfile {
	// 显示名称
	public String ShowName;
	// 内部文件名称
	public String InnerFileName;
	public String MagicString;
	// 当前是否该隐藏
	public boolean IsHide;
	// 是否为测试用书
	public boolean IsTest;
	// 单词数量
	public int WordSum;
	// 课本章节数
	public int CapterSum;

	public boolean IsExamBook;
	// 学习阶段
	public StudyStageEnum MyStudyStage;

	public String Version;
	public String PartnerCode;
	// 主文件夹的名称
	public String MainFolderName;
	// 子文件夹的名称
	public String SubFolderName;

	/**
	 * Gives every field a non-null default: empty strings, zero counts, false flags and
	 * StudyStageEnum.Empty.
	 */
	public BookProfile() {
		ShowName = "";
		InnerFileName = "";
		MagicString = "";
		IsHide = false;
		IsTest = false;
		WordSum = 0;
		CapterSum = 0;
		IsExamBook = false;
		MyStudyStage = StudyStageEnum.Empty;
		Version = "";
		PartnerCode = "";
		MainFolderName = "";
		SubFolderName = "";
	}
}
