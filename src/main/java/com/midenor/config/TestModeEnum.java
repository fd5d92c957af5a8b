/*
 * Pairs test modes with the ints 0 to 4 and converts ints back to modes.
 */
package com.midenor.config;

public enum TestModeEnum {
    ChooseSpell(0),
    Judge(1),
    ChooseExplana(2),
    Spell(3),
    SpeakExplana(4);

    private int value;

    private TestModeEnum(int value) {
        this.value = value;
    }

    public int GetValue() {
        return this.value;
    }

    /**
     * Checks from 4 down to 1 and returns ChooseSpell for everything else, so 0, negatives and
     * out-of-range values such as 7 all give ChooseSpell.
     */
    public static TestModeEnum BuildFrom(int value) {
        if (value == TestModeEnum.SpeakExplana.GetValue()) {
            return TestModeEnum.SpeakExplana;
        } else if (value == TestModeEnum.Spell.GetValue()) {
            return TestModeEnum.Spell;
        } else if (value == TestModeEnum.ChooseExplana.GetValue()) {
            return TestModeEnum.ChooseExplana;
        } else if (value == TestModeEnum.Judge.GetValue()) {
            return TestModeEnum.Judge;
        } else {
            return TestModeEnum.ChooseSpell;
        }
    }
}
