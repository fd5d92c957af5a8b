/*
 * Contract for putting a byte array into a processing queue.
 */
package com.midenor.net;

public interface IDataInQueue {
	public void PutDataToProcQueue(final byte[] data);
}
