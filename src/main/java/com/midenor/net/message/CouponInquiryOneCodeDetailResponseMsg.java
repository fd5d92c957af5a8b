/*
 * Carries the details of one coupon as eight strings, in order: CouponCode, CouponUserMoney,
 * CouponOwnerMoney, CouponPassword, CouponOwnerName, CouponOwnerCellphone, CouponCreateTime and
 * CouponAttributes. ToBytes writes each one after a leading type byte as a one-byte length
 * followed by its bytes from Tools, and FromBytes reads them back in the same order. The 9 both
 * methods use is that type byte plus the eight length bytes, so a message with every string empty
 * is exactly 9 bytes. Adding or moving a field means changing both methods and that count
 * together.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class CouponInquiryOneCodeDetailResponseMsg implements INetMsgSerialize
{
    public String CouponCode = "";
    /**
     * Amounts are carried as text rather than numbers, so neither direction converts them; the
     * string set here is the string FromBytes returns.
     */
    public String CouponUserMoney = "";
    public String CouponOwnerMoney = "";
    /**
     * Encoded exactly like the other strings, as a length byte followed by the bytes from
     * Tools.StringToByteArray.
     */
    public String CouponPassword = "";
    public String CouponOwnerName = "";
    public String CouponOwnerCellphone = "";
    /**
     * Carried as text; neither method parses it or checks its format.
     */
    public String CouponCreateTime = "";
    public String CouponAttributes = "";
    
    /**
     * Returns null for null input, fewer than 9 bytes, a first byte other than the
     * CouponInquiryOneCodeDetailResponse type, or any exception while reading. Otherwise it
     * returns a message in which any absent field keeps "".
     */
    public static CouponInquiryOneCodeDetailResponseMsg FromBytes(byte[] data)
    {
        if (null == data)
        {
            return null;
        }
        
        if (data.length < 9)
        {
            return null;
        }
        
        if (data[0] != (byte)NetMessageTypeEnum.CouponInquiryOneCodeDetailResponse.GetValue())
        {
            return null;
        }

        try
        {
            CouponInquiryOneCodeDetailResponseMsg decodeMsg = new CouponInquiryOneCodeDetailResponseMsg();

            // The first length byte is at offset 1. Each field reads its length byte, steps past
            // it, then reads that many bytes.
            int offset = 1;
            int lengthTemp = 0;

            // length bytes are unsigned (0..255)
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponCode = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;    
            }

            // If an earlier length byte claims more bytes than remain, this index can fall past
            // the end of data and throw ArrayIndexOutOfBoundsException. The catch turns that into
            // null.
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponUserMoney = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }

            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponOwnerMoney = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }

            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponPassword = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }

            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponOwnerName = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }

            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponOwnerCellphone = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }

            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponCreateTime = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }
            
            // This is the last field. The offset it leaves is not checked against data.length, so
            // any extra trailing bytes are ignored.
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                decodeMsg.CouponAttributes = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }

            return decodeMsg;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    /**
     * Builds the byte form FromBytes reads back. For example, a CouponCode encoding to 4 bytes and
     * a CouponCreateTime encoding to 10 bytes, with the rest empty, gives 9 + 4 + 10 = 23 bytes.
     * In order these are: the type, 4, four code bytes, five zero length bytes, 10, ten time
     * bytes, and a final 0 for CouponAttributes.
     */
    public byte[] ToBytes()
    {
        byte[] CouponCodeBytes = null;
        byte[] CouponUserMoneyBytes = null;
        byte[] CouponOwnerMoneyBytes = null;
        byte[] CouponPasswordBytes = null;
        byte[] CouponOwnerNameBytes = null;
        byte[] CouponOwnerCellphoneBytes = null;
        byte[] CouponCreateTimeBytes = null;
        byte[] CouponAttributesBytes = null;

        // A null or empty string stays null here and is written as a lone 0 length byte, which
        // FromBytes reads back as "".
        if (!Tools.IsNullOrEmpty(CouponCode))  { CouponCodeBytes = Tools.StringToByteArray(CouponCode); }
        if (!Tools.IsNullOrEmpty(CouponUserMoney))  { CouponUserMoneyBytes = Tools.StringToByteArray(CouponUserMoney); }
        if (!Tools.IsNullOrEmpty(CouponOwnerMoney))  { CouponOwnerMoneyBytes = Tools.StringToByteArray(CouponOwnerMoney); }
        if (!Tools.IsNullOrEmpty(CouponPassword))  { CouponPasswordBytes = Tools.StringToByteArray(CouponPassword); }
        if (!Tools.IsNullOrEmpty(CouponOwnerName))  { CouponOwnerNameBytes = Tools.StringToByteArray(CouponOwnerName); }
        
        if (!Tools.IsNullOrEmpty(CouponOwnerCellphone))  { CouponOwnerCellphoneBytes = Tools.StringToByteArray(CouponOwnerCellphone); }
        if (!Tools.IsNullOrEmpty(CouponCreateTime))  { CouponCreateTimeBytes = Tools.StringToByteArray(CouponCreateTime); }
        if (!Tools.IsNullOrEmpty(CouponAttributes))  { CouponAttributesBytes = Tools.StringToByteArray(CouponAttributes); }

        // Nine fixed bytes for the type and eight length bytes, plus the encoded length of each
        // present string.
        byte[] wholeBytes = new byte[9 +
            ((null == CouponCodeBytes) ? 0 : CouponCodeBytes.length) +
            ((null == CouponUserMoneyBytes) ? 0 : CouponUserMoneyBytes.length) +
            ((null == CouponOwnerMoneyBytes) ? 0 : CouponOwnerMoneyBytes.length) +
            ((null == CouponPasswordBytes) ? 0 : CouponPasswordBytes.length) +
            ((null == CouponOwnerNameBytes) ? 0 : CouponOwnerNameBytes.length) +
            ((null == CouponOwnerCellphoneBytes) ? 0 : CouponOwnerCellphoneBytes.length) +
            ((null == CouponCreateTimeBytes) ? 0 : CouponCreateTimeBytes.length) +
            ((null == CouponAttributesBytes) ? 0 : CouponAttributesBytes.length)];

        wholeBytes[0] = (byte)NetMessageTypeEnum.CouponInquiryOneCodeDetailResponse.GetValue();
        // The first length byte goes at offset 1, and offset is moved past each length byte as it
        // is written.
        int offset = 1;

        if (null == CouponCodeBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            // One length byte holds at most 255, so an encoding of 255 bytes or more is written as
            // length 255 with only its first 255 bytes. The same cap applies to every string
            // below.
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

        // Each block below repeats the same length-then-bytes step for the next field. A wrong
        // offset step in one block shifts every later field and breaks decoding in FromBytes.
        if (null == CouponUserMoneyBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (CouponUserMoneyBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponUserMoneyBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponUserMoneyBytes.length;
                offset += 1;
                System.arraycopy(CouponUserMoneyBytes, 0, wholeBytes, offset, CouponUserMoneyBytes.length);
                offset += CouponUserMoneyBytes.length;
            }    
        }

        if (null == CouponOwnerMoneyBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (CouponOwnerMoneyBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponOwnerMoneyBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponOwnerMoneyBytes.length;
                offset += 1;
                System.arraycopy(CouponOwnerMoneyBytes, 0, wholeBytes, offset, CouponOwnerMoneyBytes.length);
                offset += CouponOwnerMoneyBytes.length;
            }    
        }

        if (null == CouponPasswordBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (CouponPasswordBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponPasswordBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponPasswordBytes.length;
                offset += 1;
                System.arraycopy(CouponPasswordBytes, 0, wholeBytes, offset, CouponPasswordBytes.length);
                offset += CouponPasswordBytes.length;
            }    
        }

        if (null == CouponOwnerNameBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (CouponOwnerNameBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponOwnerNameBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponOwnerNameBytes.length;
                offset += 1;
                System.arraycopy(CouponOwnerNameBytes, 0, wholeBytes, offset, CouponOwnerNameBytes.length);
                offset += CouponOwnerNameBytes.length;
            }    
        }

        if (null == CouponOwnerCellphoneBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (CouponOwnerCellphoneBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponOwnerCellphoneBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponOwnerCellphoneBytes.length;
                offset += 1;
                System.arraycopy(CouponOwnerCellphoneBytes, 0, wholeBytes, offset, CouponOwnerCellphoneBytes.length);
                offset += CouponOwnerCellphoneBytes.length;
            }    
        }

        if (null == CouponCreateTimeBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (CouponCreateTimeBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponCreateTimeBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponCreateTimeBytes.length;
                offset += 1;
                System.arraycopy(CouponCreateTimeBytes, 0, wholeBytes, offset, CouponCreateTimeBytes.length);
                offset += CouponCreateTimeBytes.length;
            }    
        }
        
        // CouponAttributes is the last field, so the empty case writes its 0 without advancing
        // offset.
        if (null == CouponAttributesBytes)
        {
            wholeBytes[offset] = 0;
        }
        else
        {
            if (CouponAttributesBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(CouponAttributesBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)CouponAttributesBytes.length;
                offset += 1;
                System.arraycopy(CouponAttributesBytes, 0, wholeBytes, offset, CouponAttributesBytes.length);
                offset += CouponAttributesBytes.length;
            }    
        }

        return wholeBytes;
    }
}
