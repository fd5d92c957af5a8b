/*
 * Converts a coupon change notice between its fields and bytes. The layout is a type byte,
 * UserName as a one-byte length plus bytes, CouponCode the same way, CouponUserMoney as 4 bytes,
 * IsUserPaidBack as one byte, then UserPurchaseTime length-prefixed. FromBytes and ToBytes must
 * keep this order. Both rely on 9 fixed bytes: the type byte, three length bytes, four money bytes
 * and one flag byte.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

//优惠码更改同步消息
public class CouponInfoChangedMsg implements INetMsgSerialize
{
    public String UserName = "";//激活优惠码的人
    public String CouponCode = "";//优惠码
    public int CouponUserMoney = 0;//激活优惠码的人拿到的钱
    public boolean IsUserPaidBack = false;//是否已经对激活优惠码的人进行返利
    public String UserPurchaseTime = "";//激活优惠码的人的购买时间
    
    /**
     * Returns null for null input, fewer than 9 bytes, a wrong type byte, or any exception, such
     * as a length byte pointing past the end. Otherwise any field that is absent keeps its
     * default.
     */
    public static CouponInfoChangedMsg FromBytes(byte[] data)
    {
        if (null == data)
        {
            return null;
        }
        
        if (data.length < 9)
        {
            return null;
        }
        
        if (data[0] != (byte)NetMessageTypeEnum.CouponInfoChanged.GetValue())
        {
            return null;
        }

        try
        {
            CouponInfoChangedMsg msg = new CouponInfoChangedMsg();
            // UserName's length is at position 1 and its bytes start at 2, so this first string
            // needs no separate step past its length byte.
            int offset = 2;
            int len = 0;
            
            // length bytes are unsigned (0..255)
            len = data[1] & 0xFF;
            if (len > 0)
            {
                msg.UserName = Tools.ByteArrayToString(data, offset, len);
                offset += len;
            }
            
            len = data[offset] & 0xFF;
            offset += 1;
            if (len > 0)
            {
                msg.CouponCode = Tools.ByteArrayToString(data, offset, len);
                offset += len;    
            }
            
            // Read with Tools.GetLengthIntForm, the counterpart of Tools.FillLengthBytes used in
            // ToBytes. The two must agree on byte order, and the result is narrowed to int.
            msg.CouponUserMoney = (int)Tools.GetLengthIntForm(data, offset);
            offset += 4;
            
            // Only the byte value 1 reads as true; every other value reads as false.
            msg.IsUserPaidBack = (data[offset] == 1) ? true : false;
            offset += 1;
            
            len = data[offset] & 0xFF;
            offset += 1;
            if (len > 0)
            {
                // This is the last field, so offset is not advanced after it and any trailing
                // bytes are ignored.
                msg.UserPurchaseTime = Tools.ByteArrayToString(data, offset, len);
            }
            
            return msg;
        }
        catch (Exception ex)
        {
            return null;
        }   
    }
    
    public byte[] ToBytes()
    {
        byte[] UserNameBytes = null;
        byte[] CouponCodeBytes = null;
        byte[] UserPurchaseTimeBytes = null;
        
        if (!Tools.IsNullOrEmpty(UserName))  { UserNameBytes = Tools.StringToByteArray(UserName);  }
        if (!Tools.IsNullOrEmpty(CouponCode))  { CouponCodeBytes = Tools.StringToByteArray(CouponCode); }
        if (!Tools.IsNullOrEmpty(UserPurchaseTime))  { UserPurchaseTimeBytes = Tools.StringToByteArray(UserPurchaseTime); }
        
        // Nine fixed bytes plus the encoded strings. For example, a UserName of 3 bytes with the
        // other strings empty gives 12 bytes: the type, 3, three name bytes, a CouponCode length
        // of 0, four money bytes, the flag, and a UserPurchaseTime length of 0.
        byte[] wholeBytes = new byte[9 +
            ((null == UserNameBytes) ? 0 : UserNameBytes.length) +
            ((null == CouponCodeBytes) ? 0 : CouponCodeBytes.length) +
            ((null == UserPurchaseTimeBytes) ? 0 : UserPurchaseTimeBytes.length)];

        wholeBytes[0] = (byte)NetMessageTypeEnum.CouponInfoChanged.GetValue();
        int offset = 2;
        
        if (null == UserNameBytes)
        {
            wholeBytes[1] = 0;
        }
        else
        {
            // A single length byte caps each string at 255 encoded bytes, so longer encodings are
            // cut to their first 255 bytes.
            if (UserNameBytes.length >= 255)
            {
                wholeBytes[1] = (byte)255;
                System.arraycopy(UserNameBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[1] = (byte)UserNameBytes.length;
                System.arraycopy(UserNameBytes, 0, wholeBytes, offset, UserNameBytes.length);
                offset += UserNameBytes.length;
            }
        }
        
        if (null == CouponCodeBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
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
        
        // Written as 4 bytes by Tools.FillLengthBytes and read back in FromBytes with
        // Tools.GetLengthIntForm, so the two calls must stay paired.
        Tools.FillLengthBytes(CouponUserMoney, wholeBytes, offset, 4);
        offset += 4;
        
        wholeBytes[offset] = IsUserPaidBack ? (byte)1 : (byte)0;
        offset += 1;
        
        if (null == UserPurchaseTimeBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (UserPurchaseTimeBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(UserPurchaseTimeBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)UserPurchaseTimeBytes.length;
                offset += 1;
                System.arraycopy(UserPurchaseTimeBytes, 0, wholeBytes, offset, UserPurchaseTimeBytes.length);
                offset += UserPurchaseTimeBytes.length;
            }
        }
        
        return wholeBytes;
    }
}
