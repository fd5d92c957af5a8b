/*
 * Converts a request for one or more resources to and from bytes. After a type byte and an 8-byte
 * user id come a length-prefixed password, a platform byte and a resource type byte. The resource
 * names, joined by "|", fill the rest of the packet with no length prefix. ResourceNames splits
 * that joined text back into separate names, so a name containing "|" comes back as two names.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

import java.util.regex.Pattern;

public class DownloadResourceRequestMsg implements INetMsgSerialize {
    public static String Seperator = "|";
    public long UserId = 0;// this user id
    public String Password = "";// the user's password
    public PlatformEnum Platform = PlatformEnum.Unknow; // this platform
    public ResourceTypeEnum ResourceType = ResourceTypeEnum.Unknown;// this resource type
    public String ResourceNameString = ""; // this resource string, seperate by | mark.
    public String[] ResourceNames() {
        if (this.ResourceNameString != null && !this.ResourceNameString.isEmpty()) {
            // Pattern.quote is needed because | is the regex alternation sign; unquoted, split
            // would break between every character. For example "a|b" gives ["a", "b"], while null
            // or empty text gives null rather than an empty array.
            return this.ResourceNameString.split(Pattern.quote(Seperator));
        }
        return null;
    }

    public static DownloadResourceRequestMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // 12 is the size with no password and no names: 1 + 8 + 1 + 1 + 1.
        if (bytes.length < 12) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.DownloadResourceRequest.GetValue()) {
            return null;
        }
        
        try {
            DownloadResourceRequestMsg resMsg = new DownloadResourceRequestMsg();
            resMsg.UserId = Tools.GetLengthLongForm(bytes, 1);
            int index = 9;
            if ((bytes[index] & 0xFF) > 0) {
                resMsg.Password = Tools.ByteArrayToString(bytes, index + 1, bytes[index] & 0xFF);
                index += (bytes[index] & 0xFF) + 1;
            } else {
                index += 1;
            }
            resMsg.Platform = PlatformEnum.BuildFrom(bytes[index]);
            resMsg.ResourceType = ResourceMsg.GetResType(bytes[index + 1]);
            // Everything after the two fixed bytes is the name text, since it is the last field
            // and carries no length of its own; an empty tail leaves ResourceNameString as "".
            if (bytes.length - (index + 2) > 0) {
                resMsg.ResourceNameString = Tools.ByteArrayToString(bytes, index + 2, bytes.length - (index + 2));
            }
            return resMsg;
        } catch(Exception ex) {
            return null;
        }
    }

    @Override 
    public byte[] ToBytes() {
        byte[] pwdBytes = null;
        if (this.Password != null && !this.Password.isEmpty()) {
            pwdBytes = Tools.StringToByteArray(this.Password);
        }
        byte[] resNameBytes = null;
        if (this.ResourceNameString != null && !this.ResourceNameString.isEmpty()) {
            resNameBytes = Tools.StringToByteArray(this.ResourceNameString);
        }
        
        int len = 12;
        if (pwdBytes != null) {
            len += pwdBytes.length >= 255 ? 255 : pwdBytes.length;
        }
        if (resNameBytes != null) {
            // The names are not capped at 255 like the password, because their length is implied
            // by the packet end rather than stored in a byte.
            len += resNameBytes.length;
        }

        byte[] bytes = new byte[len];
        bytes[0] = (byte) NetMessageTypeEnum.DownloadResourceRequest.GetValue();
        Tools.FillLengthBytes(this.UserId, bytes, 1, 8);
        int index = 9;
        if (pwdBytes != null) {
            if (pwdBytes.length >= 255) {
                bytes[index] = -1;
                System.arraycopy(pwdBytes, 0, bytes, 10, 255);
                index += 256;
            } else {
                bytes[index] = (byte)pwdBytes.length;
                System.arraycopy(pwdBytes, 0, bytes, 10, pwdBytes.length);
                index += 1 + pwdBytes.length;
            }
        } else {
            index += 1;
        }
        
        bytes[index] = (byte) this.Platform.GetValue();
        bytes[index + 1] = (byte) this.ResourceType.GetValue();
        index += 2;
        if (resNameBytes != null) {
            System.arraycopy(resNameBytes, 0, bytes, index, resNameBytes.length);
            index += resNameBytes.length;
        }
        return bytes;
    }
}
