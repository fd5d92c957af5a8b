/*
 * Static price tables plus lookups that return one column for a class stage, or one column summed
 * over that stage and all later ones. The per-stage helpers pick the primary, junior or senior
 * table by comparing studyStage with StudyStageEnum values, match rows on column 0, and return 0
 * when no table or row fits. The *All methods read the combined PriceTable instead. Money columns
 * are multiplied by 100 to give the amounts in 分 named on each method.
 */
package com.midenor.config;

//课程价格
public class ClassPrice {
	/**
	 * Rows are keyed by column 0, and only columns 6 to 9 are read here; in each row column 6
	 * equals the sum of columns 1 to 5, e.g. 398+698+698+698+698=3190 for stage 2.
	 */
	public static int[][] PriceTable = new int[][] { { 1, 398, 698, 698, 898, 0, 2692, 90, 1094, 1598 },
			{ 2, 398, 698, 698, 698, 698, 3190, 163, 1628, 1562 }, { 4, 398, 698, 798, 798, 798, 3490, 360, 1797, 1693 } };

	// 以下各表的列: 课程阶段-购买费用-同时学习个数-学完返回余额-回顾后返回余额
	//小学
	public static int[][] PriceTablePrimary = new int[][] { { 1, 398, 10, 100, 298 }, { 2, 698, 20, 200, 498 },
			{ 4, 798, 30, 300, 498 } , { 8, 798, 30, 494, 304 }};   
	
	//初中
	public static int[][] PriceTableJunior = new int[][] { { 1, 398, 10, 100, 298 }, { 2, 698, 30, 300, 398 },
		{ 4, 698, 40, 400, 298 } , { 8, 698, 40, 400, 298 }, { 16, 698, 43, 428, 270 }};  
	
	//高中
	public static int[][] PriceTableSenior = new int[][] { { 1, 398, 10, 50, 348 }, { 2, 698, 50, 250, 448 },
		{ 4, 798, 100, 500, 298 } , { 8, 798, 100, 500, 298 }, { 16, 798, 100, 497, 301 } };  
	
    //取得价格表中指定课程阶段所在行的指定列值
	private static int GetDetailPriceTableValue(int studyStage, int classStage, int valueIndex){
		// Exact match on the stage code: primary stage 2 returns 698 from column 1, which
		// GetPurchasePrice turns into 69800; a code missing from the table, such as 3, or 16 for
		// primary, falls through to 0.
		if(studyStage == StudyStageEnum.JuniorMiddleSchool.GetValue()) {
			for (int iIndex = 0; iIndex < PriceTableJunior.length; iIndex++){
				if (PriceTableJunior[iIndex][0] == classStage){
	                return PriceTableJunior[iIndex][valueIndex];
				}
			}
		}else if(studyStage == StudyStageEnum.SeniorMiddleSchool.GetValue()) {
			for (int iIndex = 0; iIndex < PriceTableSenior.length; iIndex++){
				if (PriceTableSenior[iIndex][0] == classStage){
	                return PriceTableSenior[iIndex][valueIndex];
				}
			}
		}else if(studyStage == StudyStageEnum.PrimarySchool.GetValue()) {
			for (int iIndex = 0; iIndex < PriceTablePrimary.length; iIndex++){
				if (PriceTablePrimary[iIndex][0] == classStage){
	                return PriceTablePrimary[iIndex][valueIndex];
				}
			}
		}

		return 0;
	}
	
    //取得国内价所在行第2列 购买价格(单位:分)
	public static int GetPurchasePrice(int studyStage, int classStage){
		return GetDetailPriceTableValue(studyStage, classStage, 1) * 100;
	}

    //取得国内价所在行第3列 同时学习个数
	public static int GetClassSum(int studyStage, int classStage){
		return GetDetailPriceTableValue(studyStage, classStage, 2);
	}

    //取得国内价所在行第4列 学习监测完成后返回的余额(单位:分)
	public static int GetStudyReturnMoney(int studyStage, int classStage){
		return GetDetailPriceTableValue(studyStage, classStage, 3) * 100;
	}

