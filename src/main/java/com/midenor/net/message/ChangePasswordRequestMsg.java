/*
 * Change-password request carrying a user name, the current password and the new password. After a
 * leading type byte, each string is written as one length byte followed by its bytes from
 * Tools.StringToByteArray. ToBytes refuses to serialize when any string is null or empty, and it
 * cuts any string to its first 255 bytes. FromBytes reads the three length-prefixed fields back in
 * the same order.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class ChangePasswordRequestMsg implements INetMsgSerialize
{
    /*
        请求更改密码的用户名
     */
    public String UserName = "";

    /*
        用户当前的密码
     */
    public String PasswordCurrent = "";

    /*
        将要更改的新密码
     */
    public String PasswordNew = "";


    /**
     * 构造函数
     */
    public ChangePasswordRequestMsg(){
    }

    /**
     * 将字节数组转换为对应的实例对象
     * @param msgBytes 字节数组
     * @return 字节数组转换为对应的实例对象
     * 如果入口参数异常，字节数组转换为对应的实例对象失败，返回NULL；否则，返回实例对象
     */
    public static ChangePasswordRequestMsg FromBytes(byte[] msgBytes){
        if(msgBytes==null)
        {
            return null;
        }

        // Four bytes is the smallest frame: the type byte plus three length bytes of zero.
        if(msgBytes.length<4)
        {
            return null;
        }

        if(msgBytes[0]!=(byte)NetMessageTypeEnum.ChangePasswordRequest.GetValue())
        {
            return null;
        }

        try
        {
            ChangePasswordRequestMsg ret = new ChangePasswordRequestMsg();
            // Each length byte is masked with 0xFF, so values from 128 to 255 read as positive
            // lengths. A zero length leaves the field as an empty string. If a length byte lies
            // past the end of the array, the read throws and the catch returns null.
            int index = 1;
            //请求更改密码的用户名
            int nameLength = msgBytes[index] & 0xFF;
            index+=1;
            if(nameLength>0)
            {
                ret.UserName = Tools.ByteArrayToString(msgBytes,index,nameLength);
                index+=nameLength;
            }

            //用户当前的密码
            int currentPasswordLength = msgBytes[index] & 0xFF;
            index+=1;
            if(currentPasswordLength>0)
            {
                ret.PasswordCurrent = Tools.ByteArrayToString(msgBytes,index,currentPasswordLength);
                index+=currentPasswordLength;
            }

            //将要更改的新密码
            int newPasswordLength = msgBytes[index] & 0xFF;
            index+=1;
            if(newPasswordLength>0)
            {
                ret.PasswordNew = Tools.ByteArrayToString(msgBytes,index,newPasswordLength);
            }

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
     * 如果入口参数异常，对象转换为字节数组失败，返回NULL；否则，返回字节数组
     */
    @Override
    public byte[] ToBytes()
    {
        // All three strings must be non-empty; otherwise nothing is serialized and null is
        // returned.
        if(UserName==null || UserName.isEmpty())
        {
            return null;
        }

        if(PasswordCurrent==null || PasswordCurrent.isEmpty())
        {
            return null;
        }

        if(PasswordNew==null || PasswordNew.isEmpty())
        {
            return null;
        }

        byte[] userNameBytes = Tools.StringToByteArray(UserName);
        byte[] passwordCurrentBytes = Tools.StringToByteArray(PasswordCurrent);
        byte[] passwordNewBytes = Tools.StringToByteArray(PasswordNew);

        // The size is 1 for the type byte plus, for each string, one length byte and at most 255
        // bytes. For example, a 3-byte name with 4- and 5-byte passwords gives 1+4+5+6 = 16.
        int ret = 1;
        if(userNameBytes.length >= 255)
        {
            ret += 255+1;
        }
        else
        {
            ret +=userNameBytes.length+1;
        }

        if(passwordCurrentBytes.length >= 255)
        {
            ret += 255+1;
        }
        else
        {
            ret +=passwordCurrentBytes.length+1;
        }

        if(passwordNewBytes.length >= 255)
        {
            ret += 255+1;
        }
        else
        {
            ret +=passwordNewBytes.length+1;
        }

        byte[] msgBytes = new byte[ret];
        msgBytes[0] = (byte)NetMessageTypeEnum.ChangePasswordRequest.GetValue();

        //请求更改密码的用户名
        if(userNameBytes.length >= 255)
        {
            // A longer name is stored as exactly its first 255 bytes under length byte 0xFF; the
            // remaining bytes are dropped, and FromBytes reads back only those 255.
            msgBytes[1] = (byte)0XFF;
            System.arraycopy(userNameBytes,0,msgBytes,2,255);
            ret=257;
        }
        else
        {
            msgBytes[1] = (byte)userNameBytes.length;
            System.arraycopy(userNameBytes,0,msgBytes,2,userNameBytes.length);
            // ret now marks the next write position. In the 16-byte example, the name fills
            // indexes 1 to 4 and ret is 5. The current password's length byte goes at 5, its bytes
            // at 6 to 9, and ret becomes 10. The new password's length byte goes at 10 and its
            // bytes at 11 to 15.
            ret=2+userNameBytes.length;
        }

        //用户当前的密码
        if(passwordCurrentBytes.length >= 255)
        {
            msgBytes[ret] = (byte)0XFF;
            System.arraycopy(passwordCurrentBytes,0,msgBytes,ret+1,255);
            ret+=256;
        }
        else
        {
            msgBytes[ret] = (byte)passwordCurrentBytes.length;
            ret=ret+1;
            System.arraycopy(passwordCurrentBytes,0,msgBytes,ret,passwordCurrentBytes.length);
            ret+=passwordCurrentBytes.length;
        }

        //将要更改的新密码
        if(passwordNewBytes.length >= 255)
        {
            msgBytes[ret] = (byte)0XFF;
            System.arraycopy(passwordNewBytes,0,msgBytes,ret+1,255);
            ret+=256;
        }
        else
        {
            msgBytes[ret] = (byte)passwordNewBytes.length;
            System.arraycopy(passwordNewBytes,0,msgBytes,ret+1,passwordNewBytes.length);
            ret+=passwordNewBytes.length;
        }

        return msgBytes;
    }
}
