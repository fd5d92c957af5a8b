/*
 * Wraps one GengerTypesEnum part-of-speech value and renders it as an English name, a short
 * abbreviation or a Chinese label. It also offers yes/no tests for single categories and for
 * groups such as nouns and verbs. The int constructor turns a stored code into the enum by exact
 * match, and the enum constructor stores its argument as given. Every other method only reads
 * _gengerType, comparing it by identity with enum constants, so an unmatched or null value falls
 * through to the final default.
 */
package com.midenor.words;

public class GengerTypes {
    /**
     * Read by every method and set by the constructors. It is null if the enum constructor was
     * given null.
     */
    protected GengerTypesEnum _gengerType;

    /**
     * Starts at None and replaces it only on an exact match with one of the fourteen codes, which
     * gives the same result as GengerTypesEnum.BuildFrom. The codes are single bits, so 4 maps to
     * TransitiveVerb. A combined code such as 6 (CountableNoun plus TransitiveVerb), or any
     * unknown number, stays None.
     */
    public GengerTypes(int value) {
        _gengerType = GengerTypesEnum.None;
        if (value == GengerTypesEnum.Abbrabbreviation.GetValue()) {
            _gengerType = GengerTypesEnum.Abbrabbreviation;
        } else if (value == GengerTypesEnum.Adjective.GetValue()) {
            _gengerType = GengerTypesEnum.Adjective;
        } else if (value == GengerTypesEnum.Adverb.GetValue()) {
            _gengerType = GengerTypesEnum.Adverb;
        } else if (value == GengerTypesEnum.Articles.GetValue()) {
            _gengerType = GengerTypesEnum.Articles;
        } else if (value == GengerTypesEnum.Auxiliary.GetValue()) {
            _gengerType = GengerTypesEnum.Auxiliary;
        } else if (value == GengerTypesEnum.Conjunction.GetValue()) {
            _gengerType = GengerTypesEnum.Conjunction;
        } else if (value == GengerTypesEnum.CountableNoun.GetValue()) {
            _gengerType = GengerTypesEnum.CountableNoun;
        } else if (value == GengerTypesEnum.Interjection.GetValue()) {
            _gengerType = GengerTypesEnum.Interjection;
        } else if (value == GengerTypesEnum.IntransitiveVerb.GetValue()) {
            _gengerType = GengerTypesEnum.IntransitiveVerb;
        } else if (value == GengerTypesEnum.Numeral.GetValue()) {
            _gengerType = GengerTypesEnum.Numeral;
        } else if (value == GengerTypesEnum.Preposition.GetValue()) {
            _gengerType = GengerTypesEnum.Preposition;
        } else if (value == GengerTypesEnum.Pronoun.GetValue()) {
            _gengerType = GengerTypesEnum.Pronoun;
        } else if (value == GengerTypesEnum.TransitiveVerb.GetValue()) {
            _gengerType = GengerTypesEnum.TransitiveVerb;
        } else if (value == GengerTypesEnum.UnCountableNoun.GetValue()) {
            _gengerType = GengerTypesEnum.UnCountableNoun;
        }
    }

    /**
     * Stores the argument without checking. If it is null, the renderers return their fallbacks
     * and every Is test returns false.
     */
    public GengerTypes(GengerTypesEnum gengerType) {
        GengerTypesEnum defaultType = GengerTypesEnum.None;
        _gengerType = gengerType;
    }

    public GengerTypesEnum GetGengerTypes() {
        return _gengerType;
    }

    /**
     * Named ToString with a capital T, so it does not override Object.toString, and string
     * concatenation of a GengerTypes never calls it. None and null both fall back to UnknowGenger.
     */
    public String ToString() {
        if (_gengerType == GengerTypesEnum.Abbrabbreviation) {
            return "Abbrabbreviation";
        } else if (_gengerType == GengerTypesEnum.Adjective) {
            return "Adjective";
        } else if (_gengerType == GengerTypesEnum.Adverb) {
            return "Adverb";
        } else if (_gengerType == GengerTypesEnum.Articles) {
            return "Articles";
        } else if (_gengerType == GengerTypesEnum.Auxiliary) {
            return "Auxiliary";
        } else if (_gengerType == GengerTypesEnum.Conjunction) {
            return "Conjunction";
        } else if (_gengerType == GengerTypesEnum.CountableNoun) {
            return "CountableNoun";
        } else if (_gengerType == GengerTypesEnum.Interjection) {
            return "Interjection";
        } else if (_gengerType == GengerTypesEnum.IntransitiveVerb) {
            return "IntransitiveVerb";
        } else if (_gengerType == GengerTypesEnum.Numeral) {
            return "Numeral";
        } else if (_gengerType == GengerTypesEnum.Preposition) {
            return "Preposition";
        } else if (_gengerType == GengerTypesEnum.Pronoun) {
            return "Pronoun";
        } else if (_gengerType == GengerTypesEnum.TransitiveVerb) {
            return "TransitiveVerb";
        } else if (_gengerType == GengerTypesEnum.UnCountableNoun) {
            return "UnCountableNoun";
        }
        return "UnknowGenger";
    }

