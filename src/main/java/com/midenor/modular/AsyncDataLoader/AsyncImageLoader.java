/*
 * Downloads one image per call when the network is up, keeps the raw bytes on external storage if
 * it is writable, decrypts them when flagged, and wraps them as a DefaultImage. threadSum caps
 * concurrent downloads at the cache capacity, and calls over the cap return null at once.
 * PutDataToCache stores nothing, so ClearCache and DisposeResInCache act only on what the
 * inherited lists already hold.
 */
package com.midenor.modular.AsyncDataLoader;

import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.media.DefaultImage;
import com.midenor.tools.NetTools;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片异步加载模块
 */
public class AsyncImageLoader<T> extends AsyncDataLoader {	
	private MideNorApplication _app;
	AtomicInteger threadSum = new AtomicInteger(0); // 用于记录所开线程的总数量;
	int cacheWriteIndex = 0; // 内部缓存写入指针
	
	public AsyncImageLoader(MideNorApplication app,int cacheSize){
		super(cacheSize);
		_app = app;
		_cacheCapacity=cacheSize;
	}
	
	@Override
	public DefaultImage loadDataFrom(String imageName, Object param) {
		// A name or a param is enough; a passed param replaces the settings looked up by name.
		boolean fullParamIsNull = param ==null;
    	if ( Tools.IsNullOrEmpty(imageName) && fullParamIsNull)
    		return null;
    	// Example: capacity 5 with six loads in flight; the sixth raises the count to 6, undoes it
    	// and returns null. The finally block releases each accepted load.
    	if (threadSum.incrementAndGet() > _cacheCapacity ) {
    		threadSum.getAndDecrement();
    		return null;
    	}
		DefaultImage defaultImage=null;
    	try
		{
			if (NetTools.isNetworkAvailable(_app)){
				ImageLoadParam _fullParam = _app.GetContentPicLoadParam(imageName);
				if (!fullParamIsNull)
					_fullParam = (ImageLoadParam) param;     								    						 					
				byte[] data=MainActivity.SendHttpRequest(_fullParam.ImageDownloadUrl, 3);
				// A response under 100 bytes counts as no image.
				if (data!=null && data.length < 100)
					data=null;
				if (data!=null){
					// The file is written before decryption, so it holds the bytes as downloaded.
					if (StorageUtil.externalMemoryAvailable() && !StorageUtil.isExternalStorageReadOnly())
						_app.netImageAudioDataSaver.SaveData(_fullParam.ImageLocalSaveFullPath, data);
					if (_fullParam.IsPicEncrypted)
						data=StaticEncryptAlgorithms.PicDecrypt(data);
					defaultImage=new DefaultImage(data,_fullParam.Tag);						    
				}
			}			
		}catch(Exception exp){					    				    			    			
		}finally{
			threadSum.getAndDecrement();
		}
		return defaultImage;
	}
	
	@Override
	public synchronized void PutDataToCache(String wordItemLinkKey,SoftReference refDataItem) {		
	}
	
	private void DisposeDataCacheAt( int index){
		if (dataCache.get(index)!=null){
			DefaultImage img=(DefaultImage)((SoftReference)dataCache.get(index)).get();
			if (img!=null)
				img.Dispose();				
		}
	}
	/**
	 * 清理图片缓存，同时也销毁对应的图片所占用的资源
	 */
	public synchronized void ClearCache(boolean isDisposeResource){
		// Reachable images are disposed first; then both lists are emptied and the write index
		// reset, keeping them aligned.
		if (isDisposeResource){
			for(int i=0;i<dataCache.size();i++){
	        	SoftReference _obj= (SoftReference)dataCache.get(i) ;
	        	if (_obj!=null){
	        		DefaultImage wdItem=(DefaultImage)_obj.get();
	        		if (wdItem!=null)
	        			wdItem.Dispose();
	        	}
	        }
		}
    	dataCacheKey.clear();
    	dataCache.clear();
    	cacheWriteIndex=0;
	}
	
	
	/*
	 * 清理指定的词汇所占用的资源；
	 * 图片加载
	 * */
	public synchronized void DisposeResInCache(String wordName){
		if (dataCache==null)
			return;
        for(int i=0;i<dataCache.size();i++){
        	SoftReference _obj= (SoftReference)dataCache.get(i) ;
        	if (_obj!=null){
        		DefaultImage wdItem=(DefaultImage)_obj.get();
        		// A slot whose soft reference was already cleared cannot match. Only the first
        		// match is disposed, and its slot is blanked rather than removed, so the other
        		// indexes stay aligned.
        		if (wdItem!=null && dataCacheKey.get(i).equals(wordName)){
        			wdItem.Dispose();
        			dataCache.set(i,null);
        			dataCacheKey.set(i,"");
        			return;
        		}
        	}
        }
	}		
	
}
