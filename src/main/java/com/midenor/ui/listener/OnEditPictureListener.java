/*
 * Callbacks for the picture-editing steps: init, restore, confirm and exit.
 */
package com.midenor.ui.listener;

public interface OnEditPictureListener {

	public void procInitPicEvent();

	public void procRestoreEvent();

	public void procConfirmedEvent();

	public void procExit();

}
