/*
 * Converts a password-recovery request carrying a user name to and from bytes: a type byte, a
 * one-byte name length, then at most 255 bytes of name.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class FindPasswordRequestMsg implements INetMsgSerialize {
    public String UserName = "";// this user name

    public static FindPasswordRequestMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length < 2) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.FindPasswordRequest.GetValue()) {
            return null;
        }
        
        try {
            FindPasswordRequestMsg resMsg = new FindPasswordRequestMsg();
            // A zero length byte leaves UserName as "", so a 2-byte packet parses as a request
            // with no name.
            if ((bytes[1] & 0xFF) > 0) {
                resMsg.UserName = Tools.ByteArrayToString(bytes, 2, bytes[1] & 0xFF);
            }
            return resMsg;
        } catch(Exception ex) {
            return null;
        }
    }

    @Override 
    public byte[] ToBytes() {
        // Unlike FromBytes, serializing refuses an empty or null name and returns null, so callers
        // must check the result before sending.
        if (this.UserName == null || this.UserName.isEmpty()) {
            return null;
        }

        byte[] stringBytes = Tools.StringToByteArray(this.UserName);
        byte[] bytes = new byte[stringBytes.length >= 255 ? 257 : 2 + stringBytes.length];
        bytes[0] = (byte) NetMessageTypeEnum.FindPasswordRequest.GetValue();
        if (stringBytes.length >= 255) {
            bytes[1] = -1;
            System.arraycopy(stringBytes, 0, bytes, 2, 255);
        } else {
            bytes[1] = (byte)stringBytes.length;
            System.arraycopy(stringBytes, 0, bytes, 2, stringBytes.length);
        }
        return bytes;
    }
}
