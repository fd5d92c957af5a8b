/*
 * Callback run when reading finishes, with an untyped data object.
 */
package com.midenor.ui.listener;

public interface OnReadFinishListener {

	public void procReadFinishEvent(Object data);

}
