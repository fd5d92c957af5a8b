/*
 * Read-only buffer state, copied into event arguments by BufferEventArgs.SetValues.
 */
package com.midenor.common;

public interface IBufferState {
	Boolean getIsBufferAvailable();

	Boolean getIsBufferFull();

	Boolean getIsBufferEmpty();

	int getUsedSize();

	int getAvailableSize();
}
