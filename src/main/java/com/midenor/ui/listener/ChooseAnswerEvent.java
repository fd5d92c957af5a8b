/*
 * Keyed registry of answer-choice listeners. Each non-empty key holds one listener, and
 * notifyListeners gives every listener a value string together with a data object. Each method is
 * synchronized on the instance, so listeners run while the lock is held. Java locks are reentrant,
 * so a listener may still add or remove on the same thread.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class ChooseAnswerEvent {
    private HashMap<String, OnChooseAnswerListener> repository;

    public ChooseAnswerEvent()
    {
        repository=new HashMap<String, OnChooseAnswerListener>();
    }

    public synchronized void add(String key, OnChooseAnswerListener item)
    {
        // Null or empty keys are ignored; an existing entry for the key is dropped so the new
        // listener takes its place.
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

    public synchronized void notifyListeners(String value,Object data)
    {
        if(repository.size()<=0) return;
        int len= repository.size();
        // Snapshot of the listeners, so changes made during the loop apply only to the next
        // notification.
        OnChooseAnswerListener[] listeners=new OnChooseAnswerListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                // A throwing listener does not stop the others.
                try{
                    listeners[i].procChooseEvent(value,data);
                }
                catch (Exception e){

                }
            }
        }
    }

    public synchronized void removeAllListener()
    {
        repository.clear();
    }

}
