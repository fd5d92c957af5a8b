package com.midenor.ui.listener;

import java.util.HashMap;

/**
 * Tagged key-down listener registry. The same tag replaces the old listener, and a null or empty
 * tag is ignored.
 */
public class OnProcKeyDownEvent {

	private HashMap<String, OnProcKeyDownListener> repository = new HashMap<>();

	// 添加监听器
	public synchronized void add(String Tag, OnProcKeyDownListener onProcKeyDownListener) {
		if (Tag == null || Tag.isEmpty()) {
			return;
		}
		if (repository.containsKey(Tag)) {
			repository.remove(Tag);
		}
		repository.put(Tag, onProcKeyDownListener);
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
	 * @param keyName  键键名
	 * @param data  其它数据
	 * @return true 事件已处理 false:事件未处理
	 */
	public synchronized boolean notifyListeners(String keyName, Object data) {
		// 获取监听器列表
		if (repository.size() <= 0) {
			return false;
		}
		OnProcKeyDownListener[] listeners = new OnProcKeyDownListener[repository.size()];
		repository.values().toArray(listeners);
		// 响应事件
		for (OnProcKeyDownListener listener : listeners) {
			try {
				// Each listener is asked in turn until one handles the key. An
				// exception counts as unhandled.
				if (listener.procKeyDownEvent(keyName, data)) {
					return true;
				}
			} catch (Exception e) {
				// 视为未处理
			}
		}
		return false;
	}

	// 删除全部监听器
	public synchronized void removeAllListener() {
		repository.clear();
	}

}
