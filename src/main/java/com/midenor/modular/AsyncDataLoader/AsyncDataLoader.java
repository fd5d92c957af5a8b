/*
 * Runs a subclass's loadDataFrom on a shared cached thread pool and hands the result to a callback
 * on the app's view handler. The param travels to the pool thread inside a MyThread instance.
 * Every exception in the worker, the post or the callback is swallowed, so a failed load simply
 * produces no callback. The key and soft-reference lists are created here, but only subclasses
 * fill, read or clear them.
 */
package com.midenor.modular.AsyncDataLoader;

import com.midenor.main.MainActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步数据加载类；从磁盘或者网络异步加载数据，数据以SoftReference方式持有
 */
public abstract class AsyncDataLoader<T> {
	/**
	 * 线程池对象
	 */
	protected ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	/**
	 * 缓存容量
	 */
	protected int _cacheCapacity = 0;
	/**
	 * 数据本地缓存key
	 */
	protected List<String> dataCacheKey;
	/**
	 * 数据本地缓存
	 */
	protected List<SoftReference<T>> dataCache;
	/**
	 * key：正在加载的数据名队列
	 */
	protected List<String> doingList;

	/**
	 * 构造函数 
	 * @param _cacheSize 缓存项的数量
	 */
	public AsyncDataLoader(int _cacheSize){
		// Both cache lists get the same initial size; subclasses keep them index-aligned, so the
		// key at i names the reference at i.
		dataCacheKey = new ArrayList<String>(_cacheSize);
		dataCache = new ArrayList<SoftReference<T>>(_cacheSize);
		doingList = new ArrayList<String>();
		_cacheCapacity=_cacheSize;
	}
	
	/**
	 * execute runs this object's run() as a plain Runnable on a pool thread; the Thread itself is
	 * never started and only carries threadParam.
	 */
	public class MyThread extends Thread {
		public Object threadParam;

		public MyThread(Object param) {
			threadParam = param;
		}
	}
	
	/**
	 * 异步加载数据
	 * @param dataName   数据的名称
	 * @param _callBack  加载完毕的回调接口
	 * @param param      参数字段
	 * @return 总是返回null，数据通过回调接口返回
	 */
	public T loadData(final String dataName, Object param,
			final DataLoadCallback<T> _callBack) {
		try {
			cachedThreadPool.execute(new MyThread(param) {
				@Override
				public void run() {
					try {
						final T data = loadDataFrom(dataName, threadParam);					
						// Without a callback or a ready view handler, the loaded data is dropped.
						if (_callBack!=null && MainActivity.app!=null && MainActivity.app.viewHandler!=null ){
							MainActivity.app.viewHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										_callBack.loadFinish(data, dataName);
									} catch (Exception ee) {
										ee.toString();
									}
								}
							});
						}
					} catch (Exception e) {
						
					}
				}
			});
		} catch (Exception e) {
			
		}
		// Callers get data only through loadFinish.
		return null;
	}

	/**
	 * 継承类实现数据加载完毕之后的本地缓存的存储动作
	 * @param dataName
	 * @param data
	 */
	public abstract void PutDataToCache(String dataName,
			SoftReference<T> data);

	/**
	 * 内部函数，实现数据的具体加载动作
	 * @param dataName
	 * @param param
	 * @return
	 */
	public abstract T loadDataFrom(String dataName, Object param);

}
