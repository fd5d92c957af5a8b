/*
 * Converts a kick-offline notice to and from a fixed 18-byte packet: a type byte, an 8-byte user
 * id, an 8-byte connection id and a platform byte at offset 17.
 */
package com.midenor.net.message;

import com.midenor.tools.Tools;

public class KickOfflineMsg implements INetMsgSerialize {
    public long UserId = 0;// the user id
    public long ConnectId = 0; // the connection id
    public PlatformEnum Platform = PlatformEnum.Unknow;// this platform

    public static KickOfflineMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // 18 is 1 + 8 + 8 + 1; extra trailing bytes are ignored.
        if (bytes.length < 18) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.KickOffline.GetValue()) {
            return null;
        }
        
        try {
            KickOfflineMsg resMsg = new KickOfflineMsg();
            resMsg.UserId = Tools.GetLengthLongForm(bytes, 1);
            resMsg.ConnectId = Tools.GetLengthLongForm(bytes, 9);
            // Platform is read from the last fixed byte, 17, which ToBytes writes after both
            // 8-byte ids.
            resMsg.Platform = PlatformEnum.BuildFrom(bytes[17]);
            return resMsg;
        } catch(Exception ex) {
            return null;
        }
    }

    @Override 
    public byte[] ToBytes() {
        byte[] bytes = new byte[18];
        bytes[0] = (byte) NetMessageTypeEnum.KickOffline.GetValue();
        Tools.FillLengthBytes(this.UserId, bytes, 1, 8);
        Tools.FillLengthBytes(this.ConnectId, bytes, 9, 8);
        bytes[17] = (byte) this.Platform.GetValue();
        return bytes;
    }
}
