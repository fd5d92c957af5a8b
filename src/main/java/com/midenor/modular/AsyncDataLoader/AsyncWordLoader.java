/*
 * Loads word entries through the app and keeps a fixed-size ring of soft-referenced words keyed by
 * a link key. PutDataToCache overwrites an existing key in place or writes at cacheWriteIndex,
 * which wraps to 0 once it reaches capacity. The other synchronized methods walk the ring to clear
 * it, dispose one word, or update remembered and mastered flags. Slots whose soft reference has
 * been cleared are skipped by every walk.
 */
package com.midenor.modular.AsyncDataLoader;

import com.midenor.classfactory.WordInfoBuildParam;
import com.midenor.main.MideNorApplication;
import com.midenor.words.Word;

import java.lang.ref.SoftReference;

/**
 * 词汇意意义的异步加载类
 */
public class AsyncWordLoader<T> extends AsyncDataLoader {
	MideNorApplication _app = null;
	WordInfoBuildParam defaultParam;
	int cacheWriteIndex = 0; // 内部缓存写入指针
	
	public AsyncWordLoader(MideNorApplication app, int cacheSize) {
		super(cacheSize);
		_app = app;
		defaultParam=new WordInfoBuildParam();
		// This one shared object is used whenever the caller passes no WordInfoBuildParam.
		defaultParam.BuildFlag = 16;
		_cacheCapacity=cacheSize;
	}

	@Override
	public Word loadDataFrom(String wordName, Object param) {
		WordInfoBuildParam fullParam = defaultParam;
		// instanceof is false for null, so a null param also falls back to the default.
		if (param instanceof WordInfoBuildParam) {
			fullParam = (WordInfoBuildParam) param;
		}
		Word word = _app.LoadWordInfo(wordName, fullParam);
		return word;
	}

	@Override
	public synchronized void PutDataToCache(String wordItemLinkKey, SoftReference refDataItem) {
		// Rejecting empty keys keeps them from matching slots that DisposeResInCache blanked to
		// "".
		if (wordItemLinkKey == null || wordItemLinkKey.isEmpty())
			return;

		// An existing key is updated in place and does not move the write index.
		int index = dataCacheKey.indexOf(wordItemLinkKey);
		if (index == -1) {
			if (cacheWriteIndex < 0)
				cacheWriteIndex = 0;
			// Example: capacity 3; keys a, b, c fill slots 0 to 2, and d wraps to slot 0 and
			// overwrites a. Each wrap requests a GC.
			if (cacheWriteIndex >= _cacheCapacity) {
				cacheWriteIndex = 0;
				System.gc();
			}
			// Before the first wrap the lists are shorter than the index, so add appends; after
			// it, set overwrites. With capacity 0, the index resets on every call, so a single
			// slot is reused.
			if (cacheWriteIndex < dataCache.size()) {
				dataCacheKey.set(cacheWriteIndex, wordItemLinkKey);
				dataCache.set(cacheWriteIndex, refDataItem);
			} else {
				dataCacheKey.add(cacheWriteIndex, wordItemLinkKey);
				dataCache.add(cacheWriteIndex, refDataItem);
			}
			cacheWriteIndex++;
		} else {
			dataCacheKey.set(index, wordItemLinkKey);
			dataCache.set(index, refDataItem);
		}
	}

	private void DisposeDataCacheAt(int index) {
		if (dataCache.get(index) != null) {
			Word word = (Word) ((SoftReference) dataCache.get(index)).get();
			if (word != null)
				word.Dispose();
		}
	}

	/**
	 * 清理缓存，同时也销毁对应的词汇占用的资源
	 */
	public synchronized void ClearCache(boolean isDisposeResource) {
		// Reachable words are disposed before both lists are emptied, and the index restarts at 0.
		if (isDisposeResource) {
			for (int i = 0; i < dataCache.size(); i++) {
				SoftReference _obj = (SoftReference) dataCache.get(i);
				if (_obj != null) {
					Word wdItem = (Word) _obj.get();
					if (wdItem != null)
						wdItem.Dispose();
				}
			}
		}
		dataCacheKey.clear();
		dataCache.clear();
		cacheWriteIndex = 0;
	}

	public synchronized void SetWordIsRemembered(String wordName, boolean isRemembered) {
		if (dataCache == null)
			return;
		for (int i = 0; i < dataCache.size(); i++) {
			SoftReference _obj = (SoftReference) dataCache.get(i);
			if (_obj != null) {
				Word wdItem = (Word) _obj.get();
				// Matches on the word text, not the cache key, and updates every matching slot.
				if (wdItem != null && wdItem.GetWord().equals(wordName)) {
					wdItem.SetIsRemembered(isRemembered);
				}
			}
		}
	}

	public synchronized void SetWordIsMasted(String wordName, boolean isMasted) {
		if (dataCache == null)
			return;
		for (int i = 0; i < dataCache.size(); i++) {
			SoftReference _obj = (SoftReference) dataCache.get(i);
			if (_obj != null) {
				Word wdItem = (Word) _obj.get();
				// The same full-scan, match-by-word rule as SetWordIsRemembered.
				if (wdItem != null && wdItem.GetWord().equals(wordName)) {
					wdItem.SetIsMasted(isMasted);
				}
			}
		}
	}

	/*
	 * 清理指定的词汇所占用的资源；
	 */
	public synchronized void DisposeResInCache(String wordName) {
		if (dataCache == null)
			return;
		for (int i = 0; i < dataCache.size(); i++) {
			SoftReference _obj = (SoftReference) dataCache.get(i);
			if (_obj != null) {
				Word wdItem = (Word) _obj.get();
				// Only the first match is disposed. Its slot is blanked rather than removed, so
				// indexes stay aligned and the write index is unaffected.
				if (wdItem != null && wdItem.GetWord().equals(wordName)) {
					wdItem.Dispose();					
					dataCache.set(i, null);
					dataCacheKey.set(i,  "");
					return;
				}
			}
		}
	}

}
