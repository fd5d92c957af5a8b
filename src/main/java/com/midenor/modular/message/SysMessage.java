/*
 * Holds a message type code and a parameter object given at construction; the fields are private
 * and have no setters, so both stay fixed for the message's lifetime.
 */
package com.midenor.modular.message;

public class SysMessage implements IMessage {

    private int _messageType;
    private Object _param;

    public SysMessage(int messageType,Object param){
        _messageType = messageType;
        _param = param;
    }

    @Override
    public int GetMessageType() {
        return _messageType;
    }

    @Override
    public Object GetMessageParam() {
        return _param;
    }

}
