/*
 * Represents a heartbeat reply as a single type byte, mirroring HeartBeatRequestMsg but with the
 * HeartBeatReponse type value.
 */
package com.midenor.net.message;

public class HeartBeatResponseMsg implements INetMsgSerialize {
    public static HeartBeatResponseMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Exactly one byte is accepted; a longer buffer returns null even if its first byte
        // matches.
        if (bytes.length != 1) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.HeartBeatReponse.GetValue()) {
            return null;
        }
        
        return new HeartBeatResponseMsg();
    }

    @Override
    public byte[] ToBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) NetMessageTypeEnum.HeartBeatReponse.GetValue();
        return bytes;
    }
}
