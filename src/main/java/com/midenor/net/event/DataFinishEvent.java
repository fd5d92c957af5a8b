/*
 * Keeps DataFinishListener handlers under string keys and, on notifyListeners, calls every stored
 * handler with the same DataFinishArgs. All three methods synchronize on the instance, so adding,
 * removing and notifying never interleave.
 */
package com.midenor.net.event;

import java.util.HashMap;

/**
 * 资源传输接收完成事件处理
 */
public class DataFinishEvent
{
    /*
        保存主事件的容器，事件ID为索引
     */
    private HashMap<String,DataFinishListener> repository;

    public DataFinishEvent()
    {
        this.repository = new HashMap<String,DataFinishListener> ();
    }

    /**
     * 把传入的事件处理，加入主事件处理的容器中
     * @param key 主事件处理器ID
     * @param listener 处理一个事件的函数
     */
    public synchronized void add(String key,DataFinishListener listener)
    {
        // Null or empty keys are ignored. A key already present has its listener replaced, so each
        // key holds one listener. A null listener may be stored; it is skipped when notifying.
        if(key==null || key.isEmpty())
        {
            return;
        }

        if(this.repository.containsKey(key))
        {
            this.repository.remove(key);
        }
        this.repository.put(key,listener);
    }

    /**
     * 把传入的事件处理移除
     * @param key 主事件处理器ID
     */
    public synchronized void remove(String key)
    {
        if(key==null || key.isEmpty())
        {
            return;
        }

        if(this.repository.containsKey(key))
        {
            this.repository.remove(key);
        }
    }

    /*
        主事件处理器，将该主事件（粘包事件或数据传递完成事件）的所有监听者都触发事件处理函数
        @param args 要传递的对象参数
     */
    public synchronized void notifyListeners(DataFinishArgs args)
    {
        if(this.repository.size()<=0)
        {
            return;
        }
        //获取当前主事件处理器的监听总数
        int listenerSum = this.repository.size();
        //从IMAP中抽出所欲函数事件到临时数组中
        DataFinishListener[] arrListeners =  new DataFinishListener[listenerSum];
        // The listeners are copied into an array and called in HashMap iteration order, which need
        // not match the order they were added in.
        this.repository.values().toArray(arrListeners);
        //按次序触发主事件的监听处理事件
        DataFinishListener listener = null;
        for(int i=0;i<listenerSum;i++)
        {
            listener = arrListeners[i];
            if(listener!=null)
            {
                // Each handler runs while this object's lock is held, so a handler that blocks
                // also holds up add and remove on other threads. Exceptions from a handler are
                // swallowed so the later handlers still run.
                try
                {
                    //触发响应时间    procEvent是自定义需要实现的接口类型
                    listener.procEvent(args);
                }
                //在此处忽略异常的发生，不影响剩余的主事件处理器监听处理事件的触发
                catch(Exception e){}
            }
        }
    }
}
