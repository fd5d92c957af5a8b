/*
 * Registers tag-keyed listeners and, on notifyListeners, tells each non-null one to move to the
 * next fragment, with all calls made under this object's lock.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class GoToNextFragmentEvent {

	private HashMap<String, OnGoToNextFragmentListener> repository = new HashMap<>();

	// 添加监听器
	public synchronized void add(String Tag, OnGoToNextFragmentListener onGetStudyUnitListener) {
		if (Tag == null || Tag.isEmpty()) {
			return;
		}
		if (repository.containsKey(Tag)) {
			repository.remove(Tag);
		}
		repository.put(Tag, onGetStudyUnitListener);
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

	public synchronized void notifyListeners() {
		if (repository.size() <= 0) {
			return;
		}
		// 获取监听器列表
		int size = repository.size();
		OnGoToNextFragmentListener[] listeners = new OnGoToNextFragmentListener[size];
		// Copying into an array lets a listener remove itself or others during the loop without
		// disturbing iteration over the map.
		repository.values().toArray(listeners);
		// 响应事件
		for (int i = 0; i < size; i++) {
			OnGoToNextFragmentListener listener = listeners[i];
			if (listener == null) {
				continue;
			}
			// A listener that throws is skipped so the rest still get the call.
			try {
				listener.goToNextFragment();
			} catch (Exception e) {
				continue;
			}
		}
	}

	// 删除全部监听器
	public synchronized void removeAllListener() {
		repository.clear();
	}

}
