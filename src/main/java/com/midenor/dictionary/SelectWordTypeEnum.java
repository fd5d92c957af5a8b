/*
 * Gives each word-selection mode a fixed integer code from 0 to 8 and converts codes back into
 * modes.
 */
package com.midenor.dictionary;

// 选择单词的类型
public enum SelectWordTypeEnum
{
    WordBookAll(0),
    WordBookLearned(1),
    WordBookUnlearned(2),
    WordBookWrong(3),
    AllLearned(4),
    WrongToday(5),
    WrongInWeek(6),
    WrongInMonth(7),
    WrongAll(8);

    private SelectWordTypeEnum(int c)
    {
        value=c;
    }

    private int value;

    public int GetValue()
    {
        return value;
    }

    public static SelectWordTypeEnum BuildFrom(int c)
    {
        // Codes 1 to 8 are checked one by one; 0 and any other code, such as -1 or 9, fall through
        // to WordBookAll, so an invalid code yields WordBookAll rather than an error.
        if( c==WordBookLearned.GetValue() )
            return WordBookLearned;

        if( c==WordBookUnlearned.GetValue() )
            return WordBookUnlearned;

        if( c==WordBookWrong.GetValue() )
            return WordBookWrong;

        if( c==AllLearned.GetValue() )
            return AllLearned;

        if( c==WrongToday.GetValue() )
            return WrongToday;

        if( c==WrongInWeek.GetValue() )
            return WrongInWeek;

        if( c==WrongInMonth.GetValue() )
            return WrongInMonth;

        if( c==WrongAll.GetValue() )
            return WrongAll;

        return WordBookAll;
    }
}
