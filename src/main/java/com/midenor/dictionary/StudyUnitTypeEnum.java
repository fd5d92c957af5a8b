/*
 * Lists the kinds of study unit, each with a fixed integer code from 0 to 12. They cover the word
 * book, words learned over different time spans, and words answered wrongly over different time
 * spans. GetValue returns a constant's code, and BuildFrom maps a stored code back to its
 * constant.
 */
package com.midenor.dictionary;

public enum StudyUnitTypeEnum
{
    //单词本    //用户单元
    WordBook(0),
    WordBookUnremembered(1),
    WordBookWrong(2),
    //记住的单词
    LearnToday(3),
    LearnYestoday(4),
    LearnThisWeek(5),
    LearnLastWeek(6),
    LearnAll(7),
    //模糊的单词
    WrongToday(8),
    WrongInTwoDays(9),
    WrongInWeek(10),
    WrongInMonth(11),
    WrongAll(12);

    /**
     * The code passed to the constructor; every constant has a different one.
     */
    private int value = 0;
    private StudyUnitTypeEnum(int value)
    {
        this.value = value;
    }
    public int GetValue()
    {
        return this.value;
    }
    /**
     * Matches codes 1 through 12 one by one. Code 0, and any unknown value such as -1 or 13,
     * defaults to WordBook, so the method never returns null.
     */
    public static StudyUnitTypeEnum BuildFrom(int value)
    {
        if (value == WordBookUnremembered.GetValue())           return WordBookUnremembered;
        if (value == WordBookWrong.GetValue())                  return WordBookWrong;
        if (value == LearnToday.GetValue())                     return LearnToday;
        if (value == LearnYestoday.GetValue())                  return LearnYestoday;
        if (value == LearnThisWeek.GetValue())                  return LearnThisWeek;
        if (value == LearnLastWeek.GetValue())                  return LearnLastWeek;
        if (value == LearnAll.GetValue())                       return LearnAll;
        if (value == WrongToday.GetValue())                     return WrongToday;
        if (value == WrongInTwoDays.GetValue())                 return WrongInTwoDays;
        if (value == WrongInWeek.GetValue())                    return WrongInWeek;
        if (value == WrongInMonth.GetValue())                   return WrongInMonth;
        if (value == WrongAll.GetValue())                       return WrongAll;
        return WordBook;
    }
}
