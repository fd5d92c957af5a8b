/*
 * Runnable that fetches the content of the connection held in an HttpURLConnectionWrapper on the
 * running thread and stores it in that wrapper's stream field; on an exception the field is left
 * unset.
 */
package com.midenor.config;

import java.io.InputStream;

public class MonitorConnectionRunnable implements Runnable
{
    HttpURLConnectionWrapper _connect;
    public MonitorConnectionRunnable(HttpURLConnectionWrapper connect)
    {
        _connect = connect;
    }

    @Override
    public void run()
    {
        try
        {
            _connect.stream = (InputStream)_connect.connection.getContent();
        }
        catch(Exception e)
        {
            e.toString();
        }
    }
}