    /**
     * Both noun kinds map to N., so the abbreviation cannot tell countable from uncountable, and
     * Pronoun is returned in full. None and null give an empty string.
     */
    public String ToShortString() {
        if (_gengerType == GengerTypesEnum.Abbrabbreviation) {
            return "Abr.";
        } else if (_gengerType == GengerTypesEnum.Adjective) {
            return "Adj.";
        } else if (_gengerType == GengerTypesEnum.Adverb) {
            return "Adv.";
        } else if (_gengerType == GengerTypesEnum.Articles) {
            return "Art.";
        } else if (_gengerType == GengerTypesEnum.Auxiliary) {
            return "Aux.";
        } else if (_gengerType == GengerTypesEnum.Conjunction) {
            return "Conj.";
        } else if (_gengerType == GengerTypesEnum.CountableNoun) {
            return "N.";
        } else if (_gengerType == GengerTypesEnum.Interjection) {
            return "Int.";
        } else if (_gengerType == GengerTypesEnum.IntransitiveVerb) {
            return "Vi.";
        } else if (_gengerType == GengerTypesEnum.Numeral) {
            return "Num.";
        } else if (_gengerType == GengerTypesEnum.Preposition) {
            return "Prep.";
        } else if (_gengerType == GengerTypesEnum.Pronoun) {
            return "Pronoun";
        } else if (_gengerType == GengerTypesEnum.TransitiveVerb) {
            return "Vt.";
        } else if (_gengerType == GengerTypesEnum.UnCountableNoun) {
            return "N.";
        }
        return "";
    }

    /**
     * As with ToShortString, both noun kinds share one label, and None or null give an empty
     * string.
     */
    public String ToChineseString() {
        if (_gengerType == GengerTypesEnum.Abbrabbreviation) {
            return "缩略词";
        } else if (_gengerType == GengerTypesEnum.Adjective) {
            return "形容词";
        } else if (_gengerType == GengerTypesEnum.Adverb) {
            return "副词";
        } else if (_gengerType == GengerTypesEnum.Articles) {
            return "冠词";
        } else if (_gengerType == GengerTypesEnum.Auxiliary) {
            return "助动词";
        } else if (_gengerType == GengerTypesEnum.Conjunction) {
            return "连词";
        } else if (_gengerType == GengerTypesEnum.CountableNoun) {
            return "名词";
        } else if (_gengerType == GengerTypesEnum.Interjection) {
            return "感叹词";
        } else if (_gengerType == GengerTypesEnum.IntransitiveVerb) {
            return "不及物动词";
        } else if (_gengerType == GengerTypesEnum.Numeral) {
            return "数词";
        } else if (_gengerType == GengerTypesEnum.Preposition) {
            return "介词";
        } else if (_gengerType == GengerTypesEnum.Pronoun) {
            return "代词";
        } else if (_gengerType == GengerTypesEnum.TransitiveVerb) {
            return "及物动词";
        } else if (_gengerType == GengerTypesEnum.UnCountableNoun) {
            return "名词";
        }
        return "";
    }

    /**
     * Declared as a boxed Boolean, but every path returns a literal, so the result is never null;
     * the same holds for each Is test below.
     */
    public Boolean IsUnCountableNoun() {
        if (_gengerType == GengerTypesEnum.UnCountableNoun) {
            return true;
        }
        return false;
    }

    public Boolean IsCountableNoun() {
        if (_gengerType == GengerTypesEnum.CountableNoun) {
            return true;
        }
        return false;
    }

    /**
     * Groups CountableNoun and UnCountableNoun; None and null are not nouns.
     */
    public Boolean IsNoun() {
        if (_gengerType == GengerTypesEnum.UnCountableNoun || _gengerType == GengerTypesEnum.CountableNoun) {
            return true;
        }
        return false;
    }

    public Boolean IsTransitiveVerb() {
        if (_gengerType == GengerTypesEnum.TransitiveVerb) {
            return true;
        }
        return false;
    }

    public Boolean IsIntransitiveVerb() {
        if (_gengerType == GengerTypesEnum.IntransitiveVerb) {
            return true;
        }
        return false;
    }

    public Boolean IsAuxiliary() {
        if (_gengerType == GengerTypesEnum.Auxiliary) {
            return true;
        }
        return false;
    }

    /**
     * Counts Auxiliary as a verb alongside both transitive kinds, so IsVerb can be true while
     * IsTransitiveVerb and IsIntransitiveVerb are both false.
     */
    public Boolean IsVerb() {
        if (_gengerType == GengerTypesEnum.TransitiveVerb || _gengerType == GengerTypesEnum.IntransitiveVerb
                || _gengerType == GengerTypesEnum.Auxiliary) {
            return true;
        }
        return false;
    }

    public Boolean IsAdjective() {
        if (_gengerType == GengerTypesEnum.Adjective) {
            return true;
        }
        return false;
    }

    public Boolean IsAdverb() {
        if (_gengerType == GengerTypesEnum.Adverb) {
            return true;
        }
        return false;
    }

    public Boolean IsPronoun() {
        if (_gengerType == GengerTypesEnum.Pronoun) {
            return true;
        }
        return false;
    }

    public Boolean IsPreposition() {
        if (_gengerType == GengerTypesEnum.Preposition) {
            return true;
        }
        return false;
    }

    public Boolean IsInterjection() {
        if (_gengerType == GengerTypesEnum.Interjection) {
            return true;
        }
        return false;
    }

    public Boolean IsNumeral() {
        if (_gengerType == GengerTypesEnum.Numeral) {
            return true;
        }
        return false;
    }

    public Boolean IsArticles() {
        if (_gengerType == GengerTypesEnum.Articles) {
            return true;
        }
        return false;
    }

    public Boolean IsConjunction() {
        if (_gengerType == GengerTypesEnum.Conjunction) {
            return true;
        }
        return false;
    }

    /**
     * Like the other single-category tests, it compares by identity, so None or null returns
     * false.
     */
    public Boolean IsAbbrabbreviation() {
        if (_gengerType == GengerTypesEnum.Abbrabbreviation) {
            return true;
        }
        return false;
    }
}
