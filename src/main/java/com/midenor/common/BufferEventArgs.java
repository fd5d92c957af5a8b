/*
 * Event argument that carries a snapshot of buffer state to listeners. Data holds the item, and
 * Cancle is a flag a before-event listener can set to stop the change. SetValues copies state from
 * any IBufferState, while capacity and max capacity are set through their own setters.
 */
package com.midenor.common;

import java.util.EventObject;

public class BufferEventArgs<T> extends EventObject implements IBufferState,
		IBufferSize {

	private static final long serialVersionUID = 1985784017775795791L;

	/**
	 * CircleBuffer reads this only after OnBeforePut or OnBeforeGet, so setting it in any other
	 * event does not change the buffer.
	 */
	public Boolean Cancle = false;

	public T Data = null;

	private Boolean _isBufferAvailable = false;
	private Boolean _isBufferFull = false;
	private Boolean _isBufferEmpty = false;

	/**
	 * Both stay at -1 until setCapacity or setMaxCapacity runs; CircleBuffer sets them on every
	 * fill.
	 */
	private int _capacity = BufferSize.InfiniteSize; // -1 = Infinite Buffer
	private int _maxCapacity = BufferSize.InfiniteSize; // -1 = Infinite Buffer
	private int _usedSize = 0;
	private int _availableSize = 0;
	Object sr = null;

	public BufferEventArgs(Object source) {
		super(source);

		sr = source;
	}

	public BufferEventArgs(Object source, T data) {
		super(source);
		sr = source;
		Data = data;
	}

	public Object getSource() {
		return sr;
	}

	// -----IBufferSize----------
	public int getCapacity() {
		return _capacity;
	}

	public void setCapacity(int capacity) {
		_capacity = capacity;
	}

	public int getMaxCapacity() {
		return _maxCapacity;
	}

	public void setMaxCapacity(int maxCapacity) {
		_maxCapacity = maxCapacity;
	}

	// -----IBufferState----------
	public Boolean getIsBufferAvailable() {
		return _isBufferAvailable;
	}

	public Boolean getIsBufferFull() {
		return _isBufferFull;
	}

	public Boolean getIsBufferEmpty() {
		return _isBufferEmpty;
	}

	public int getUsedSize() {
		return _usedSize;
	}

	public int getAvailableSize() {
		return _availableSize;
	}

	/**
	 * A null source leaves every field unchanged; capacity and max capacity are not copied here.
	 */
	public void SetValues(IBufferState source) {
		if (source == null) {
			return;
		} else {
			_isBufferAvailable = source.getIsBufferAvailable();
			_isBufferFull = source.getIsBufferFull();
			_isBufferEmpty = source.getIsBufferEmpty();
			_usedSize = source.getUsedSize();
			_availableSize = source.getAvailableSize();
		}
	}

}
