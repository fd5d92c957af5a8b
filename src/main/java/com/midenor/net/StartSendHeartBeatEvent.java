/*
 * Asks each registered listener for heartbeat bytes and returns a single result.
 */
package com.midenor.net;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

public class StartSendHeartBeatEvent
{
	private Vector<StartSendHeartBeatEventListener> repository = new Vector<StartSendHeartBeatEventListener>();

	public void addListeners(StartSendHeartBeatEventListener listener)
	{
		this.repository.addElement(listener);
	}

	/**
	 * Every listener is asked in insertion order and the last non-null array wins, e.g. listeners
	 * returning A, null, B give B; if all return null or throw, or none are registered, the result
	 * is null.
	 */
	public byte[] getHeartBeatData(EventObject arg)
	{
		Enumeration<StartSendHeartBeatEventListener> enumeration 
			= this.repository.elements();
		
		byte[] tempData = null;
		byte[] resultData = null;
		while (enumeration.hasMoreElements())
		{
			StartSendHeartBeatEventListener dd = enumeration.nextElement();
			if (dd != null)
			{
				try
				{
					tempData = dd.getHeartBeatData(arg);
					if (tempData != null)
					{
						resultData = tempData;
					}
				}
				catch (Exception exc)
				{
					// ignored...
				}
			}
		}
		
		return resultData;
	}
}
