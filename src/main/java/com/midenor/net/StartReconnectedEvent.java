/*
 * Broadcasts a reconnect-start event to every registered StartReconnectedEventListener in
 * insertion order.
 */
package com.midenor.net;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

public class StartReconnectedEvent
{
	private Vector<StartReconnectedEventListener> repository = new Vector<StartReconnectedEventListener>();

	public void addListeners(StartReconnectedEventListener listener)
	{
		this.repository.addElement(listener);
	}

	public void notifyListeners(EventObject arg)
	{
		Enumeration<StartReconnectedEventListener> enumeration 
			= this.repository.elements();
		
		while (enumeration.hasMoreElements())
		{
			StartReconnectedEventListener dd = enumeration.nextElement();
			if (dd != null)
			{
				// Exceptions from a listener are dropped so one failure does not keep the
				// remaining listeners from running; null entries are passed over.
				try
				{
					dd.procEvent(arg);
				}
				catch (Exception exc)
				{
					// ignored...
				}
			}
		}
	}
}
