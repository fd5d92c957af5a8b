/*
 * Uploads one byte array as a multipart/form-data POST with a single file part on a background
 * thread, then collects the response body. Start stores the URL, file name and data, plus optional
 * timeouts (6 s connect and 30 s read by default), and launches threadFunc. As in MonitorGet,
 * callers poll the volatile IsFinished, which is set on every exit path, and then read byteArray.
 * On a fresh instance byteArray stays null if the request fails.
 */
package com.midenor.config;

import com.midenor.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MonitorPost
{
    public volatile byte[] byteArray = null;
    public volatile boolean IsFinished = false;

    String uploadUrl = "";
    String fileName = "";
    byte[] data = null;
    /**
     * In milliseconds. The three-argument Start keeps these defaults; the five-argument one
     * replaces them.
     */
    int connectTimeout = 6 * 1000;
    int readTimeout = 30 * 1000;

    public MonitorPost()
    {

    }

    public void Start(String _uploadUrl, String _fileName, byte[] _data)
    {
        uploadUrl = _uploadUrl;
        fileName = _fileName;
        data = _data;

        new Thread(new Runnable() {

            @Override
            public void run() {
                threadFunc();
            }
        }).start();
    }

    public void Start(String _uploadUrl, String _fileName, byte[] _data,
                      int _connectTimeout,
                      int _readTimeout)
    {
        uploadUrl = _uploadUrl;
        fileName = _fileName;
        data = _data;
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
        // With an empty URL nothing is sent; IsFinished is still set, so polling callers stop.
        if(Tools.IsNullOrEmpty(uploadUrl))
        {
            IsFinished = true;
            return;
        }

        HttpURLConnection conn = null;
        try
        {
            URL httpUrl = new URL(uploadUrl);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            //声明本次请求要上传的数据为多媒体数据
            conn.setRequestProperty("Content-Type",  "multipart/form-data;boundary=" + "*****");
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

            StringBuilder strBuf = new StringBuilder();
            // The boundary ***** declared in Content-Type must be repeated exactly: the part opens
            // with --***** and the body closes with --*****--, each line ended by CRLF.
            strBuf.append("--").append("*****").append("\r\n");

            // The single part is named file1 and carries fileName as its filename. The blank line
            // that follows separates the part headers from the raw bytes.
            strBuf.append("Content-Disposition: form-data; name=\"file1\";filename=\"")
                    .append(fileName).append("\"\r\n");

            strBuf.append("\r\n");
            // writeBytes sends only the low byte of each char, so each header character becomes
            // one byte.
            outStream.writeBytes(strBuf.toString());

            if(data != null &&
                    data.length > 0)
            {
                // Writes in 1024-byte slices: for 2500 bytes it writes 1024, 1024, then the
                // remaining 452, and stops when count reaches 2500. Null or empty data sends an
                // empty part.
                int count = 0;
                while (true)
                {
                    if(data.length - count >= 1024)
                    {
                        outStream.write(data, count, 1024);
                        count += 1024;
                    }
                    else
                    {
                        outStream.write(data, count, data.length - count);
                        count += data.length - count;
                    }

                    if(count >= data.length)
                        break;
                }
            }

            // CRLF that ends the file bytes; the closing boundary must start on its own line.
            outStream.writeBytes("\r\n");

            strBuf = new StringBuilder();
            strBuf.append("--").append("*****").append("--").append("\r\n");
            outStream.writeBytes(strBuf.toString());
            outStream.flush();

            outStream.close();

            // Reading the response completes the exchange. For an error status (400 and above),
            // getInputStream throws, and the empty catch leaves byteArray unchanged.
            InputStream inStream = conn.getInputStream();

            {
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

                byte[] buf = new byte[4096];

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
        }
        finally
        {
            if (conn != null)
                conn.disconnect();
            IsFinished = true;
        }
    }
}
