/*
 * Generic server response that names the request type it answers, a success flag and an optional
 * error text. The layout is a type byte, a request-type byte and a flag byte, 1 for success and 0
 * otherwise. The error string's bytes follow and run to the end of the array, with no length
 * prefix.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

/**
 * 类的功能：服务器返回客户端请求的通用响应信息
 */
public class CommonResponseMsg implements INetMsgSerialize
{
    //请求消息的类型
    public NetMessageTypeEnum RequestMessageType = NetMessageTypeEnum.Unknow;

    //是否成功
    public boolean IsSuccessful = false;

    //错误消息
    public String Error = "";

    /**
     * 构造函数
     */
    public CommonResponseMsg(){
    }

    /**
     * 将字节数组转换为对应的实例对象
     * @param msgBytes 字节数组
     * @return 字节数组转换为对应的实例对象
     * 如果入口参数异常，字节数组转换为对应的实例对象失败，返回NULL；否则，返回实例对象
     */
    public static CommonResponseMsg FromBytes(byte[] msgBytes)
    {
        if(msgBytes==null)
        {
            return null;
        }

        // Three bytes is the minimum; every byte past index 2 is read as error text.
        if(msgBytes.length<3)
        {
            return null;
        }

        if(msgBytes[0]!= (byte) NetMessageTypeEnum.CommonResponse.GetValue())
        {
            return null;
        }

        try
        {
            CommonResponseMsg ret = new CommonResponseMsg();

            // The request type is found by scanning the enum for a value equal to byte 1. If
            // nothing matches, the field stays Unknow.
            NetMessageTypeEnum[] allTypes=NetMessageTypeEnum.values();
            for (NetMessageTypeEnum item:allTypes)
            {
                if(item.GetValue()==msgBytes[1])
                {
                    ret.RequestMessageType =item;
                    break;
                }
            }


            // Only a flag of 1 means success; any other value reads as failure.
            if(msgBytes[2]==1)
            {
                ret.IsSuccessful = true;
            }
            else
            {
                ret.IsSuccessful = false;
            }

            // With exactly three bytes, Error keeps its default empty string.
            if(3<msgBytes.length)
            {
                ret.Error = Tools.ByteArrayToString(msgBytes,3,msgBytes.length-3);
            }

            return ret;
        }
        catch (Exception ex) {return null;}
    }

    /**
     * 将对象转换为字节数组
     * @return 对象转换为字节数组
     */
    @Override
    public byte[] ToBytes(){
        // The error text is capped at 255 bytes, so the array holds at most 258 bytes. A 10-byte
        // error gives 13 bytes. If StringToByteArray returns null, the array holds only the three
        // leading bytes.
        byte[] tmp = Tools.StringToByteArray(Error);
        byte[] msgBytes = null;
        if(tmp==null){
            msgBytes  = new byte[3];
        }
        else if(tmp.length>=255)
        {
            msgBytes = new byte[258];
        }
        else
        {
            msgBytes = new byte[3+tmp.length];
        }

        msgBytes[0] = (byte) NetMessageTypeEnum.CommonResponse.GetValue();
        msgBytes[1] = (byte)RequestMessageType.GetValue();
        if(IsSuccessful)
        {
            msgBytes[2] = 1;
        }
        else
        {
            msgBytes[2] = 0;
        }

        if(tmp!=null && tmp.length>0)
        {
            if(tmp.length>=255)
            {
                System.arraycopy(tmp,0,msgBytes,3,255);
            }
            else
            {
                System.arraycopy(tmp,0,msgBytes,3,tmp.length);
            }
        }
        return msgBytes;
    }
}
