/*
 * Holds tag-keyed read-finish listeners and passes the same data object to each non-null one when
 * reading completes; add, remove and notify all synchronize on this object.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class ReadFinishEvent {

	private HashMap<String, OnReadFinishListener> repository = new HashMap<>();

	// 添加监听器
	public synchronized void add(String Tag, OnReadFinishListener onReadFinishListener) {
		if (Tag == null || Tag.isEmpty()) {
			return;
		}
		if (repository.containsKey(Tag)) {
			repository.remove(Tag);
		}
		repository.put(Tag, onReadFinishListener);
	}

	// 删除监听器
	public synchronized void remove(String Tag) {
		if (Tag == null || Tag.isEmpty()) {
			return;
		}
		if (repository.containsKey(Tag)) {
			repository.remove(Tag);
		}
	}

	/**
	 * 事件响应
	 * @param data  其它数据
	 */
	public synchronized void notifyListeners(Object data) {
		// 获取监听器列表
		if (repository.size() <= 0) {
			return;
		}
		int size = repository.size();
		OnReadFinishListener[] listeners = new OnReadFinishListener[size];
		// The array snapshot means listeners added or removed during the loop do not change who is
		// called this time.
		repository.values().toArray(listeners);
		// 响应事件
		for (int i = 0; i < size; i++) {
			OnReadFinishListener listener = listeners[i];
			// HashMap accepts null values, so a null listener can be stored and is skipped here.
			if (listener == null) {
				continue;
			}
			try {
				listener.procReadFinishEvent(data);
			} catch (Exception e) {
			}
		}
	}

	// 删除全部监听器
	public synchronized void removeAllListener() {
		repository.clear();
	}

}
