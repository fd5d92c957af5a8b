/*
 * Callbacks that receive an untyped data object after a pull refresh or a delete.
 */
package com.midenor.ui;

public interface IPullRefreshFinished {
	public void PullRefreshFinished(Object data);
	public void RefreshAfterDelete(Object data);

}
