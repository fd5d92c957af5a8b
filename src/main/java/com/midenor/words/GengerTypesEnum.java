/*
 * Lists the part-of-speech codes used by GengerTypes, each a distinct power of two from 1 to 8192,
 * with None as 0. BuildFrom converts a stored integer back to its constant by exact match.
 */
package com.midenor.words;

public enum GengerTypesEnum {
    None(0), 
    UnCountableNoun(1),
    CountableNoun(2),
    TransitiveVerb(4),
    IntransitiveVerb(8),
    Auxiliary(16),
    Adjective(32),
    Adverb(64),
    Pronoun(128),
    Preposition(256),
    Interjection(512),
    Numeral(1024),
    Articles(2048),
    Conjunction(4096),
    Abbrabbreviation(8192);

    /**
     * Set once by the constructor and exposed through GetValue.
     */
    private int value;

    private GengerTypesEnum(int value) {
        this.value = value;
    }

    public int GetValue() {
        return value;
    }
    
    /**
     * Matches the whole value against each single-bit code in turn. Anything else returns None
     * rather than throwing: 0, negative numbers, and combined bits such as 3 (UnCountableNoun plus
     * CountableNoun).
     */
    public static GengerTypesEnum BuildFrom(int value)
    {
        if (value == UnCountableNoun.GetValue()) {
            return GengerTypesEnum.UnCountableNoun;
        } else if (value == CountableNoun.GetValue()) {
            return GengerTypesEnum.CountableNoun;
        } else if (value == TransitiveVerb.GetValue()) {
            return GengerTypesEnum.TransitiveVerb;
        } else if (value == IntransitiveVerb.GetValue()) {
            return GengerTypesEnum.IntransitiveVerb;
        } else if (value == Auxiliary.GetValue()) {
            return GengerTypesEnum.Auxiliary;
        } else if (value == Adjective.GetValue()) {
            return GengerTypesEnum.Adjective;
        } else if (value == Adverb.GetValue()) {
            return GengerTypesEnum.Adverb;
        } else if (value == Pronoun.GetValue()) {
            return GengerTypesEnum.Pronoun;
        } else if (value == Preposition.GetValue()) {
            return GengerTypesEnum.Preposition;
        } else if (value == Interjection.GetValue()) {
            return GengerTypesEnum.Interjection;
        } else if (value == Numeral.GetValue()) {
            return GengerTypesEnum.Numeral;
        } else if (value == Articles.GetValue()) {
            return GengerTypesEnum.Articles;
        } else if (value == Conjunction.GetValue()) {
            return GengerTypesEnum.Conjunction;
        }  else if (value == Abbrabbreviation.GetValue()) {
            return GengerTypesEnum.Abbrabbreviation;
        }
        return GengerTypesEnum.None;
    }
}
