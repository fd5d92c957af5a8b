/*
 * Carries the results of CalculateStudyInfos.GetStudyInfo: name lists for new and reviewed words
 * and patterns, plus counts. Once the lists are filled, the New and Review sums equal their list
 * sizes.
 */
package com.midenor.tools;

import java.util.ArrayList;
import java.util.List;

public class StudyInfo {
    public int  NewWordSum=0;
    public int  ReviewWordSum=0;
    public int  TotalWordSum=0;
    public int  NewPatternSum=0;
    public int  ReviewPatternSum=0;
    public int  TotalPatternSum=0;
    public int  TotalPaternTimes=0;//练习过的造句次数总和
    public List<String> NewWords;
    public List<String> ReviewWords;
    public List<String> NewPatterns;
    public List<String> ReviewPatterns;

    public  StudyInfo()
    {
        this.NewWordSum=0;
        this.ReviewWordSum=0;
        this.TotalWordSum=0;
        // The lists start empty rather than null, so a result for a user with no records can be
        // read directly.
        this.NewWords = new ArrayList<>();
        this.ReviewWords = new ArrayList<>();
        this.NewPatterns = new ArrayList<>();
        this.ReviewPatterns = new ArrayList<>();
    }
}
