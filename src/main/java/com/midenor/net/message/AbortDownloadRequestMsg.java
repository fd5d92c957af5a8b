/*
 * Abort-download request with no fields; ToBytes yields an empty array with no type byte.
 */
package com.midenor.net.message;

/**
 * 类的功能：客户端取消下载软件更新包的请求
 *          服务端收到该消息后，将停止和相应客户端之间的更新文件
 */
public class AbortDownloadRequestMsg implements INetMsgSerialize
{
    /**
     * 构造函数
     */
    public AbortDownloadRequestMsg(){
    }

    /**
     * 将对象转换为字节数组
     * @return 空的字节数组
     */
    @Override
    public byte[] ToBytes(){
        byte[] msgBytes = new byte[0];

        return msgBytes;
    }
}
