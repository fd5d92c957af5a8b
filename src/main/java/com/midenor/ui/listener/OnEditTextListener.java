/*
 * Callbacks for the text-editing steps: init, restore, confirm and exit.
 */
package com.midenor.ui.listener;

public interface OnEditTextListener {

	public void procInitTextEvent();

	public void procRestoreEvent();

	public void procConfirmedEvent();

	public void procExit();

}
