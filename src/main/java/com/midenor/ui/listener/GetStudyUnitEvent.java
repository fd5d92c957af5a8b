/*
 * Keeps tag-keyed study-unit providers and asks one of them for the study units of a given type,
 * returning null when none is registered or the call throws.
 */
package com.midenor.ui.listener;

import com.midenor.dictionary.OneStudyUnitInfo;
import com.midenor.dictionary.StudyUnitTypeEnum;

import java.util.HashMap;
import java.util.List;

public class GetStudyUnitEvent {

	private HashMap<String, OnGetStudyUnitListener> repository = new HashMap<>();

	// 添加监听器
	public synchronized void add(String Tag, OnGetStudyUnitListener onGetStudyUnitListener) {
		if (Tag == null || Tag.isEmpty()) {
			return;
		}
		// A repeated tag replaces the listener stored under it; a null or empty tag is ignored.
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

	/**
	 * 事件响应
	 * @param unitTypeEnum  学习资料类型
	 * @return 学习资料集合
	 */
	public synchronized List<OneStudyUnitInfo> notifyListeners(StudyUnitTypeEnum unitTypeEnum) {
		if (repository.size() <= 0) {
			return null;
		}
		// 获取监听器列表
		OnGetStudyUnitListener[] listeners = new OnGetStudyUnitListener[repository.size()];
		// Only index 0 is asked, which is the first value in the HashMap's iteration order, not
		// the earliest one added.
		repository.values().toArray(listeners);
		// 响应事件
		try {
			return listeners[0].procEvent(unitTypeEnum);
		} catch (Exception e) {
		}
		return null;
	}

	// 删除全部监听器
	public synchronized void removeAllListener() {
		repository.clear();
	}

}
