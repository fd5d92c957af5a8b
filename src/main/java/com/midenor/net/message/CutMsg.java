/*
 * Wraps a run of bytes with a fixed 22-byte header. The header is the CutMessage type byte, the
 * wrapped message's type byte, an 8-byte MsgId, then TotalBytes, OnePackageSize and PackageIndex
 * at 4 bytes each, and Data follows it. ToBytes writes the header with Tools.FillLengthBytes, and
 * FromBytes reads it back with the matching Tools getters, taking every byte after the header as
 * Data.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class CutMsg implements INetMsgSerialize
{
    public NetMessageTypeEnum WrapMsgType  = NetMessageTypeEnum.Unknow;
    public long MsgId = 0;
    public int TotalBytes = 0;
    public int OnePackageSize = 0;
    public int PackageIndex = 0;
    public byte[] Data = null;
    
    /**
     * Returns null for null input, fewer than 22 bytes, a wrong first byte, or any exception
     * during reading.
     */
    public static CutMsg FromBytes(byte[] data)
    {
        if (null == data)
        {
            return null;
        }
        
        if (data.length < 22)
        {
            return null;
        }
        
        if (data[0] != (byte)NetMessageTypeEnum.CutMessage.GetValue())
        {
            return null;
        }

        try
        {
            CutMsg msg = new CutMsg();
            int offset = 1;
            
            // A wrapped-type byte that matches no NetMessageTypeEnum value leaves WrapMsgType as
            // Unknow instead of failing.
            msg.WrapMsgType = NetMessageTypeEnum.Unknow;
            for (NetMessageTypeEnum nmte : NetMessageTypeEnum.values())
            {
                if (nmte.GetValue() == data[1])
                {
                    msg.WrapMsgType = nmte;
                    break;
                }
            }
            offset += 1;
            
            msg.MsgId = Tools.GetLengthLongForm(data, offset);
            offset += 8;
            
            msg.TotalBytes = (int)Tools.GetLengthIntForm(data, offset);
            offset += 4;
            
            msg.OnePackageSize = (int)Tools.GetLengthIntForm(data, offset);
            offset += 4;
            
            msg.PackageIndex = (int)Tools.GetLengthIntForm(data, offset);
            offset += 4;
            
            // Exactly 22 bytes means there is no payload, and Data stays null rather than becoming
            // an empty array.
            if (data.length > offset)
            {
                msg.Data = new byte[data.length - offset];
                System.arraycopy(data, offset, msg.Data, 0, msg.Data.length);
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
        int wholeBytesLen = 22;
        if (null != Data)
        {
            wholeBytesLen += Data.length;
        }
        
        byte[] wholeBytes = new byte[wholeBytesLen];

        wholeBytes[0] = (byte)NetMessageTypeEnum.CutMessage.GetValue();
        wholeBytes[1] = (byte)WrapMsgType.GetValue();

        int offset = 2;

        Tools.FillLengthBytes(MsgId, wholeBytes, offset, 8);
        offset += 8;
        
        Tools.FillLengthBytes(TotalBytes, wholeBytes, offset, 4);
        offset += 4;
        
        Tools.FillLengthBytes(OnePackageSize, wholeBytes, offset, 4);
        offset += 4;
        
        Tools.FillLengthBytes(PackageIndex, wholeBytes, offset, 4);
        offset += 4;
        
        // This is true only when Data is non-null and non-empty, so a null Data is never touched
        // here.
        if (offset < wholeBytesLen)
        {
            System.arraycopy(Data, 0, wholeBytes, offset, Data.length);
        }
        
        return wholeBytes;
    }
}
