/*
 * Event object that carries an arbitrary payload beside its source, read back with GetData.
 */
package com.midenor.net;

import java.util.EventObject;

public class DataEventArg extends EventObject 
{
	private static final long serialVersionUID = 1L;
	
	private Object _data = null;

	public DataEventArg(Object source, Object data)
	{
		super(source);
		this._data = data;
	}

	public Object GetData()
	{
		return this._data;
	}
}
