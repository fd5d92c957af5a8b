/*
 * Keeps tag-keyed spell-finish listeners and tells each non-null one whether the spelling was
 * correct, passing the same data; an exception from one listener is swallowed so the others still
 * run.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class SpellFinishEvent {

	private HashMap<String, OnSpellFinishListener> repository= new HashMap<>();

	// 添加监听器
	public synchronized void add(String Tag, OnSpellFinishListener onSpellFinishListener) {
		if(Tag==null || Tag.isEmpty()){
			return;
		}
		if(repository.containsKey(Tag)){
			repository.remove(Tag);
		}
		// Re-adding under an existing tag overwrites that entry, so each tag holds at most one
		// listener.
		repository.put(Tag, onSpellFinishListener);
	}

	//删除监听器
	public synchronized void remove(String Tag) {
		if(Tag==null || Tag.isEmpty()){
			return;
		}
		if(repository.containsKey(Tag)){
			repository.remove(Tag);
		}
	}

	/**
	 * 事件响应
	 * @param correct  true:拼写正确
	 * @param data  其它数据
	 */
	public synchronized void notifyListeners(boolean correct, Object data){
		// 获取监听器列表
		if(repository.size()<=0) {
			return;
		}
		int size=repository.size();
		OnSpellFinishListener[] listeners =new OnSpellFinishListener[size];
		repository.values().toArray(listeners);
		// 响应事件
		for(int i=0;i<size;i++) {
			OnSpellFinishListener listener=listeners[i];
			if(listener==null) {
				continue;
			}
			try {
				listener.procSpellFinishEvent(correct,data);
			} catch (Exception e) {
			}
		}
	}

	// 删除全部监听器
	public synchronized void removeAllListener(){
		// After clearing, notifyListeners returns at once until new listeners are added.
		repository.clear();
	}

}
