/*
 * Gives a fragment a string name that callers can query.
 */
package com.midenor.ui;

public interface INamedFragment {
	String GetFragmentName();
}
