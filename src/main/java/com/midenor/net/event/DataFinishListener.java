/*
 * Callback interface that DataFinishEvent calls once per notification.
 */
package com.midenor.net.event;

import java.util.EventListener;

//定义数据传递已经完成的事件接口
public interface DataFinishListener  extends EventListener{
    public void procEvent(DataFinishArgs args);
}
