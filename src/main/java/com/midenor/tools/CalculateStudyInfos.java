/*
 * Builds a StudyInfo for one user by checking its word and sentence-pattern learning records
 * against startTime. Records dated on or after startTime count as new or reviewed, while the
 * totals cover all qualifying records whatever their dates. A null user gives an empty StudyInfo
 * with zero counts.
 */
package com.midenor.tools;

import com.midenor.config.UserData;
import com.midenor.words.LearnStatusAttributeEnum;

public class CalculateStudyInfos {



    /*
     * 指定时间长度，获取新词、复习词、总词
     */
    public static StudyInfo GetStudyInfo(int days, UserData uData, long startTime){
        StudyInfo info = new StudyInfo();
        // days is only checked to be positive here; the time window comes solely from startTime.
        if(days<=0||uData ==null||uData==null)
            return info;
        if(uData.LearnInfos!=null) {
            for (int i = 0; i < uData.LearnInfos.size(); i++) {
                if(Tools.IsNullOrEmpty(uData.LearnInfos.get(i).WordName)) continue;
                // The total counts a word whose status has either the IsRemembered or the IsMasted
                // bit set, regardless of its dates.
                if((uData.LearnInfos.get(i).LearnStatus& LearnStatusAttributeEnum.IsRemembered.GetValue())>0
                   ||(uData.LearnInfos.get(i).LearnStatus& LearnStatusAttributeEnum.IsMasted.GetValue())>0) {
                    info.TotalWordSum++;
                }

                //新词汇统计
                if(Tools.transIntDateToLong(uData.LearnInfos.get(i).FirstRememberDate)>= startTime){
                    info.NewWords.add(uData.LearnInfos.get(i).WordName);
                }
                //复习词汇统计
                long lastRemeTime = uData.LearnInfos.get(i).LastMemorizeTime;
                long lastWrongTime = uData.LearnInfos.get(i).LastWrongTime;
                // A word counts as reviewed if it was memorized or answered wrongly at or after
                // startTime, so one word can appear in both NewWords and ReviewWords.
                if(lastRemeTime>= startTime||lastWrongTime>= startTime) {
                    info.ReviewWords.add(uData.LearnInfos.get(i).WordName);
                }
            }
            // The sums are taken from list sizes, so a repeated name is counted each time it
            // occurs.
            info.NewWordSum = info.NewWords.size();
            info.ReviewWordSum = info.ReviewWords.size();
        }

        //造句相关统计
        if(uData.PatternLearnInfos!=null) {
            for (int i = 0; i < uData.PatternLearnInfos.size(); i++) {
                if(Tools.IsNullOrEmpty(uData.PatternLearnInfos.get(i).Title)) continue;

                //新句型统计
                if(Tools.transIntDateToLong(uData.PatternLearnInfos.get(i).FirstPractiseDate)>= startTime){
                    info.NewPatterns.add(uData.PatternLearnInfos.get(i).Title);
                }
                //复习句型统计
                if(uData.PatternLearnInfos.get(i).LastPractiseTime>= startTime) {
                    info.ReviewPatterns.add(uData.PatternLearnInfos.get(i).Title);
                }

                // Every pattern with a title counts toward the totals, regardless of its dates.
                info.TotalPatternSum++;
                info.TotalPaternTimes += uData.PatternLearnInfos.get(i).PractiseTimes;
            }
            info.NewPatternSum = info.NewPatterns.size();
            info.ReviewPatternSum = info.ReviewPatterns.size();
        }

        return info;
    }
}
