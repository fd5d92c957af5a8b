/*
 * Contract for views that highlight and then choose a string answer.
 */
package com.midenor.ui;

public interface IChoosable {

	void hightlightChoice(String answer);
	void chooseAnswer(String answer);
}