    //取得国内价所在行第5列 回顾完成后返回的余额(单位:分)
	public static int GetReviewReturnMoney(int studyStage, int classStage){
		return GetDetailPriceTableValue(studyStage, classStage, 4) * 100;
	}

	
    //累加第0列不小于当前阶段的各行的指定列值
	private static int GetLeftDetailPriceTableValue(int studyStage, int classStage, int valueIndex){
		// Adds the column from every row whose stage is at least classStage, so row order doesn't
		// matter. Junior from stage 4 sums prices to 698*3=2094; a stage above every row sums
		// nothing and stays 0, while 0 or less takes every row.
		int leftValue = 0;
		if(studyStage == StudyStageEnum.JuniorMiddleSchool.GetValue()) {
			for (int iIndex = 0; iIndex < PriceTableJunior.length; iIndex++) {
				if (PriceTableJunior[iIndex][0] >= classStage) {
					leftValue += PriceTableJunior[iIndex][valueIndex];
				}
			}
			
			return leftValue;
		} else if(studyStage == StudyStageEnum.SeniorMiddleSchool.GetValue()) {
			for (int iIndex = 0; iIndex < PriceTableSenior.length; iIndex++) {
				if (PriceTableSenior[iIndex][0] >= classStage) {
					leftValue += PriceTableSenior[iIndex][valueIndex];
				}
			}
			
			return leftValue;
		} else if(studyStage == StudyStageEnum.PrimarySchool.GetValue()) {
			for (int iIndex = 0; iIndex < PriceTablePrimary.length; iIndex++) {
				if (PriceTablePrimary[iIndex][0] >= classStage) {
					leftValue += PriceTablePrimary[iIndex][valueIndex];
				}
			}
			
			return leftValue;
		} 
		
	    return 0;	 
	}

	
    //取得国内价所在行第1列 剩余的课程阶段
	public static int GetLeftClassStage(int studyStage, int classStage){
		// Sums the stage codes themselves: junior from stage 4 gives 4+8+16=28.
		return GetLeftDetailPriceTableValue(studyStage, classStage, 0);
	}

    //取得国内价所在行第2列 剩余的补购总价格(单位:分)
	public static int GetLeftPurchasePrice(int studyStage, int classStage){
		return GetLeftDetailPriceTableValue(studyStage, classStage, 1) * 100;
	}

    //取得国内价所在行第3列 剩余的补购可学习个数
	public static int GetLeftClassSum(int studyStage, int classStage){
		return GetLeftDetailPriceTableValue(studyStage, classStage, 2);
	}

    //取得国内价所在行第4列 学习监测完成后返回的余额(单位:分)
	public static int GetLeftStudyReturnMoney(int studyStage, int classStage){
		return GetLeftDetailPriceTableValue(studyStage, classStage, 3) * 100;
	}

    //取得国内价所在行第5列 回顾完成后返回的余额(单位:分)
	public static int GetLeftReviewReturnMoney(int studyStage, int classStage){
		return GetLeftDetailPriceTableValue(studyStage, classStage, 4) * 100;
	}

	private static int GetPriceTableValue(int classStage, int valueIndex) {
		// Only stages 1, 2 and 4 exist in PriceTable, and any other stage gives 0; for example,
		// GetPurchasePriceAll(4) is 349000.
		for (int iIndex = 0; iIndex < PriceTable.length; iIndex++) {
			if (PriceTable[iIndex][0] == classStage) {
				return PriceTable[iIndex][valueIndex];
			}
		}

		return 0;
	}

	// 购买价格(单位:分)
	public static int GetPurchasePriceAll(int classStage) {
		return GetPriceTableValue(classStage, 6) * 100;
	}

	// 同时学习课程个数
	public static int GetClassSumAll(int classStage) {
		return GetPriceTableValue(classStage, 7);
	}

	// 学习监测完成后返回的余额(单位:分)
	public static int GetStudyReturnMoneyAll(int classStage) {
		return GetPriceTableValue(classStage, 8) * 100;
	}

	// 回顾完成后返回的余额(单位:分)
	public static int GetReviewReturnMoneyAll(int classStage) {
		return GetPriceTableValue(classStage, 9) * 100;
	}

	// 该课程是否是第一个课程阶段
	public static boolean IsFirstClassStage(int studyStage, int classStage) {
		// Any studyStage other than junior or senior, unknown values included, falls back to the
		// primary table, unlike the lookups above, which return 0; the first stage is 1 in all
		// three tables.
		if (studyStage == StudyStageEnum.JuniorMiddleSchool.GetValue()) {
			return classStage == PriceTableJunior[0][0];
		} else if(studyStage == StudyStageEnum.SeniorMiddleSchool.GetValue()) {
			return classStage == PriceTableSenior[0][0];
		} else {
			return classStage == PriceTablePrimary[0][0];
		}
	}

	// 该课程是否是最后一个课程阶段
	public static boolean IsLastClassStage(int studyStage, int classStage) {
		// Uses the same fallback; the last stage is 8 for primary and 16 for junior and senior.
		if (studyStage == StudyStageEnum.JuniorMiddleSchool.GetValue()) {
			return classStage == PriceTableJunior[PriceTableJunior.length - 1][0];
		} else if (studyStage == StudyStageEnum.SeniorMiddleSchool.GetValue()) {
			return classStage == PriceTableSenior[PriceTableSenior.length - 1][0];
		} else {
			return classStage == PriceTablePrimary[PriceTablePrimary.length - 1][0];
		}
	}

}
