/*
 * Callback receiving the name of a unit that has been chosen.
 */
package com.midenor.ui.listener;

public interface OnChooseUnitListener {

	public void procEvent(String unitName);

}
