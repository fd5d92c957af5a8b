/*
 * Keyed registry of speech-result listeners. add stores one listener per non-empty key, replacing
 * any earlier one, and notifyListeners passes a text value to every listener. All methods
 * synchronize on the instance, so adds and removes never overlap a notification.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class AsrEvent {
    private HashMap<String, OnAsrListener> repository;

    public AsrEvent()
    {
        repository=new HashMap<String, OnAsrListener>();
    }

    public synchronized void add(String key, OnAsrListener item)
    {
        // Null or empty keys are ignored. A null listener is stored but skipped when notifying.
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

    public synchronized void notifyListeners(String value)
    {
        if(repository.size()<=0) return;
        int len= repository.size();
        // Copying to an array first means a listener that adds or removes from the same thread
        // changes only later rounds. Call order follows the HashMap, not the order of adds.
        OnAsrListener[] listeners=new OnAsrListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]==null) continue;
            // A listener that throws is skipped and the rest still run.
            try {
                listeners[i].onResult(value);
            }catch (Exception e)
            {

            }
        }
    }

    public synchronized void removeAllListener()
    {
        repository.clear();
    }

}
