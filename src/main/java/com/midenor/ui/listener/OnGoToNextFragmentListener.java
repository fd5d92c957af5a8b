/*
 * Callback asking the listener to move to the next fragment.
 */
package com.midenor.ui.listener;

public interface OnGoToNextFragmentListener {

	public void goToNextFragment();

}
