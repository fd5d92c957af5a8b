/*
 * Request to cancel a software update; it has no fields and serializes to an empty array with no
 * type byte.
 */
package com.midenor.net.message;

/**
 * 取消更新软件请求
 */
public class AbortUpdateRequestMsg implements INetMsgSerialize
{
    /**
     * 构造函数
     */
    public AbortUpdateRequestMsg(){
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
