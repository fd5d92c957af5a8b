/*
 * Lists the roles a word or clause can play in a sentence, each with a fixed integer code from 0
 * to 12. GetValue returns a constant's code, and BuildFrom turns a stored code back into its
 * constant.
 */
package com.midenor.dictionary;

public enum SentenceStructEnum
{
    Empty(0),
    Subject(1),
    Verb(2),
    Object(3),
    Predicative(4),
    Attribute(5),
    Adverbial(6),
    Complement(7),
    Mark(8),
    CoordinatingConjunctions(9),
    SubordinatingConjunctions(10),
    AttributiveClause(11),
    AdverbialClause(12);

    /**
     * The code passed to the constructor; each constant has a different one, so a code identifies
     * exactly one constant.
     */
    private int value = 0;
    SentenceStructEnum(int value)
    {
        this.value = value;
    }
    public int GetValue()
    {
        return this.value;
    }
    /**
     * Compares the code against Subject (1) through AdverbialClause (12) in turn. Any other input,
     * such as 0, a negative number or 13, falls through to Empty, so the method never returns
     * null.
     */
    public static SentenceStructEnum BuildFrom(int value)
    {
        if (value == Subject.GetValue())                        return Subject;
        if (value == Verb.GetValue())                           return Verb;
        if (value == Object.GetValue())                         return Object;
        if (value == Predicative.GetValue())                    return Predicative;
        if (value == Attribute.GetValue())                      return Attribute;
        if (value == Adverbial.GetValue())                      return Adverbial;
        if (value == Complement.GetValue())                     return Complement;
        if (value == Mark.GetValue())                           return Mark;
        if (value == CoordinatingConjunctions.GetValue())       return CoordinatingConjunctions;
        if (value == SubordinatingConjunctions.GetValue())      return SubordinatingConjunctions;
        if (value == AttributiveClause.GetValue())              return AttributiveClause;
        if (value == AdverbialClause.GetValue())                return AdverbialClause;
        return Empty;
    }
}
