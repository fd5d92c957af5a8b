/*
 * Represents a heartbeat request, a message made of the single type byte with nothing else to
 * parse or write.
 */
package com.midenor.net.message;

public class HeartBeatRequestMsg implements INetMsgSerialize {
    public static HeartBeatRequestMsg FromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // The length must be exactly 1, not just at least 1, so any trailing byte rejects the
        // message.
        if (bytes.length != 1) {
            return null;
        }
        if (bytes[0] != (byte) NetMessageTypeEnum.HeartBeatRequest.GetValue()) {
            return null;
        }
        
        return new HeartBeatRequestMsg();
    }

    @Override
    public byte[] ToBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) NetMessageTypeEnum.HeartBeatRequest.GetValue();
        return bytes;
    }
}
