/*
 * Broadcasts the end of an update, with a done flag and data, to each non-null tag-keyed listener
 * registered here, each call guarded so one failure does not stop the rest.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class UpdateDataEvent {

	private HashMap<String, OnUpdateDateListener> repository= new HashMap<>();

	// 添加监听器
	public synchronized void add(String Tag, OnUpdateDateListener onUpdateDateListener) {
		if(Tag==null || Tag.isEmpty()){
			return;
		}
		if(repository.containsKey(Tag)){
			repository.remove(Tag);
		}
		repository.put(Tag, onUpdateDateListener);
	}

	//删除监听器
	public synchronized void remove(String Tag) {
		// A null or empty tag is a no-op, matching add, so such tags can never be present.
		if(Tag==null || Tag.isEmpty()){
			return;
		}
		if(repository.containsKey(Tag)){
			repository.remove(Tag);
		}
	}

	/**
	 * 事件响应
	 * @param bDone true:完成操作 false:忽略
	 * @param data  其它数据
	 */
	public synchronized void notifyListeners(boolean bDone, Object data){
		// 获取监听器列表
		if(repository.size()<=0) {
			return;
		}
		int size=repository.size();
		OnUpdateDateListener[] listeners =new OnUpdateDateListener[size];
		repository.values().toArray(listeners);
		// 响应事件
		for(int i=0;i<size;i++) {
			OnUpdateDateListener listener=listeners[i];
			if(listener==null) {
				continue;
			}
			try {
				// bDone is passed through unchanged; this class does not act on it.
				listener.procUpdateFinishedEvent(bDone, data);
	        } catch (Exception e) {
            }
        }
    }

	// 删除全部监听器
	public synchronized void removeAllListener(){
		repository.clear();
	}

}
