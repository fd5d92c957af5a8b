/*
 * Converts a request for one slice of a named resource to and from bytes. The layout is a type
 * byte, an 8-byte user id, a length-prefixed password, platform and resource type bytes, a
 * length-prefixed resource name, then two 4-byte ints for slice size and slice index. Both strings
 * vary in length, so FromBytes and ToBytes carry a running index. Every field after the password
 * sits at an offset that depends on the earlier string lengths.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class DownloadBreakResourceRequestMsg implements INetMsgSerialize {
    public long UserId = 0;// this user id
    public String Password = "";// the user's password
    public PlatformEnum Platform = PlatformEnum.Unknow; // this platform
    public ResourceTypeEnum ResourceType = ResourceTypeEnum.Unknown;// this resource type
    public String ResourceName = ""; // this resource name
    public int OneCutSize = 0;// size of one cut;
    public int CurrentCutIndex = 0;// the big text will be cut in many small cuts, this is the index of the cut needed
    

    public static DownloadBreakResourceRequestMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // 21 is the size with both strings empty: 1 + 8 + 1 + 1 + 1 + 1 + 4 + 4.
        if (bytes.length < 21) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.DownloadBreakResourceRequest.GetValue()) {
            return null;
        }
        
        // Parsing relies on the catch below: an out-of-range read, for example of a length or
        // platform byte past the end of the array, makes FromBytes return null.
        try {
            DownloadBreakResourceRequestMsg resMsg = new DownloadBreakResourceRequestMsg();
            resMsg.UserId = Tools.GetLengthLongForm(bytes, 1);
            int index = 9;
            // A length byte of zero means no text follows, so only the prefix itself is skipped.
            // Lengths are read through & 0xFF so a byte such as 0xC8 counts as 200, not -56.
            if (bytes[index] != 0) {
                resMsg.Password = Tools.ByteArrayToString(bytes, index + 1, bytes[index] & 0xFF);
                index += (bytes[index] & 0xFF) + 1;
            } else {
                index += 1;
            }
            
            for (PlatformEnum p : PlatformEnum.values()) {
                if (p.GetValue() == bytes[index]) {
                    resMsg.Platform = p;
                    break;
                }
            }

            // The resource type is the byte right after platform; both are consumed together by
            // the index += 2 below.
            resMsg.ResourceType = ResourceMsg.GetResType(bytes[index + 1]);
            index += 2;
            if (bytes[index] != 0) {
                resMsg.ResourceName = Tools.ByteArrayToString(bytes, index + 1, bytes[index] & 0xFF);
                index += (bytes[index] & 0xFF) + 1;
            } else {
                index += 1;
            }
            
            resMsg.OneCutSize = Tools.GetLengthIntForm(bytes, index);
            resMsg.CurrentCutIndex = Tools.GetLengthIntForm(bytes, index + 4);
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
        if (this.ResourceName != null && !this.ResourceName.isEmpty()) {
            resNameBytes = Tools.StringToByteArray(this.ResourceName);
        }
        
        // Strings are capped at 255 bytes so their length fits in one prefix byte; for example a
        // 300-byte password adds 255 to the base of 21.
        int len = 21;
        if (pwdBytes != null) {
            len += pwdBytes.length >= 255 ? 255 : pwdBytes.length;
        }
        if (resNameBytes != null) {
            len += resNameBytes.length >= 255 ? 255 : resNameBytes.length;
        }

        byte[] bytes = new byte[len];
        bytes[0] = (byte) NetMessageTypeEnum.DownloadBreakResourceRequest.GetValue();
        Tools.FillLengthBytes(this.UserId, bytes, 1, 8);
        int index = 9;
        if (pwdBytes != null) {
            if (pwdBytes.length >= 255) {
                // -1 is stored as 0xFF, which the reader's & 0xFF turns back into 255, the number
                // of bytes copied here.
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
            if (resNameBytes.length >= 255) {
                bytes[index] = -1;
                System.arraycopy(resNameBytes, 0, bytes, index + 1, 255);
                index += 256;
            } else {
                bytes[index] = (byte)resNameBytes.length;
                System.arraycopy(resNameBytes, 0, bytes, index + 1, resNameBytes.length);
                index += 1 + resNameBytes.length;
            }
        } else {
            bytes[index] = 0;
            index += 1;
        }
        Tools.FillLengthBytes(this.OneCutSize, bytes, index, 4);
        Tools.FillLengthBytes(this.CurrentCutIndex, bytes, index + 4, 4);
        return bytes;
    }
}
