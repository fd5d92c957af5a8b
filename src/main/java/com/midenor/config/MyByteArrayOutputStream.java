/*
 * Byte output stream whose toByteArrayWithoutCopy returns the same array that toByteArray builds
 * from the written bytes.
 */
package com.midenor.config;

import java.io.ByteArrayOutputStream;

public class MyByteArrayOutputStream extends ByteArrayOutputStream
{

	public MyByteArrayOutputStream() {
		super();
	}

	public MyByteArrayOutputStream( int size ) {
		super( size );
	}

	public synchronized byte[] toByteArrayWithoutCopy(){ return toByteArray();}

	
	}
