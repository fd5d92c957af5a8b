/*
 * Callbacks for a connection being made and for it being lost, each given the event object.
 */
package com.midenor.net;

import java.util.EventListener;
import java.util.EventObject;

public interface ConnectStateChangedEventListener extends EventListener
{
	void onConnected(EventObject arg);
	void onDisConnected(EventObject arg);
}
