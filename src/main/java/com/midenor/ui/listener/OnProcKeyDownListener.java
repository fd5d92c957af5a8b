/*
 * Handles a key by name; returns true when the key was consumed.
 */
package com.midenor.ui.listener;

public interface OnProcKeyDownListener {

	public boolean procKeyDownEvent(String keyName, Object data);

}
