/*
 * Runs on the view handler's thread; loadData ignores the returned boolean.
 */
package com.midenor.modular.AsyncDataLoader;

/**
 * 异步加载数据的加载完毕的回调接口
 */
public interface DataLoadCallback<T> {
	public boolean loadFinish(T data,String param);
}
