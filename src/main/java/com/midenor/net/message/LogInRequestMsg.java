/*
 * Converts a log-in request to and from bytes: a type byte, a length-prefixed user name, a
 * length-prefixed password, a platform byte and a one-byte message index set by the client. The
 * two strings shift the position of the trailing bytes, so both methods walk a running index
 * through the packet.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class LogInRequestMsg implements INetMsgSerialize {
    public String UserName = "";// name
    public String Password = "";// the password
    public PlatformEnum Platform = PlatformEnum.Unknow; // this platform
    public byte MsgIndex = 0;// index of this request message, set by the client

    public static LogInRequestMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // 5 is the size with both strings empty: type, two length bytes, platform and message
        // index.
        if (bytes.length < 5) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.LogInRequest.GetValue()) {
            return null;
        }
        
        try {
            LogInRequestMsg resMsg = new LogInRequestMsg();
            int index = 1;
            // A zero length skips one byte and keeps the "" default. For example, a name length of
            // 3 moves index from 1 to 5, where the password length byte sits.
            if ((bytes[index] & 0xFF) > 0) {
                resMsg.UserName = Tools.ByteArrayToString(bytes, index + 1, bytes[index] & 0xFF);
                index += (bytes[index] & 0xFF) + 1;
            } else {
                index += 1;
            }
            if ((bytes[index] & 0xFF) > 0) {
                resMsg.Password = Tools.ByteArrayToString(bytes, index + 1, bytes[index] & 0xFF);
                index += (bytes[index] & 0xFF) + 1;
            } else {
                index += 1;
            }
            
            resMsg.Platform = PlatformEnum.BuildFrom(bytes[index]);
            // The message index is copied raw as a signed byte, so values above 127 read back
            // negative but round-trip unchanged.
            resMsg.MsgIndex = bytes[index + 1];
            return resMsg;
        } catch(Exception ex) {
            return null;
        }
    }

    @Override
    public byte[] ToBytes() {
        // Both strings are required when sending even though FromBytes accepts empty ones; either
        // one missing makes the method return null.
        if (this.UserName == null || this.UserName.isEmpty()) {
            return null;
        }
        if (this.Password == null || this.Password.isEmpty()) {
            return null;
        }
        byte[] nameBytes = Tools.StringToByteArray(this.UserName);
        byte[] pwdBytes = Tools.StringToByteArray(this.Password);
        
        // Each string adds its byte length, capped at 255, to the base of 5; a 10-byte name and a
        // 300-byte password give 5 + 10 + 255 = 270.
        int len = 5 + (nameBytes.length >= 255 ? 255 : nameBytes.length);
        len += pwdBytes.length >= 255 ? 255 : pwdBytes.length;
        byte[] bytes = new byte[len];
        bytes[0] = (byte) NetMessageTypeEnum.LogInRequest.GetValue();
        int index = 1;
        if (nameBytes.length >= 255) {
            bytes[index] = -1;
            System.arraycopy(nameBytes, 0, bytes, index + 1, 255);
            index += 256;
        } else {
            bytes[index] = (byte)nameBytes.length;
            System.arraycopy(nameBytes, 0, bytes, index + 1, nameBytes.length);
            index += 1 + nameBytes.length;
        }
        if (pwdBytes.length >= 255) {
            bytes[index] = -1;
            System.arraycopy(pwdBytes, 0, bytes, index + 1, 255);
            index += 256;
        } else {
            bytes[index] = (byte)pwdBytes.length;
            System.arraycopy(pwdBytes, 0, bytes, index + 1, pwdBytes.length);
            index += 1 + pwdBytes.length;
        }
        bytes[index] = (byte) this.Platform.GetValue();
        bytes[index + 1] = (byte) this.MsgIndex;
        return bytes;
    }
}
