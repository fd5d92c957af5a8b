/*
 * Runnable that opens the output stream of the wrapper's connection on the running thread and
 * stores it, wrapped in a DataOutputStream, in the wrapper's outStream field; on failure that
 * field is left unchanged.
 */
package com.midenor.config;

import java.io.DataOutputStream;

public class MonitorPostConnectionRunnable implements Runnable
{
    HttpURLConnectionWrapper _connect;
    public MonitorPostConnectionRunnable(HttpURLConnectionWrapper connect)
    {
        _connect = connect;
    }

    @Override
    public void run()
    {
        try
        {
            _connect.outStream = new DataOutputStream(_connect.connection.getOutputStream());
        }
        catch(Exception e)
        {
        }
    }
}
