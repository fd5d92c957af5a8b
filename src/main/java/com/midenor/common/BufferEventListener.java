/*
 * Callback type that BufferEvent calls with a BufferEventArgs on each notification.
 */
package com.midenor.common;

import java.util.EventListener;

public interface BufferEventListener<T> extends EventListener {
	void procEvent(BufferEventArgs<T> args);
}
