/*
 * Lets a fragment handle a back request, reporting the outcome as a boolean.
 */
package com.midenor.ui;

public interface IGoBackFragment {
	boolean goBack();
}
