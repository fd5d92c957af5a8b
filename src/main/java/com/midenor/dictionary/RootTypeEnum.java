/*
 * Maps each root kind to a fixed integer code from 0 to 3 and back.
 */
package com.midenor.dictionary;

public enum RootTypeEnum
{
    UnKnown(0),
    Prefix(1),
    Stem(2),
    Suffix(3);

    private RootTypeEnum(int c)
    {
        value=c;
    }

    private int value;

    public int GetValue()
    {
        return value;
    }

    public static RootTypeEnum BuildFrom(int c)
    {
        // Any code other than 1, 2 or 3 becomes UnKnown, so GetValue followed by BuildFrom gives
        // back every constant.
        if( c==Prefix.GetValue() )
            return Prefix;

        if( c==Stem.GetValue() )
            return Stem;

        if( c==Suffix.GetValue() )
            return Suffix;

        return UnKnown;
    }
}
