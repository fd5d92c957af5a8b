/*
 * Callbacks that update displayed text and an icon from string messages.
 */
package com.midenor.ui;

public interface IUpdateUI {

	void UpdateText(String msg);
	void UpdateIcon(String msg);
}
