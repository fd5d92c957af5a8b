/*
 * Callback interface that DataProcessingEvent calls with each progress update.
 */
package com.midenor.net.event;

import java.util.EventListener;

//定义数据传递中的事件接口
public interface DataProcessingListener  extends EventListener{
    public void procEvent(DataProcessingArgs args);
}
