/*
 * Keyed registry of click listeners. add keeps one listener per non-empty key, and notifyListeners
 * passes an arbitrary object to each one. All methods lock the instance, so a notification runs to
 * the end before another add or remove from a different thread can proceed.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class ClickEvent {
    private HashMap<String, OnClickListener> repository;

    public ClickEvent()
    {
        repository=new HashMap<String, OnClickListener>();
    }

    public synchronized void add(String key,OnClickListener item)
    {
        // Null or empty keys are ignored; a repeated key replaces the earlier listener.
        if(key==null || key.isEmpty()) return;
        if(repository.containsKey(key))
            repository.remove(key);
        repository.put(key,item);
    }

    public synchronized void remove(String key)
    {
        if(key==null || key.isEmpty()) return;
        if(repository.containsKey(key))
        {
            repository.remove(key);
        }
    }

    public synchronized void notifyListeners(Object obj)
    {
        if(repository.size()<=0) return;
        int len= repository.size();
        // The array snapshot fixes who is called this round; the order is HashMap order.
        OnClickListener[] listeners=new OnClickListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]==null) continue;

            // Exceptions are caught per listener so one failure does not stop the rest.
            try{
                listeners[i].procOnClickEvent( obj);
            }
            catch (Exception e)
            {

            }
        }
    }

    public synchronized void removeAllListener()
    {
        repository.clear();
    }
}
