/*
 * Holds listeners in a Vector in the order they were added. notifyListeners hands the same args
 * object to each one, skips null entries, and ignores any exception so that later listeners still
 * run.
 */
package com.midenor.common;

import java.util.Enumeration;
import java.util.Vector;

public class BufferEvent<T> {
	private Vector<BufferEventListener<T>> repository = new Vector<BufferEventListener<T>>();

	BufferEventListener<T> el = null;

	public void add(BufferEventListener<T> l) {
		repository.addElement(l);
	}

	public void notifyListeners(BufferEventArgs<T> ee) {

		Enumeration<BufferEventListener<T>> e = repository.elements();

		while (e.hasMoreElements()) {

			BufferEventListener<T> el = (BufferEventListener<T>) e.nextElement();

			if (el != null) {
				try {
					el.procEvent(ee);
				} catch (Exception exe) {

				}
			}
		}
	}

}
