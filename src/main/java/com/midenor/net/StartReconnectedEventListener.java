/*
 * Callback run when a reconnect starts, given the triggering event object.
 */
package com.midenor.net;

import java.util.EventListener;
import java.util.EventObject;

public interface StartReconnectedEventListener extends EventListener
{
	void procEvent(EventObject arg);
}
