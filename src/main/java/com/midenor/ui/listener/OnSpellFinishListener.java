/*
 * Callback when spelling finishes, telling whether it was correct, plus data.
 */
package com.midenor.ui.listener;

public interface OnSpellFinishListener {

	public void procSpellFinishEvent(boolean correct, Object data);

}
