/*
 * A generic ring buffer over an ArrayList prefilled with nulls. _head is the next slot to write,
 * _tail the next slot to read, and _isBufferFull tells a full ring from an empty one when the two
 * indexes meet. PutData writes at _head; once a write takes the last free slot, the storage grows
 * by doubling (capped by _maxCapacity) and the items are repacked from index 0. GetData and
 * PeekData read at _tail. Each step fills a BufferEventArgs snapshot and fires the matching
 * BufferEvent, and OnBeforePut or OnBeforeGet listeners may set Cancle to skip the change.
 */
package com.midenor.common;

import java.util.ArrayList;

/**
 * Public mutators are synchronized on the instance, so listeners run while that lock is held; the
 * getters are not synchronized.
 */
public class CircleBuffer<T> implements IBufferOperate<T>, IBufferSize,
		IBufferState {

	// for class user use
	public BufferEvent<T> OnBeforePut;
	public BufferEvent<T> OnAfterPut;

	public BufferEvent<T> OnBeforeGet;
	public BufferEvent<T> OnAfterGet;

	public BufferEvent<T> OnBufferFull;
	public BufferEvent<T> OnBufferEmpty;

	public BufferEvent<T> OnBeforeInflate;
	public BufferEvent<T> OnAfterInflate;

	// for class property
	private int _capacity = 0; // default = 512
	/**
	 * The value BufferSize.InfiniteSize (-1) lets growth double without bound.
	 */
	private int _maxCapacity = 0; // -1 for UnLimited

	private Boolean _isBufferAvailable = false;
	/**
	 * Needed because _head == _tail both when the ring is empty and when it is full.
	 */
	private Boolean _isBufferFull = false;
	/**
	 * _head is the index the next put writes and _tail the index the next get reads; both wrap to
	 * 0 past the end of _bufferZone.
	 */
	private int _head = 0;
	private int _tail = 0;

	private ArrayList<T> _bufferZone = null;

	public CircleBuffer() {

		_capacity = BufferSize.DefaultSize;
		_maxCapacity = BufferSize.InfiniteSize;

		_bufferZone = CreateArrayList(_capacity);

		_isBufferAvailable = true;

		CreateEvent();
	}

	public CircleBuffer(int capacity) {

		_capacity = capacity;
		_maxCapacity = BufferSize.InfiniteSize;
		_bufferZone = CreateArrayList(capacity);

		_isBufferAvailable = true;

		CreateEvent();
	}

	/**
	 * Unlike the one-argument form, this keeps maxCapacity as given, and a value of -1 behaves as
	 * unbounded.
	 */
	public CircleBuffer(int capacity, int maxCapacity) {

		_capacity = capacity;

		_bufferZone = CreateArrayList(capacity);

		_maxCapacity = maxCapacity;

		_isBufferAvailable = true;

		CreateEvent();
	}

	// -----IBufferSize------
	public int getCapacity() {
		return _capacity;
	}

	/**
	 * Resizes to exactly the given capacity and repacks the items so the oldest sits at index 0;
	 * non-positive values are ignored. InflateBuffer(int) refuses a size above a finite
	 * _maxCapacity, and CopyDataToNewBuffer refuses a list smaller than the current one, so only
	 * growth or the same size takes effect. OnAfterInflate fires only on success.
	 */
	public synchronized void setCapacity(int capacity) {
		if (capacity > 0) {
			Boolean result = false;

			BufferEventArgs<T> e_be = new BufferEventArgs<T>(this);

			FillEventArgs(e_be);

			try {
				if (OnBeforeInflate != null) {
					OnBeforeInflate.notifyListeners(e_be);
				}
			} catch (Exception ex) {

			}

			ArrayList<T> newBuffer = InflateBuffer(capacity);
			if (newBuffer != null) {
				Boolean isCopied = CopyDataToNewBuffer(_bufferZone, newBuffer);
				if (isCopied) {
					// getUsedSize is read before _capacity and _bufferZone change, so it counts
					// the old ring. For example, 8 slots with tail 6 and head 2 hold 4 items,
					// which now sit at 0..3, so head becomes 4 and tail 0.
					_head = this.getUsedSize();
					_tail = 0;
					// Same size with a full ring makes head equal the size, so it wraps to 0 and
					// the full flag stays set, keeping head == tail as full.
					if (_head == newBuffer.size()) {
						_head = 0;
					} else if (_isBufferFull) {
						_isBufferFull = false;
					}

					_capacity = newBuffer.size();
					_bufferZone = newBuffer;
					result = true;

				} else {
					result = false;
				}

			} else {
				result = false;
			}

			if (true == result) {
				FillEventArgs(e_be);

				try {
					if (OnAfterInflate != null) {
						OnAfterInflate.notifyListeners(e_be);
					}
				} catch (Exception ex) {

				}
			}
		}

	}

	public int getMaxCapacity() {
		return _maxCapacity;
	}

	public void setMaxCapacity(int maxCapacity) {
		// Non-positive values are ignored, so this setter cannot switch back to
		// BufferSize.InfiniteSize.
		if (maxCapacity > 0) {
			_maxCapacity = maxCapacity;
		}
	}

	// ----IBufferState------
	public Boolean getIsBufferAvailable() {
		return _isBufferAvailable;
	}

	public Boolean getIsBufferFull() {
		return _isBufferFull;
	}

	public Boolean getIsBufferEmpty() {
		if ((_head == _tail) && _isBufferFull == false) {
			return true;
		} else {
			return false;
		}
	}

	public int getUsedSize() {
		int result = 0;

		// Counts the items from _tail up to _head, wrapping. With capacity 8, head 2 and tail 6,
		// the range 6,7,0,1 gives 8 - (6 - 2) = 4.
		if (_head > _tail) {
			result = _head - _tail;
		} else if (_head < _tail) {
			result = _capacity - (_tail - _head);
		} else {
			// Equal indexes mean 0 or _capacity, decided only by the full flag.
			if (_isBufferFull) {
				result = _capacity;
			} else {
				result = 0;
			}
		}

		return result;
	}

	public int getAvailableSize() {
		return _capacity - getUsedSize();
	}

	// ----IBufferOperate--------
	public synchronized Boolean PutData(T item) {

		Boolean result = false;

		result = PutDataWithInflate(item);
		return result;
	}

	/**
	 * Removes and returns the item at _tail. Since puts reject null items, a null result means
	 * nothing was taken: the buffer is unavailable, empty, or OnBeforeGet set Cancle.
	 */
	public synchronized T GetData() {
		T result = null;

		if (getIsBufferAvailable() == false) {
			return null;
		}

		if ((_head == _tail) && _isBufferFull == false) {
			return null;
		}

		BufferEventArgs<T> e_be = new BufferEventArgs<T>(this);
		Boolean needUpdate = true;
		Boolean Cancle = false;
		FillEventArgs(e_be);

		try {
			if (OnBeforeGet != null) {
				OnBeforeGet.notifyListeners(e_be);
			}
		} catch (Exception ex) {

		}

		// Listeners share e_be, so a Cancle set by any of them is read here after all of them have
		// run.
		Cancle = e_be.Cancle;

		needUpdate = !Cancle;

		if (needUpdate) {
			// A read frees a slot, so the full flag is cleared before _tail moves; otherwise head
			// == tail would still read as full.
			if (_isBufferFull) {
				_isBufferFull = false;
			}

			// The slot keeps its reference after the read; only Empty overwrites slots with null.
			result = _bufferZone.get(_tail);

			_tail = _tail + 1;

			if (_tail >= _bufferZone.size()) {
				_tail = 0;
			}

			e_be.Data = result;

			FillEventArgs(e_be);

			try {
				if (OnAfterGet != null) {
					OnAfterGet.notifyListeners(e_be);
				}
			} catch (Exception ex) {

			}

			// Fires after the read that takes the last item.
			if (OnBufferEmpty != null && getIsBufferEmpty()) {

				try {
					OnBufferEmpty.notifyListeners(e_be);
				} catch (Exception ex) {

				}
			}
		}

		return result;
	}

	/**
	 * Same emptiness checks as GetData, but no events fire and _tail does not move.
	 */
	public synchronized T PeekData() {
		T result = null;

		// only preview data without move the pointer
		if (getIsBufferAvailable() == false) {
			return null;
		}

		if ((_head == _tail) && _isBufferFull == false) {
			return null;
		}

		result = _bufferZone.get(_tail);

		return result;
	}

	/**
	 * Returns the slot at a physical index, not counted from _tail, so it may return an item
	 * already read or a null never written. An index at or past _capacity gives null, while a
	 * negative index reaches ArrayList.get, which throws IndexOutOfBoundsException.
	 */
	public synchronized T get(int index) {

		T result = null;

		if (index < _capacity) {
			result = _bufferZone.get(index);
		}

		return result;
	}

	public synchronized void Empty() {
		if (getIsBufferAvailable() == false) {
			return;
		}

		BufferEventArgs<T> e_be = new BufferEventArgs<T>(this);

		// Every slot is set to null, and the list keeps its size so later indexed writes still
		// work.
		for (int i = 0; i < _bufferZone.size(); i++) {
			_bufferZone.set(i, null);
		}

		_head = 0;
		_tail = 0;
		_isBufferFull = false;

		FillEventArgs(e_be);

		try {
			// Fires even if the buffer was already empty.
			if (OnBufferEmpty != null) {
				OnBufferEmpty.notifyListeners(e_be);
			}
		} catch (Exception er) {

		}
	}

	// without inflate
	private Boolean PutDataWithoutInflate(T item) {
		Boolean result = false;

		if (item == null) {
			return false;
		}

		if (_isBufferAvailable == false) {
			return false;
		}

		if (_isBufferFull) {
			return false;
		}

		// The event source is the item, not the buffer, and Data stays unset.
		BufferEventArgs<T> e_be = new BufferEventArgs<T>(item);
		Boolean needUpdate = true;
		Boolean Cancle = false;
		FillEventArgs(e_be);
		try {
			if (OnBeforePut != null) {
				OnBeforePut.notifyListeners(e_be);
			}
		} catch (Exception ex) {

		}

		Cancle = e_be.Cancle;

		needUpdate = !Cancle;

		if (needUpdate) {
			int newHead = 0;
			// newHead is the slot after this write, wrapping to 0 past the end.
			if ((_head + 1) < (_bufferZone.size())) {
				newHead = _head + 1;
			} else {
				newHead = 0;
			}

			// If the next write slot would be the next read slot, this write fills the last free
			// slot.
			if (newHead == _tail) {
				// buffer available but full
				_bufferZone.set(_head, item);
				_head = newHead;
				_isBufferFull = true;

				result = true;
			} else {
				_bufferZone.set(_head, item);

				_head = newHead;

				result = true;
			}
		}

		if (true == result) {
			FillEventArgs(e_be);

			try {

				if (OnAfterPut != null) {
					OnAfterPut.notifyListeners(e_be);
				}
			} catch (Exception e) {

			}

			if (OnBufferFull != null && _isBufferFull) {
				try {
					OnBufferFull.notifyListeners(e_be);
				} catch (Exception e) {

				}
			}
		}

		return result;
	}

	/**
	 * Put that grows the ring when a write fills it, so with an unbounded maximum the buffer never
	 * stays full.
	 */
	private Boolean PutDataWithInflate(T item) {
		Boolean result = false;

		if (item == null) {
			return false;
		}

		if (_isBufferAvailable == false) {
			return false;
		}

		if (_isBufferFull) {
			return false;
		}

		// As in the fixed-size path, the source is the item and Data is not set.
		BufferEventArgs<T> e_be = new BufferEventArgs<T>(item);

		Boolean needUpdate = true;
		Boolean Cancle = false;
		FillEventArgs(e_be);
		try {
			if (OnBeforePut != null) {
				OnBeforePut.notifyListeners(e_be);
			}
		} catch (Exception ex) {

		}

		Cancle = e_be.Cancle;

		needUpdate = !Cancle;

		if (needUpdate) {
			int newHead = 0;

			if ((_head + 1) < (_bufferZone.size())) {
				newHead = _head + 1;
			} else {
				newHead = 0;
			}

			// After the last slot is taken, listeners see a full snapshot and then UpdateBuffer
			// grows the ring. The return value comes from UpdateBuffer, so when growth is refused
			// because a finite _maxCapacity was reached, the item stays stored and the ring full,
			// but false is returned.
			if (newHead == _tail) {
				// buffer available but full
				_bufferZone.set(_head, item);
				_head = newHead;
				_isBufferFull = true;

				FillEventArgs(e_be);

				try {

					if (OnAfterPut != null) {
						OnAfterPut.notifyListeners(e_be);
					}
				} catch (Exception e) {

				}

				try {
					if (OnBufferFull != null) {

						OnBufferFull.notifyListeners(e_be);
					}
				} catch (Exception e) {

				}

				// need inflate
				result = UpdateBuffer(e_be);

			} else {
				_bufferZone.set(_head, item);

				_head = newHead;

				result = true;

				FillEventArgs(e_be);

				try {
					if (OnAfterPut != null) {
						OnAfterPut.notifyListeners(e_be);
					}
				} catch (Exception e) {

				}

			}
		}

		return result;
	}

	/**
	 * Picks the next size for automatic growth: double when unbounded, otherwise double capped at
	 * _maxCapacity. For example, capacity 512 with max 800 gives 800, since 1024 is not below 800.
	 * Returns null once _capacity has reached _maxCapacity.
	 */
	private ArrayList<T> InflateBuffer() {
		ArrayList<T> result = null;

		if (BufferSize.InfiniteSize == _maxCapacity) {
			// unlimited buffer
			result = CreateArrayList(_capacity * 2);
		} else {
			// limited buffer
			if (_capacity < _maxCapacity) {

				if (_capacity * 2 < _maxCapacity) {
					result = CreateArrayList(_capacity * 2);
				} else {
					result = CreateArrayList(_maxCapacity);
				}
			} else {
				// can't inflate more
				result = null;
			}
		}

		return result;
	}

	/**
	 * Builds a list of exactly nCapacity slots when unbounded. With a finite max, it needs
	 * _capacity below the max and nCapacity at most the max; otherwise it returns null.
	 */
	private ArrayList<T> InflateBuffer(int nCapacity) {

		ArrayList<T> result = null;

		if (BufferSize.InfiniteSize == _maxCapacity) {

			return CreateArrayList(nCapacity);
		} else {

			if (_capacity < _maxCapacity) {

				if (nCapacity <= _maxCapacity) {

					return CreateArrayList(nCapacity);
				} else {

					result = null;
				}
			} else {
				result = null;
			}
		}

		return result;
	}

	/**
	 * Copies the used items in read order, starting at _tail and wrapping, into nBuffer slots 0
	 * onward. Reads go through _bufferZone and getUsedSize, so oBuffer must be _bufferZone and the
	 * indexes must not have moved yet. Returns false if either list is null or nBuffer is smaller
	 * than oBuffer.
	 */
	private Boolean CopyDataToNewBuffer(ArrayList<T> oBuffer,
			ArrayList<T> nBuffer) {
		Boolean result = false;
		if (oBuffer != null && nBuffer != null) {
			int i = _tail;
			int j = 0;
			if (oBuffer.size() > nBuffer.size()) {
				// new buffer can't hold the original data
				result = false;
			} else {
				while (j < getUsedSize()) {
					nBuffer.set(j++, _bufferZone.get(i++));
					if (i >= _bufferZone.size()) {
						i = 0;
					}
				}

				if (j == getUsedSize()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Grows through InflateBuffer(), repacks with the oldest item at index 0, and fires
	 * OnBeforeInflate before and OnAfterInflate after a successful resize.
	 */
	private Boolean UpdateBuffer(BufferEventArgs<T> e_be) {
		Boolean result = false;

		ArrayList<T> newBuffer = null;

		if (e_be != null) {
			FillEventArgs(e_be);

			try {

				if (OnBeforeInflate != null) {

					OnBeforeInflate.notifyListeners(e_be);
				}
			} catch (Exception e) {

			}
		}

		newBuffer = InflateBuffer();

		if (newBuffer != null) {
			Boolean isCopied = CopyDataToNewBuffer(_bufferZone, newBuffer);
			if (isCopied) {
				// Read while _isBufferFull is still set. With head == tail, only the flag makes
				// getUsedSize return the full old capacity, for example 512, so head lands at 512
				// in the 1024-slot list; clearing the flag first would give 0.
				_head = this.getUsedSize();
				_tail = 0;
				if (_isBufferFull) {
					_isBufferFull = false;
				}

				_capacity = newBuffer.size();
				_bufferZone = newBuffer;
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		if (true == result && e_be != null) {
			FillEventArgs(e_be);

			try {
				if (OnAfterInflate != null) {
					OnAfterInflate.notifyListeners(e_be);
				}
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * Copies this buffer's state into e_be. Callers run it again just before each later firing, so
	 * listeners see the state after the change; it returns true for any non-null argument.
	 */
	private Boolean FillEventArgs(BufferEventArgs<T> e_be) {
		Boolean result = false;
		if (e_be == null) {
			result = false;
		} else {
			e_be.SetValues(this);
			e_be.setCapacity(getCapacity());
			e_be.setMaxCapacity(getMaxCapacity());

			result = true;
		}

		return result;
	}

	// for internal class use

	// Create and initialize array list
	private ArrayList<T> CreateArrayList(int capacity) {
		ArrayList<T> temp = new ArrayList<T>(capacity);
		T def = null; // default value for T type
		int i = 0;

		while (i < capacity) {
			temp.add(def);
			i++;
		}

		return temp;
	}

	private void CreateEvent() {
		OnBeforePut = new BufferEvent<T>();
		OnAfterPut = new BufferEvent<T>();

		OnBeforeGet = new BufferEvent<T>();
		OnAfterGet = new BufferEvent<T>();

		OnBufferFull = new BufferEvent<T>();
		OnBufferEmpty = new BufferEvent<T>();

		OnBeforeInflate = new BufferEvent<T>();
		OnAfterInflate = new BufferEvent<T>();
	}

	/**
	 * The copy gets its own head, tail, capacity and flags but shares _bufferZone and every
	 * BufferEvent with this buffer. Slots written through one are visible through the other, and
	 * listeners added to one fire for both. Returns null when the buffer is unavailable.
	 */
	public synchronized Object Clone() {
		if (_isBufferAvailable == false) {
			return null;
		} else {
			CircleBuffer<T> result = null;

			// The constructor's own list and events are replaced below; this branch only picks
			// which constructor runs.
			if (BufferSize.InfiniteSize == _maxCapacity) {
				// Unlimited buffer
				result = new CircleBuffer<T>(_capacity);
			} else {
				// Limited buffer
				result = new CircleBuffer<T>(_capacity, _maxCapacity);
			}

			result._bufferZone = this._bufferZone;
			result._capacity = this._capacity;
			result._head = this._head;
			result._isBufferAvailable = this._isBufferAvailable;
			result._isBufferFull = this._isBufferFull;
			result._maxCapacity = this._maxCapacity;
			result._tail = this._tail;
			result.OnAfterGet = this.OnAfterGet;
			result.OnAfterInflate = this.OnAfterInflate;
			result.OnAfterPut = this.OnAfterPut;
			result.OnBeforeGet = this.OnBeforeGet;
			result.OnBeforeInflate = this.OnBeforeInflate;
			result.OnBeforePut = this.OnBeforePut;
			result.OnBufferEmpty = this.OnBufferEmpty;
			result.OnBufferFull = this.OnBufferFull;

			return result;
		}
	}

}
