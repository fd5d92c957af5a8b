/*
 * Groups a connection with its input and output streams as public fields, all null until assigned.
 */
package com.midenor.config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpURLConnectionWrapper
{
	public HttpURLConnection connection;
	public InputStream stream;
	public OutputStream outStream;
}
