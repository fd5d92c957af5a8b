/*
 * Message a client sends to stop a new-version download, serialized as a fixed 10-byte frame. The
 * frame holds the type byte, the 8-byte resource ID from index 1 and the platform byte at index 9.
 * FromBytes reads the same layout that ToBytes writes.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 类的功能：客户端放弃下载新版本软件的请求
 *          服务端收到该消息后，将停止和相应客户端之间的新版本下载
 */
public class AbortDownloadNewVersionRequestMsg implements INetMsgSerialize
{
    //下载资源ID
    public long DownloadResId = 0;

    /*
        客户端当前运行软件所在平台
     */
    public PlatformEnum Platform = PlatformEnum.Unknow;

    /**
     * 构造函数
     */
    public AbortDownloadNewVersionRequestMsg()
    {
    }

    /**
     * 将字节数组转换为对应的实例对象
     * @param msgBytes 字节数组
     * @return 字节数组转换为对应的实例对象
     * 如果入口参数异常，字节数组转换为对应的实例对象失败，返回NULL；否则，返回实例对象
     */
    public static AbortDownloadNewVersionRequestMsg FromBytes(byte[] msgBytes)
    {
        if(msgBytes==null)
        {
            return null;
        }

        // Arrays shorter than 10 bytes are refused. Longer arrays are accepted, and the bytes past
        // index 9 are ignored. The first byte must carry this message's type.
        if(msgBytes.length<10)
        {
            return null;
        }

        if(msgBytes[0]!=(byte)NetMessageTypeEnum.AbortDownloadNewVersionRequest.GetValue())
        {
            return null;
        }

        try
        {
            AbortDownloadNewVersionRequestMsg ret = new AbortDownloadNewVersionRequestMsg();

            // The ID is decoded with Tools.GetLengthLongForm, the read counterpart of the
            // FillLengthBytes call in ToBytes.
            ret.DownloadResId = Tools.GetLengthLongForm(msgBytes,1);

            ret.Platform = PlatformEnum.BuildFrom(msgBytes[9]);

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
        //消息类型(1) + 下载资源ID(8) + 平台(1)
        byte[] msgBytes = new byte[10];
        msgBytes[0] = (byte)NetMessageTypeEnum.AbortDownloadNewVersionRequest.GetValue();

        Tools.FillLengthBytes(DownloadResId,msgBytes,1,8);

        msgBytes[9] = (byte)Platform.GetValue();

        return msgBytes;
    }
}
