/*
 * Keyed registry of general-purpose listeners. Each non-empty key holds one listener, and
 * notifyListeners forwards any object to each one through procOnClickEvent. Methods are
 * synchronized on the instance, so callbacks run while its lock is held.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class CommonEvent {
    private HashMap<String, OnCommonListener> repository;

    public CommonEvent()
    {
        repository=new HashMap<String, OnCommonListener>();
    }

    public synchronized void add(String key, OnCommonListener item)
    {
        // Null or empty keys are ignored; re-adding a key swaps in the new listener.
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
        // Copying the values first means listeners may add or remove entries from the same thread
        // without disturbing the loop.
        OnCommonListener[] listeners=new OnCommonListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                // Null entries are skipped, and an exception from one listener does not stop the
                // others.
                try{
                    listeners[i].procOnClickEvent(obj);
                }catch (Exception e){

                }
            }
        }
    }

    public synchronized void removeAllListener()
    {
        repository.clear();
    }

}
