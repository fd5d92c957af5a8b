/*
 * Fetches a word's audio bundle with an HTTP GET and returns the raw bytes. When external storage
 * is writable, it also splits the bundle with SoundData and saves each part to its own file. The
 * sentence comes from the app for the word unless an AudioLoadParam carries a non-empty one. The
 * same threadSum cap as the image loader limits concurrent fetches. Each failure returns null, and
 * the finally block closes the stream, disconnects and releases the count.
 */
package com.midenor.modular.AsyncDataLoader;

import com.midenor.config.SysConfiguration;
import com.midenor.data.SoundData.SoundData;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.tools.NetTools;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 异步网络加载音频数据；
 * 该类继承了自AsyncDataLoader类
 * */
public class AsyncSoundLoader<T> extends AsyncDataLoader{
	private MideNorApplication _app;
	AtomicInteger threadSum=new AtomicInteger (0);				//用于记录所开线程的总数量;
	int cacheWriteIndex=0;			//内部缓存写入指针
	
	public AsyncSoundLoader(MideNorApplication app, int cacheSize) {
		// super(0) only sets the initial list size; the concurrency cap comes from cacheSize,
		// assigned below.
		super(0);
		_app = app;
		_cacheCapacity=cacheSize;
	}

	@Override
	public byte[] loadDataFrom(String wordName, Object param) {
		boolean fullParamIsNull = param ==null;
    	if ( Tools.IsNullOrEmpty(wordName) && fullParamIsNull)
    		return null;
    	if (threadSum.incrementAndGet() > _cacheCapacity ) {
    		threadSum.getAndDecrement();
    		return null;
    	}
    	
    	byte[] soundData = null;
    	String sentence = _app.GetWordSentence(wordName);
    	HttpURLConnection conn = null;
    	InputStream bis = null;
    	try {
    		if (!NetTools.isNetworkAvailable(_app)) {
    			return null;
    		}
    		
    		// A param of any other type throws ClassCastException here; the catch below turns that
    		// into null.
    		AudioLoadParam _param = (AudioLoadParam) param; // 参数中带有英文例句时，使用该例句
    		if (_param != null && !Tools.IsNullOrEmpty(_param.EnglishSentence))
    			sentence = _param.EnglishSentence;
    		
            // The speaker name is appended straight after "audios" with no separator.
            String speakerPath = "audios"+ SysConfiguration.MySpeakerName;
            // The five-argument URI builds only scheme, host and path. The query is appended as
            // raw text after toString, so only encodeQueryValue escapes it.
            URI url=null;
            // The word and sentence are percent-encoded as UTF-8, so spaces and reserved characters
            // in them are escaped in the query. The sound file name holds only safe characters and
            // goes as it is.
            url=new URI(new URI("http",SysConfiguration.ResourceDomain,
        			"/"+speakerPath,
        			null,
        			null).toString() + "?static=" + _app.GetSoundFileName(wordName, sentence) + "&word=" + encodeQueryValue(wordName) + "&sentence=" + encodeQueryValue(sentence));
            conn = (HttpURLConnection) url.toURL().openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(6000); // 设置超时时间为6秒
            conn.setReadTimeout(6000);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            // Any status except 200 returns null; this return is inside the try, so the finally
            // block still runs.
            if (conn.getResponseCode() != 200) {
            	return null;
            }
            // If getContent yields anything other than a stream, the cast throws and the load
            // fails as null.
            bis =(InputStream)conn.getContent();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The body is copied in 4096-byte chunks until read returns -1.
            while ((len=bis.read(buffer, 0, buffer.length))!=-1){
            	bos.write(buffer, 0, len);
            }
            bos.flush();
            soundData = bos.toByteArray();
            // Under 100 bytes counts as no audio, so nothing is saved and null is returned.
            if (soundData.length < 100)
            	soundData = null;
            // The finally block repeats the close and disconnect so that early exits release them
            // too; errors from the repeat are ignored.
            bos.close();
            bis.close();
            conn.disconnect();
            
            // Saving depends on storage, but the returned bytes do not.
            if (soundData!=null && StorageUtil.externalMemoryAvailable() && !StorageUtil.isExternalStorageReadOnly()){
                            	   
	     		SoundData soundDataItem=new SoundData(soundData);
	     		// Each sound kind present in the bundle is saved. Only the English sentence's path
	     		// includes the sentence; other kinds pass an empty string.
	     		for(SoundDataEnum sound:SoundDataEnum.values()){
	    			if (soundDataItem.HasSoundData(sound)){
	    				if (sound==SoundDataEnum.EnglishSentence)
	    					_app.netImageAudioDataSaver.SaveData(_app.GetAudioFileRelativePath(wordName, sound, sentence), soundDataItem.GetSoundData(sound));
	    				else
	    					_app.netImageAudioDataSaver.SaveData(_app.GetAudioFileRelativePath(wordName, sound, "") ,soundDataItem.GetSoundData(sound));
	    			}
	    		}	    		          	                		                		
     		}   		          		            
                
    		
    	}catch(Exception e)
		{					    				    			    			
			// A failure while saving also lands here and discards bytes that were already
			// downloaded.
			return null;
		}finally{
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null)
				conn.disconnect();
			threadSum.getAndDecrement();
		}
      
		return soundData;
	}

	@Override
	public void PutDataToCache(String dataName, SoftReference data) {
	}

	/**
	 * String.valueOf turns null into the text "null". URLEncoder writes a space as '+', which is
	 * then replaced; a literal plus is already %2B. Example: "a b+c" becomes "a%20b%2Bc".
	 */
	private static String encodeQueryValue(String value) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

}
