/*
 * Pairs a word name with notes; the no-argument constructor sets both to empty strings, while the
 * other stores its arguments unchanged.
 */
package com.midenor.dictionary;

public class DerivativeWord {
	public String WordName;
	public String WordNotes;

	public DerivativeWord()
    {
        this.WordName = "";
        this.WordNotes = "";
    }

	public DerivativeWord(String name, String notes)
    {
        this.WordName = name;
        this.WordNotes = notes;
    }
}
