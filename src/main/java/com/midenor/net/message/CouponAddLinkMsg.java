/*
 * Converts a coupon link record between its fields and a flat byte message. FromBytes and ToBytes
 * walk the same field order: type byte, CouponCode, UserName, TimeStamp, IsPromotionPaid,
 * PromotionPaidNotes, IsUserPaidBack, UserPaidBackNotes, then Notes. Each string is a one-byte
 * length followed by that many bytes from Tools, and each flag is a single byte. Changing the
 * order or adding a field means editing both methods and the fixed byte count of 9 they share.
 * That count is the type byte, six length bytes and two flag bytes.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class CouponAddLinkMsg implements INetMsgSerialize
{
    public String CouponCode = "";
    public String UserName = "";
    public String TimeStamp = "";
    /**
     * This is a boxed Boolean that ToBytes unboxes, so setting it to null makes ToBytes throw
     * NullPointerException; IsUserPaidBack behaves the same way.
     */
    public Boolean IsPromotionPaid = false;
    public String PromotionPaidNotes = "";
    public Boolean IsUserPaidBack = false;
    public String UserPaidBackNotes = "";
    public String Notes = "";
    
    /**
     * Returns null for null input, input shorter than the 9 fixed bytes, a first byte that is not
     * the CouponAddLink type, or any exception while reading. Callers therefore get either a fully
     * read message or null, and a string whose length byte is 0 keeps its "" default.
     */
    public static CouponAddLinkMsg FromBytes(byte[] data)
    {
        if (null == data)
        {
            return null;
        }
        
        if (data.length < 9)
        {
            return null;
        }
        
        if (data[0] != (byte)NetMessageTypeEnum.CouponAddLink.GetValue())
        {
            return null;
        }

        try
        {
            CouponAddLinkMsg msg = new CouponAddLinkMsg();
            // CouponCode's length sits at the fixed position 1 and its bytes start at 2. Every
            // later field reads its own length byte at offset and steps past it before reading the
            // bytes.
            int offset = 2;
            int lengthTemp = 0;

            // length bytes are unsigned (0..255)
            lengthTemp = data[1] & 0xFF;
            if (lengthTemp > 0)
            {
                msg.CouponCode = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;    
            }
            
            // A length byte that points past the end of data makes this indexing throw
            // ArrayIndexOutOfBoundsException, which the catch below turns into a null result.
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                msg.UserName = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }
            
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                msg.TimeStamp = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }
            
            // Only the byte value 1 reads as true; 0 and every other value read as false.
            msg.IsPromotionPaid = (data[offset] == 1) ? true : false;
            offset += 1;
            
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                msg.PromotionPaidNotes = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }
            
            msg.IsUserPaidBack = (data[offset] == 1) ? true : false;
            offset += 1;
            
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                msg.UserPaidBackNotes = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }
            
            lengthTemp = data[offset] & 0xFF;
            offset += 1;
            if (lengthTemp > 0)
            {
                msg.Notes = Tools.ByteArrayToString(data, offset, lengthTemp);
                offset += lengthTemp;
            }

            return msg;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    /**
     * Builds the byte form that FromBytes reads back. For example, a CouponCode that encodes to 2
     * bytes, with all other strings empty and both flags false, gives 11 bytes: the type, 2, the
     * two code bytes, then seven zero bytes. Those seven are the UserName length, TimeStamp
     * length, promotion flag, promotion notes length, paid-back flag, paid-back notes length and
     * Notes length.
     */
    public byte[] ToBytes()
    {
        byte[] CouponCodeBytes = null;
        byte[] UserNameBytes = null;
        byte[] TimeStampBytes = null;
        byte[] PromotionPaidNotesBytes = null;
        byte[] UserPaidBackNotesBytes = null;
        byte[] NotesBytes = null;

        // Null or empty strings stay null here and are written as a bare length byte of 0, which
        // FromBytes reads back as "".
        if (!Tools.IsNullOrEmpty(CouponCode))  { CouponCodeBytes = Tools.StringToByteArray(CouponCode);  }
        if (!Tools.IsNullOrEmpty(UserName))  { UserNameBytes = Tools.StringToByteArray(UserName); }
        if (!Tools.IsNullOrEmpty(TimeStamp))  { TimeStampBytes = Tools.StringToByteArray(TimeStamp); }
        if (!Tools.IsNullOrEmpty(PromotionPaidNotes))  { PromotionPaidNotesBytes = Tools.StringToByteArray(PromotionPaidNotes); }
        if (!Tools.IsNullOrEmpty(UserPaidBackNotes))  { UserPaidBackNotesBytes = Tools.StringToByteArray(UserPaidBackNotes); }
        if (!Tools.IsNullOrEmpty(Notes))  { NotesBytes = Tools.StringToByteArray(Notes); }
        
        // The 9 covers the type byte, six length bytes and two flag bytes; the rest is the encoded
        // length of each present string.
        byte[] wholeBytes = new byte[9 +
            ((null == CouponCodeBytes) ? 0 : CouponCodeBytes.length) +
            ((null == UserNameBytes) ? 0 : UserNameBytes.length) +
            ((null == TimeStampBytes) ? 0 : TimeStampBytes.length) +
            ((null == PromotionPaidNotesBytes) ? 0 : PromotionPaidNotesBytes.length) +
            ((null == UserPaidBackNotesBytes) ? 0 : UserPaidBackNotesBytes.length) +
            ((null == NotesBytes) ? 0 : NotesBytes.length)];

        wholeBytes[0] = (byte)NetMessageTypeEnum.CouponAddLink.GetValue();
        int offset = 2;

        if (null == CouponCodeBytes)
        {
            wholeBytes[1] = 0;
        }
        else
        {
            // One length byte holds at most 255, so an encoding of 255 bytes or more is written
            // with length 255 and only its first 255 bytes. Longer strings therefore come back
            // shortened from FromBytes.
            if (CouponCodeBytes.length >= 255)
            {
                wholeBytes[1] = (byte)255;
                System.arraycopy(CouponCodeBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[1] = (byte)CouponCodeBytes.length;
                System.arraycopy(CouponCodeBytes, 0, wholeBytes, offset, CouponCodeBytes.length);
                offset += CouponCodeBytes.length;
            }    
        }
        
        if (null == UserNameBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (UserNameBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(UserNameBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)UserNameBytes.length;
                offset += 1;
                System.arraycopy(UserNameBytes, 0, wholeBytes, offset, UserNameBytes.length);
                offset += UserNameBytes.length;
            }    
        }
        
        if (null == TimeStampBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (TimeStampBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(TimeStampBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)TimeStampBytes.length;
                offset += 1;
                System.arraycopy(TimeStampBytes, 0, wholeBytes, offset, TimeStampBytes.length);
                offset += TimeStampBytes.length;
            }    
        }
        
        // Flags go out as 1 or 0, matching the == 1 test in FromBytes.
        wholeBytes[offset] = IsPromotionPaid ? (byte)1 : (byte)0;
        offset += 1;
        
        if (null == PromotionPaidNotesBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (PromotionPaidNotesBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(PromotionPaidNotesBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)PromotionPaidNotesBytes.length;
                offset += 1;
                System.arraycopy(PromotionPaidNotesBytes, 0, wholeBytes, offset, PromotionPaidNotesBytes.length);
                offset += PromotionPaidNotesBytes.length;
            }    
        }
        
        wholeBytes[offset] = IsUserPaidBack ? (byte)1 : (byte)0;
        offset += 1;
        
        if (null == UserPaidBackNotesBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (UserPaidBackNotesBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(UserPaidBackNotesBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)UserPaidBackNotesBytes.length;
                offset += 1;
                System.arraycopy(UserPaidBackNotesBytes, 0, wholeBytes, offset, UserPaidBackNotesBytes.length);
                offset += UserPaidBackNotesBytes.length;
            }    
        }
        
        if (null == NotesBytes)
        {
            wholeBytes[offset] = 0;
            offset += 1;
        }
        else
        {
            if (NotesBytes.length >= 255)
            {
                wholeBytes[offset] = (byte)255;
                offset += 1;
                System.arraycopy(NotesBytes, 0, wholeBytes, offset, 255);
                offset += 255;
            }
            else
            {
                wholeBytes[offset] = (byte)NotesBytes.length;
                offset += 1;
                System.arraycopy(NotesBytes, 0, wholeBytes, offset, NotesBytes.length);
                offset += NotesBytes.length;
            }    
        }
        
        return wholeBytes;
    }
}
