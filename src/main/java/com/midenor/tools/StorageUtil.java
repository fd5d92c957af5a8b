/*
 * Reports whether external storage is mounted or read-only, and the total and free bytes of the
 * internal data partition and of external storage. Each size is the StatFs block count times the
 * block size. The external size methods return ERROR unless storage is mounted for reading and
 * writing.
 */
package com.midenor.tools;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil
{
	/**
	 * -1 marks unavailable external storage, so it can be told apart from a real zero-byte result.
	 */
	private static final int ERROR = -1;
	
	/**
	 * 判断SDCard是否可用.
	 */
	public static boolean externalMemoryAvailable()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 判断SDCard是否只读.
	 */
	public static boolean isExternalStorageReadOnly()
	{

		String extStorageState = Environment.getExternalStorageState();
		// A card mounted read-only also fails externalMemoryAvailable, so the external size
		// methods then return ERROR.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 获取手机内部剩余存储空间.
	 */
	public static long getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Available blocks are those usable by apps, which can be fewer than the free blocks; for
		// example, 1000 blocks of 4096 bytes give 4096000.
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
	
	/**
	 * 获取手机内部总的存储空间.
	 */
	public static long getTotalInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	
	/**
	 * 获取SDCard剩余存储空间.
	 */
	public static long getAvailableExternalMemorySize()
	{
		if (externalMemoryAvailable())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		else
		{
			return ERROR;
		}
	}
	
	/**
	 * 获取SDCard总的存储空间.
	 */
	public static long getTotalExternalMemorySize()
	{
		if (externalMemoryAvailable())
		{

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}
		else
		{
			return ERROR;
		}
	}
}
