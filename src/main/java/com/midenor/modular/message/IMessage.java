/*
 * Exposes a message's integer type code and its untyped parameter.
 */
package com.midenor.modular.message;

public interface IMessage {
    int GetMessageType();
    Object GetMessageParam();
}
