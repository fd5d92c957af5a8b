/*
 * Callbacks for a left slide and a right slide, each with data.
 */
package com.midenor.ui.listener;

public interface OnSlideMotionListener {

	public void procSlideToLeftEvent(Object data);
	public void procSlideToRightEvent(Object data);

}
