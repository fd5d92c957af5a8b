/*
 * Callback for a click, passing an untyped data object to the handler.
 */
package com.midenor.ui.listener;

public interface OnClickListener {

	public void procOnClickEvent(Object data);

}
