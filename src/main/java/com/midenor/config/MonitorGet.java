/*
 * Performs one HTTP GET on a background thread and reports the outcome through two volatile fields
 * that callers poll. IsFinished becomes true when the attempt ends by any path. byteArray then
 * holds the full response body, or stays null if the status was not 200 or an exception occurred.
 * Start stores the URL and timeouts and launches the thread.
 */
package com.midenor.config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MonitorGet
{
    /**
     * The worker thread writes these and the caller reads them. byteArray is assigned before
     * finally sets IsFinished, so once IsFinished reads true, the body is visible.
     */
    public volatile byte[] byteArray = null;
    public volatile boolean IsFinished = false;

    String url = "";
    /**
     * In milliseconds, as HttpURLConnection takes them; 0 means no timeout.
     */
    int connectTimeout = 0;
    int readTimeout = 0;

    public MonitorGet()
    {

    }

    /**
     * Returns at once; poll IsFinished for completion. Nothing resets IsFinished, so it stays true
     * after the first run.
     */
    public void Start(String _url, int _connectTimeout,
                      int _readTimeout)
    {
        url = _url;
        connectTimeout = _connectTimeout;
        readTimeout = _readTimeout;

        new Thread(new Runnable() {

            @Override
            public void run() {
                threadFunc();
            }
        }).start();
    }

    public void threadFunc()
    {
        HttpURLConnection conn = null;
        try
        {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "text/html");
            conn.setRequestProperty("Accept-Charset", "utf-8");
            conn.setRequestProperty("contentType", "utf-8");

            int responseCode = conn.getResponseCode();

            // Any status other than 200 ends here with byteArray still null; finally still sets
            // IsFinished.
            if(responseCode != HttpURLConnection.HTTP_OK)
            {
                return;
            }

            InputStream inStream = conn.getInputStream();

            {
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

                byte[] buf = new byte[4096];

                // Reads in chunks of up to 4096 bytes until read returns -1; a 10000-byte body
                // takes at least three reads, for example 4096, 4096 and 1808.
                while (true)
                {
                    int count = inStream.read(buf, 0, buf.length);
                    //数据读取结束
                    if (count == -1)
                        break;

                    bytestream.write(buf, 0, count);
                }

                bytestream.flush();
                byteArray = bytestream.toByteArray();

                bytestream.close();
            }

            inStream.close();
            conn.disconnect();
            return;
        }
        catch (Exception e)
        {
            byteArray = null;
        }
        finally
        {
            if (conn != null)
                conn.disconnect();
            IsFinished = true;
        }
    }
}
