/*
 * Loads a pronunciation dictionary from app assets into one HashMap keyed by lowercased word,
 * trying a gzip-compressed asset first and falling back to the plain text asset. loadDictionary
 * does the work; it is synchronized and guarded by isLoaded, so repeated calls return the same map
 * without rereading. loadDictionaryAsync and preloadInBackground run it on a background thread,
 * and only the former reports through LoadListener. clear empties the map and resets the flag, so
 * the next load reads the assets again.
 */
package com.midenor.config;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class CmuDictLoader {
    private static final String TAG = "CmuDictLoader";
    private static final String DICT_FILENAME = "cmudict.txt";
    private static final String COMPRESSED_FILENAME = "cmudictgz.txt";
    private static final int THREAD_POOL_SIZE = 4; //线程池大小

    private HashMap<String, String> dictionary;
    private boolean isLoaded = false;
    private LoadListener loadListener;

    public CmuDictLoader() {
        // Presized for a large word list so the map rarely rehashes while lines are inserted.
        dictionary = new HashMap<String, String>(150000);
    }

    /**
     * The listener is kept in a field, so a later call replaces it for any task still running.
     * Callbacks run on the executor's worker thread, not the caller's. Calling shutdown right
     * after execute lets the queued task finish and then lets the thread end.
     */
    public void loadDictionaryAsync(final Context context, final LoadListener listener) {
        this.loadListener = listener;

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                final long startTime = System.currentTimeMillis();
                loadDictionary(context);
                long loadTime = System.currentTimeMillis() - startTime;

                Log.i(TAG, "Dictionary loaded in " + loadTime + "ms");
                if (loadListener != null) {
                    loadListener.onLoadComplete(dictionary);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error loading dictionary", e);
                if (loadListener != null) {
                    loadListener.onLoadError(e.getMessage());
                }
            }
        });
        executor.shutdown();
    }

    public synchronized HashMap<String, String> loadDictionary(Context context) {
        if (isLoaded) {
            return dictionary;
        }
        long startTime = System.currentTimeMillis();
        // If the gzip stream fails partway with an IOException, lines read before the failure stay
        // in the map. The raw file is then loaded on top, overwriting matching keys.
        if (loadCompressedDictionary(context)) {  //先尝试加载压缩的词库
            isLoaded = true;
            return dictionary;
        }
        loadRawDictionary(context);//如果压缩文件加载失败，加载原始文件
        // isLoaded is set even when the raw load fails, because loadRawDictionary swallows its
        // exceptions. A missing asset therefore leaves an empty map that later calls return
        // without retrying.
        isLoaded = true;
        Log.i(TAG, "Dictionary loaded with " + dictionary.size() + " entries" );
        return dictionary;
    }

    private boolean loadCompressedDictionary(Context context) {
        // The InputStreamReader decodes with the platform default charset, and try-with-resources
        // closes the three streams in reverse order.
        try (InputStream is = context.getAssets().open(COMPRESSED_FILENAME);
             GZIPInputStream gis = new GZIPInputStream(is);
             BufferedReader reader = new BufferedReader(new InputStreamReader(gis))) {
            String line;
            while ((line = reader.readLine()) != null) {
                processLine(line);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Compressed dictionary not found, using raw file");
            return false;
        }
    }

    private void loadRawDictionary(Context context) {
        try (InputStream is = context.getAssets().open(DICT_FILENAME);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                processLine(line);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects each line to hold a word, a space, then the pronunciation. Lines starting with ";;;"
     * or containing no space are skipped. A variant marker in parentheses is cut off, so "read(1)"
     * and "read" share the key "read", and the later line replaces the earlier one.
     */
    private void processLine(String line) {
        if (line.startsWith(";;;"))
            return;
        int spaceIndex = line.indexOf(' ');
        if (spaceIndex == -1)
            return;
        String word = line.substring(0, spaceIndex).toLowerCase();
        if (word.contains("(")) {
            word = word.substring(0, word.indexOf('('));
        }
        String pronunciation = line.substring(spaceIndex + 1).trim();
        dictionary.put(word, pronunciation);
    }

    private void addBatchEntries(HashMap<String, String> batch) {
        dictionary.putAll(batch);
    }

    private void loadWithMultipleThreads(Context context) {
        ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        try (InputStream is = context.getAssets().open(DICT_FILENAME);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            HashMap<String, String> batch = new HashMap<String, String>(1000);
            int count = 0;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(";;;"))
                    continue;

                int spaceIndex = line.indexOf(' ');
                if (spaceIndex == -1)
                    continue;

                String word = line.substring(0, spaceIndex).toLowerCase();
                if (word.contains("(")) {
                    word = word.substring(0, word.indexOf('('));
                }
                String pronunciation = line.substring(spaceIndex + 1).trim();
                batch.put(word, pronunciation);
                count++;
                if (count % 1000 == 0) {
                    HashMap<String, String> batchCopy = new HashMap<>(batch);
                    executor.execute(() -> addBatchEntries(batchCopy));
                    batch.clear();
                }
            }
            if (!batch.isEmpty()) {
                HashMap<String, String> batchCopy = new HashMap<>(batch);
                executor.execute(() -> addBatchEntries(batchCopy));
            }
        } catch (Exception e) {
        } finally {
            try {
                executor.shutdown();
                executor.awaitTermination(1, TimeUnit.MINUTES);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts a plain thread that reports only to the log. Because loadDictionary is synchronized,
     * other callers wait while a preload runs and then receive the loaded map.
     */
    public void preloadInBackground(final Context context) {
        new Thread(() -> {
            try {
                loadDictionary(context);
                Log.i(TAG, "Dictionary preloaded successfully");
            } catch (Exception e) {
                Log.e(TAG, "Preload failed", e);
            }
        }).start();
    }

    public boolean isLoaded() {
        return isLoaded;
    }
    /**
     * Returns null until a load has finished. After that it hands out the live map, so a later
     * clear empties it for every holder.
     */
    public HashMap<String, String> getDictionary() {
        if (!isLoaded) {
            return null;
        }
        return dictionary;
    }

    public synchronized void clear() {
        if (dictionary != null) {
            dictionary.clear();
        }
        isLoaded = false;
    }

    // 加载回调接口
    public interface LoadListener {
        /**
         * Receives the same map object that the loader keeps.
         */
        void onLoadComplete(HashMap<String, String> dictionary);
        /**
         * Gets the exception's message, which may be null.
         */
        void onLoadError(String error);
    }
}
