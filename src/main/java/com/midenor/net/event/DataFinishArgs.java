/*
 * Event object that hands the bytes of a finished transfer to DataFinishListener handlers.
 */
package com.midenor.net.event;

import java.util.EventObject;

//数据传递已经完成  事件传递的对象类
public class DataFinishArgs extends EventObject {
    //重要数据，程序接收完毕（或上传完毕）之后的字节保存
    public byte[] Data = null;

    public DataFinishArgs(Object source) {
        super(source);
    }

    /**
     * The given array reference is stored as is, not copied.
     */
    public DataFinishArgs(Object source, byte[] rightData) {
        super(source);
        Data = rightData;
    }
}
