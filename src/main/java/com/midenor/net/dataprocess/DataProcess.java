/*
 * Static helpers for cut arithmetic and for the per-cut success bitmap used by the cutters and the
 * merger. Counts come from ceiling division, and bitmap bits run from the high bit of each byte,
 * so cut 0 is 0x80 of byte 0 and cut 8 is 0x80 of byte 1.
 */
package com.midenor.net.dataprocess;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 数据处理类，包含多个静态方法
/// </summary>
public class DataProcess
{
    // 获取指定总字节数与单个包的大小的包总数量
    public static int GetPackageSum(int totalBytes, int onePackageSize)
    {
        if (onePackageSize == 0)
        {
            return 0;
        }

        // Ceiling division: 2500 and 1000 give 2 + 1 = 3, while 2000 and 1000 give exactly 2.
        return (totalBytes / onePackageSize + (totalBytes % onePackageSize == 0 ? 0 : 1));
    }

    // 获取指定包序号对应的包实际内容的大小
    public static int GetCurrentPackageSize(int totalBytes, int onePackageSize, int packageSum, int currentPackageIndex)
    {
        // Any index at or past the last one gets the remainder, e.g. 2500 bytes, 1000 per cut, 3
        // cuts, index 2 gives 500; an even split falls through to the full size.
        if (currentPackageIndex >= packageSum - 1)
        {
            // 是最后一个包
            int lastPackageSize = totalBytes % onePackageSize;
            if (lastPackageSize != 0)
            {
                return lastPackageSize;
            }
        }
        return onePackageSize;
    }

    // 获取指定数量包序号对应的bitmap字节数组所需长度
    public static int GetBitMapLength(int packageSum)
    {
        // One bit per cut rounded up to whole bytes: 8 cuts need 1 byte, 9 need 2.
        return (packageSum / 8 + (packageSum % 8 == 0 ? 0 : 1));
    }

    // 根据包索引设置是否成功的bitmap标识
    public static boolean SetBitMap(int packIndex, boolean eSuccess, byte[] bitMapBytes)
    {
        if (bitMapBytes == null)
        {
        	return false;
        }

        // e.g. index 10 is byte 1 with mask 0x80 >> 2 = 0x20.
        byte byteIndex = (byte)(packIndex % 8);
        int byteArrayIndex = packIndex / 8;

        if (!(byteArrayIndex >= 0) || !(byteArrayIndex < bitMapBytes.length))
        {
        	return false;
        }

        // Clearing uses the inverted mask, leaving the other seven bits of the byte unchanged.
        byte susValue = (byte) (0x80 >> byteIndex);
        if (eSuccess)
        {
            bitMapBytes[byteArrayIndex] |= susValue;
        }
        else
        {
        	bitMapBytes[byteArrayIndex] &= ~susValue;
        }

        return true;
    }

    // 根据包索引获取是否成功的bitmap标识
    public static boolean GetBitMap(int packIndex, byte[] bitMapBytes)
    {
        if (bitMapBytes == null)
        {
            return false;
        }

        byte byteIndex = (byte)(packIndex % 8);
        int byteArrayIndex =  packIndex / 8;

        if (!(byteArrayIndex >= 0) || !(byteArrayIndex < bitMapBytes.length))
        {
        	return false;
        }

        int tmp = (0x80 >> byteIndex);
        // True only when the bit is set; an index past the array reads as not set.
        return ((bitMapBytes[byteArrayIndex] & tmp) == tmp);
    }

    // 根据bitmap标识判断是否是所有分割包已经接收完成
    public static boolean IsFinished(int packageSum, byte[] bitMap)
    {
        if (bitMap == null)
        {
        	return false;
        }

        if (bitMap == null || packageSum <= 0)
        {
            return false;
        }

        //先判断非最后一个字节，如果不是FF，则未完成
        for (int i = 0; i < bitMap.length - 1; i++)
        {
            // -1 is 0xFF as a signed byte, meaning all eight cuts in that byte are marked.
            if (bitMap[i] != -1  )
            {
                return false;
            }
        }

        //判断最后一个字节
        for (int i = (bitMap.length - 1) * 8; i < packageSum; i++)
        {
            if (!DataProcess.GetBitMap(i, bitMap))
            {
            	return false;
            }
        }

        return true;
    }

    // 根据bitmap标识获取未成功的分割包序列号
    public static int[] GetFailedCutIndexes(int packageSum, byte[] bitMap)
    {
        if (bitMap == null || packageSum <= 0)
        {
            return null;
        }

        List<Integer> lstInt = new ArrayList<Integer>();
        // Indexes are collected in ascending order; null instead of an empty array means nothing
        // is missing.
        for (int i = 0; i < packageSum; i++)
        {
            if (!DataProcess.GetBitMap(i, bitMap))
            {
                lstInt.add(i);
            }
        }
        if (lstInt.size() > 0)
        {

            int[] result = new int[lstInt.size()];
            for (int j = 0; j < result.length; j++)
            {
                result[j] = lstInt.get(j);
            }
            return result;
        }
        return null;
    }
}
