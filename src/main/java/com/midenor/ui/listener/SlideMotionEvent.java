/*
 * Relays slide gestures to tag-keyed listeners: each non-null listener gets the left callback, the
 * right callback, or both, according to two flags, and GetListenerSum reports how many entries are
 * registered.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class SlideMotionEvent {

	private HashMap<String, OnSlideMotionListener> repository= new HashMap<>();

	// 添加监听器
	public synchronized void add(String Tag, OnSlideMotionListener onSlideMotionListener) {
		if(Tag==null || Tag.isEmpty()){
			return;
		}
		if(repository.containsKey(Tag)){
			repository.remove(Tag);
		}
		repository.put(Tag, onSlideMotionListener);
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
	 * @param slideRight  true:向右滑动
	 * @param slideLeft  true:向左滑动
	 * @param data  其它数据
	 */
	public synchronized void notifyListeners(boolean slideRight, boolean slideLeft, Object data){
		// 获取监听器列表
		if(repository.size()<=0) {
			return;
		}
		int size=repository.size();
		OnSlideMotionListener[] listeners =new OnSlideMotionListener[size];
		repository.values().toArray(listeners);
		// 响应事件
		for(int i=0;i<size;i++) {
			OnSlideMotionListener listener=listeners[i];
			if(listener==null) {
				continue;
			}
			try {
				// Both flags may be true; then the left callback runs before the right one, and if
				// the left one throws, the right one is skipped for that listener.
				if(slideLeft){
					listener.procSlideToLeftEvent(data);
				}
				if(slideRight) {
					listeners[i].procSlideToRightEvent(data);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取监听器数量
	 * @return 监听器数量
	 */
	public synchronized int GetListenerSum(){
		// Counts map entries, including any stored with a null listener.
		return  repository.size();
	}

}
