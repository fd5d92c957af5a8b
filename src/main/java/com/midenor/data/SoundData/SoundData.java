/*
 * Reads sound clips out of one packed byte array. Byte 0 holds the entry count, the length of each
 * entry sits at offset 1 + 4 × index, and the clip bytes follow back to back in index order.
 * HasSoundData checks that an entry exists with a positive length, and GetSoundData copies it out.
 */
package com.midenor.data.SoundData;

import com.midenor.tools.Tools;

public class SoundData {
	private byte[] _data;
	public SoundData()
	{
		_data = null;
	}
	public SoundData(byte[] data)
	{
		_data = data;
	}
	public void Init(byte[] data)
	{
		_data = data;
	}
	
	public boolean HasSoundData(SoundDataEnum ss)
	{
		int pos = ss.GetValue() * 4;
		// The bounds check uses both the array length and the count in byte 0.
		if( pos + 4 >= _data.length || ss.GetValue() >= (_data[0] & 0xFF) )
		{
			return false;
		}
		int l = Tools.GetLengthIntForm(_data, pos + 1);
		if( l <= 0)
		{
			return false;
		}
		return true;
	}
	public byte[] GetSoundData(SoundDataEnum s)
	{
		try
		{
			int pos = s.GetValue() * 4;
			if( pos + 4 >= _data.length || s.GetValue() >= (_data[0] & 0xFF) )
			{
				return null;
			}
			int l = Tools.GetLengthIntForm(_data, pos + 1);
			if( l <= 0 )
			{
				return null;
			}
			// Lengths above 10 MiB are refused.
			if( l > 10 * 1024 * 1024 )
			{
				return null;
			}
			//计算页面偏移位置
			int pp = 1 + _data[0] * 4;
			// The loop adds the lengths of all earlier entries to the base offset. With a count of
			// 3 and lengths 10, 20 and 30, entry 2 starts at 13 + 10 + 20 = 43 and must end by
			// byte 73.
			for( int i = s.GetValue() - 1;i >= 0;--i )
			{
				pp += Tools.GetLengthIntForm(_data, 1 + i * 4);
			}
			if( pp + l > _data.length )
			{
				return null;
			}
			byte[] data = new byte[l];
			System.arraycopy(_data, pp, data, 0, l);
			return data;
		}catch(Exception e)
		{
			return null;
		}
	}
	public byte[] GetRawData()
	{
		return _data;
	}
}
