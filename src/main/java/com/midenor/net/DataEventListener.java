/*
 * Named receiver of DataEventArg events, called through procEvent.
 */
package com.midenor.net;

import java.util.EventListener;

public interface DataEventListener extends EventListener
{
	String getName();
	
	void procEvent(DataEventArg arg);
}
