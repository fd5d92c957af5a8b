/*
 * Contract to read and change a buffer's current and maximum capacity.
 */
package com.midenor.common;

public interface IBufferSize {
	int getCapacity();

	void setCapacity(int capacity);

	int getMaxCapacity();

	void setMaxCapacity(int maxCapacity);
}
