/*
 * Maps class stages to the bit-flag values 1, 2, 4, 8 and 16 and turns a stage value into a
 * display name. BuildFrom falls back to StartStage for any value it does not recognise, including
 * 0 and combined flags. GetStringName names a combined value as either all stages or the remaining
 * ones, using the price table chosen by study stage.
 */
package com.midenor.config;

public enum ClassStageEnum {
    StartStage(1), AccelarateStage(2), AccumulateStage(4), ImproveStage(8), BlastStage(16);
    private int value;

    ClassStageEnum(int v) {
        value = v;
    }

    public int GetValue() {
        return this.value;
    }

    public static ClassStageEnum BuildFrom(int value) {
        if (value == AccelarateStage.GetValue()) {
            return AccelarateStage;
        } else if (value == AccumulateStage.GetValue()) {
            return AccumulateStage;
        } else if (value == ImproveStage.GetValue()) {
            return ImproveStage;
        }
        if (value == BlastStage.GetValue()) {
            return BlastStage;
        }
        return ClassStageEnum.StartStage;
    }

    public static String GetStringName(int studyStage, int value) {
        if (value == StartStage.GetValue()) {
            return "起步";
        } else if (value == AccelarateStage.GetValue()) {
            return "加速";
        } else if (value == AccumulateStage.GetValue()) {
            return "累积";
        } else if (value == ImproveStage.GetValue()) {
            return "提高";
        }
        if (value == BlastStage.GetValue()) {
            return "冲刺";
        }
        // studyStage matters only for combined values. Any stage that is neither junior nor senior
        // uses the primary table.
        int[][] currentPriceTable;
        if (studyStage == StudyStageEnum.JuniorMiddleSchool.GetValue()) {
            currentPriceTable = ClassPrice.PriceTableJunior;
        } else if (studyStage == StudyStageEnum.SeniorMiddleSchool.GetValue()) {
            currentPriceTable = ClassPrice.PriceTableSenior;
        } else {
            currentPriceTable = ClassPrice.PriceTablePrimary;
        }
        // ORs the first column of every row. If that column held 1, 2, 4 and 8, allSum would be
        // 15, so value 15 gives "所有" and value 6 gives "剩余".
        int allSum = 0;
        for (int i = 0; i < currentPriceTable.length; i++) {
            allSum = allSum | currentPriceTable[i][0];
        }
        if (value == allSum) return "所有";
        return "剩余";
    }
}
