/*
 * Callback for an answer chosen within a group tag, with its data.
 */
package com.midenor.ui.listener;

public interface OnChooseAnswerListener {

	public void procChooseEvent(String groupTag, Object data);

}
