/*
 * Carries one coupon code as a message made of a type byte, one length byte, then the code's
 * bytes; ToBytes builds it and FromBytes reads it back. An empty or null code is sent as just two
 * bytes, the type and 0.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class CouponInquiryOneCodeDetailMsg implements INetMsgSerialize
{
    public String CouponCode = "";
    
    /**
     * Returns null on null input, fewer than 2 bytes, a wrong type byte or any exception during
     * reading. A length byte of 0 leaves CouponCode as "".
     */
    public static CouponInquiryOneCodeDetailMsg FromBytes(byte[] data)
    {
        if (null == data)
        {
            return null;
        }
        
        if (data.length < 2)
        {
            return null;
        }
        
        if (data[0] != (byte)NetMessageTypeEnum.CouponInquiryOneCodeDetail.GetValue())
        {
            return null;
        }

        try
        {
            CouponInquiryOneCodeDetailMsg decodeMsg = new CouponInquiryOneCodeDetailMsg();

            // The length byte is read at offset 1 and stepped past before the code bytes are read
            // from offset 2.
            int offset = 1;
            int lengthTemp = 0;

            // length byte is unsigned (0..255)
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponCode = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;    
            }

            return decodeMsg;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    public byte[] ToBytes()
    {
        byte[] CouponCodeBytes = null;

        if (!Tools.IsNullOrEmpty(CouponCode))  { CouponCodeBytes = Tools.StringToByteArray(CouponCode); }
        
        byte[] wholeBytes = new byte[2 +
            ((null == CouponCodeBytes) ? 0 : CouponCodeBytes.length)];

        wholeBytes[0] = (byte)NetMessageTypeEnum.CouponInquiryOneCodeDetail.GetValue();
        int offset = 1;

        if (null == CouponCodeBytes)
        {
            wholeBytes[offset] = 0;
        }
        else
        {
            // A code that encodes to 255 bytes or more is written with length 255 and only its
            // first 255 bytes.
            if (CouponCodeBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponCodeBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponCodeBytes.length;
                offset += 1;
                System.arraycopy(CouponCodeBytes, 0, wholeBytes, offset, CouponCodeBytes.length);
                offset += CouponCodeBytes.length;
            }    
        }

        return wholeBytes;
    }
}
