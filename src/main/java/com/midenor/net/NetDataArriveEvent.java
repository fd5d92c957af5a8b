/*
 * Sends one DataEventArg to every registered DataEventListener in the order they were added,
 * skipping null entries and swallowing any exception a listener throws.
 */
package com.midenor.net;

import java.util.Enumeration;
import java.util.Vector;

public class NetDataArriveEvent
{
	private Vector<DataEventListener> repository = new Vector<DataEventListener>();
	DataEventListener el = null;
	
	public void addListeners(DataEventListener listener)
	{
		this.repository.addElement(listener);
	}
	
	public void notifyListeners(DataEventArg e)
	{
		DataEventListener dd = null;

		Enumeration<DataEventListener> enumeration = this.repository.elements();

		while (enumeration.hasMoreElements())
		{
			// el holds the listener being called and is left on the last one reached after the
			// loop.
			dd = this.el = enumeration.nextElement();
			if (dd != null)
			{
				try
				{
					dd.procEvent(e);
				}
				catch (Exception exc)
				{
					// ignored...
				}
			}
		}
	}
}
