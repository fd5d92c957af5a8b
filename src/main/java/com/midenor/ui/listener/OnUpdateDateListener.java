/*
 * Callback when an update ends; bDone tells whether it completed.
 */
package com.midenor.ui.listener;

public interface OnUpdateDateListener {

	public void procUpdateFinishedEvent(boolean bDone, Object data);

}
