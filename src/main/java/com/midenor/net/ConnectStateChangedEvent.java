/*
 * Keeps listeners for connection changes and tells each of them when a connection is made or lost.
 * Both notify methods walk the listeners in the order they were added and call one callback on
 * each.
 */
package com.midenor.net;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

public class ConnectStateChangedEvent
{
	/**
	 * Vector keeps insertion order and allows duplicates, so a listener added twice is called
	 * twice.
	 */
	private Vector<ConnectStateChangedEventListener> repository = new Vector<ConnectStateChangedEventListener>();

	public void addListeners(ConnectStateChangedEventListener listener)
	{
		this.repository.addElement(listener);
	}

	public void notifyListenersConnectMsg(EventObject e)
	{
		Enumeration<ConnectStateChangedEventListener> enumeration 
			= this.repository.elements();
		
		while (enumeration.hasMoreElements())
		{
			ConnectStateChangedEventListener del = (ConnectStateChangedEventListener) enumeration.nextElement();
			if (del != null)
			{
				// An exception from one listener is swallowed so the ones after it still run; null
				// entries are skipped.
				try
				{
					del.onConnected(e);
				}
				catch (Exception exc)
				{
					// ignored...
				}
			}
		}
	}
	
	public void notifyListenersDisConnectMsg(EventObject e)
	{
		Enumeration<ConnectStateChangedEventListener> enumeration 
			= this.repository.elements();
		
		while (enumeration.hasMoreElements())
		{
			ConnectStateChangedEventListener del = (ConnectStateChangedEventListener) enumeration.nextElement();
			if (del != null)
			{
				try
				{
					del.onDisConnected(e);
				}
				catch (Exception exc)
				{
					// ignored...
				}
			}
		}
	}
}
