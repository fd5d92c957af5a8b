/*
 * Contract to add, remove, preview and clear items in a buffer.
 */
package com.midenor.common;

public interface IBufferOperate<T> {
	Boolean PutData(T item);

	T GetData();

	T PeekData();

	void Empty();
}
