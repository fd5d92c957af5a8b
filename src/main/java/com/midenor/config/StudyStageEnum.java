/*
 * Maps study stages to ints and back. Apart from Empty at 0, each value is a distinct power of
 * two, from 1 up to 32.
 */
package com.midenor.config;

public enum StudyStageEnum {
    Empty(0),
    PrimarySchool(1),
    JuniorMiddleSchool(2),
    SeniorMiddleSchool(4),
    CET4(8),
    CET6(16),
    NEEP(32);

    private int value;

    private StudyStageEnum(int value) {
        this.value = value;
    }

    public int GetValue() {
        return this.value;
    }

    /**
     * Matches exact values only, so a sum of stages such as 3 (1 plus 2), or any other unlisted
     * value, returns Empty.
     */
    public static StudyStageEnum BuildFrom(int value) {
        if (value == StudyStageEnum.PrimarySchool.GetValue()) {
            return StudyStageEnum.PrimarySchool;
        } else if (value == StudyStageEnum.JuniorMiddleSchool.GetValue()) {
            return StudyStageEnum.JuniorMiddleSchool;
        } else if (value == StudyStageEnum.SeniorMiddleSchool.GetValue()) {
            return StudyStageEnum.SeniorMiddleSchool;
        } else if (value == StudyStageEnum.CET4.GetValue()) {
            return StudyStageEnum.CET4;
        } else if (value == StudyStageEnum.CET6.GetValue()) {
            return StudyStageEnum.CET6;
        } else if (value == StudyStageEnum.NEEP.GetValue()) {
            return StudyStageEnum.NEEP;
        } else {
            return StudyStageEnum.Empty;
        }
    }
}
