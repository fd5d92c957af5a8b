package com.midenor.net.message;

/**
 * message interface, used to serialize to net bytes
 */
public interface INetMsgSerialize {
    /**
     * Every message here puts its type value in byte 0, and the matching FromBytes rejects any
     * other first byte.
     */
    byte[] ToBytes();
}
