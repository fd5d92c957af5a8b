/*
 * Converts a log-in reply to and from bytes. The packet holds a type byte, a success flag byte, an
 * 8-byte user id and an 8-byte connection id, then a length-prefixed error text, a platform byte
 * and a message index. The error text is the only variable field, so the platform and index sit
 * right after it.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class LogInResponseMsg implements INetMsgSerialize {
    public boolean IsSuccessful = false;// is log in successful
    public long UserId = 0;// this user id
    public long ConnectId = 0; // the connection id
    public String ErrorMsg = "";// error msg if there is error
    public PlatformEnum Platform = PlatformEnum.Unknow;// this platform
    public byte MsgIndex = 0;// index of the message

    public static LogInResponseMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // 21 is the size with no error text: 1 + 1 + 8 + 8 + 1 + 1 + 1.
        if (bytes.length < 21) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.LogInResponse.GetValue()) {
            return null;
        }
        
        try {
            LogInResponseMsg resMsg = new LogInResponseMsg();
            // Only the value 1 means success; 0 or any other byte reads as false.
            resMsg.IsSuccessful = bytes[1] == 1;
            resMsg.UserId = Tools.GetLengthLongForm(bytes, 2);
            resMsg.ConnectId = Tools.GetLengthLongForm(bytes, 10);
            int index = 18;
            if ((bytes[index] & 0xFF) > 0) {
                resMsg.ErrorMsg = Tools.ByteArrayToString(bytes, index + 1, bytes[index] & 0xFF);
                index += (bytes[index] & 0xFF) + 1;
            } else {
                index += 1;
            }
            resMsg.Platform = PlatformEnum.BuildFrom(bytes[index]);
            // The index is kept as a signed byte, exactly as ToBytes wrote it.
            resMsg.MsgIndex = bytes[index + 1];
            return resMsg;
        } catch(Exception ex) {
            return null;
        }
    }

    @Override
    public byte[] ToBytes() {
        byte[] errorBytes = null;
        if (this.ErrorMsg != null && !this.ErrorMsg.isEmpty()) {
            errorBytes = Tools.StringToByteArray(this.ErrorMsg);
        }
        
        // An error text of 300 bytes is cut to 255, giving 21 + 255 = 276 bytes in total.
        int len = 21;
        if (errorBytes != null) {
            len += errorBytes.length >= 255 ? 255 : errorBytes.length;
        }
        byte[] bytes = new byte[len];
        bytes[0] = (byte) NetMessageTypeEnum.LogInResponse.GetValue();
        bytes[1] = (byte) (this.IsSuccessful ? 1 : 0);
        Tools.FillLengthBytes(this.UserId, bytes, 2, 8);
        Tools.FillLengthBytes(this.ConnectId, bytes, 10, 8);
        int index = 18;
        if (errorBytes != null) {
            if (errorBytes.length >= 255) {
                bytes[index] = -1;
                System.arraycopy(errorBytes, 0, bytes, index + 1, 255);
                index += 256;
            } else {
                bytes[index] = (byte)errorBytes.length;
                System.arraycopy(errorBytes, 0, bytes, index + 1, errorBytes.length);
                index += 1 + errorBytes.length;
            }
        } else {
            // An absent error still takes one zero length byte, which FromBytes reads as no text.
            bytes[index] = 0;
            index += 1;
        }
        
        bytes[index] = (byte) this.Platform.GetValue();
        bytes[index + 1] = (byte) this.MsgIndex;
        return bytes;
    }
}
