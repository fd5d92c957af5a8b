/*
 * Server reply accepting a resource download, in a fixed 14-byte layout: a type byte, an 8-byte
 * user ID, a 4-byte resource count and a platform byte. FromBytes reads the fields in the same
 * order ToBytes writes them, moving a running index forward by each field's width.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 类的功能：服务器接受客户端资源下载后，所返回的信息
 */
public class AcceptResourceDwonloadMsg implements INetMsgSerialize
{
    //用户的ID
    public long UserId = 0;

    //资源数量
    public int ResourceSum = 0;

    /*
        客户端当前运行软件所在平台
     */
    public PlatformEnum Platform = PlatformEnum.Unknow;

    /**
     * 构造函数
     */
    public AcceptResourceDwonloadMsg()
    {
    }

    /**
     * 将字节数组转换为对应的实例对象
     * @param msgBytes 字节数组
     * @return 字节数组转换为对应的实例对象
     * 如果入口参数异常，字节数组转换为对应的实例对象失败，返回NULL；否则，返回实例对象
     */
    public static AcceptResourceDwonloadMsg FromBytes(byte[] msgBytes)
    {
        if(msgBytes==null)
        {
            return null;
        }

        // Arrays shorter than 14 bytes are refused; extra trailing bytes are ignored. The first
        // byte must be AcceptResourceDwonloadResponse.
        if(msgBytes.length<14)
        {
            return null;
        }

        if(msgBytes[0]!=(byte)NetMessageTypeEnum.AcceptResourceDwonloadResponse.GetValue())
        {
            return null;
        }

        try
        {
            AcceptResourceDwonloadMsg ret = new AcceptResourceDwonloadMsg();

            // The user ID sits at indexes 1 to 8, the count at 9 to 12 and the platform at 13.
            int index = 1;
            ret.UserId = Tools.GetLengthLongForm(msgBytes,index);
            index += 8;

            ret.ResourceSum = Tools.GetLengthIntForm(msgBytes,index);
            index += 4;

            ret.Platform = PlatformEnum.BuildFrom(msgBytes[index]);

            return ret;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * 将对象转换为字节数组
     * @return 对象转换为字节数组
     */
    @Override
    public byte[] ToBytes(){
        //消息类型(1) + 用户ID(8) + 资源数量(4) + 平台(1)
        byte[] msgBytes = new byte[14];
        msgBytes[0] = (byte)NetMessageTypeEnum.AcceptResourceDwonloadResponse.GetValue();

        int index = 1;
        Tools.FillLengthBytes(UserId,msgBytes,index,8);
        index += 8;

        Tools.FillLengthBytes(ResourceSum,msgBytes,index,4);
        index += 4;

        // The index is 13 here, the last byte of the array.
        msgBytes[index] = (byte)Platform.GetValue();

        return msgBytes;
    }
}
