/*
 * Keyed registry of listeners told when a study unit is chosen. add keeps one listener per
 * non-empty key, replacing any earlier one. notifyListeners hands the chosen OneStudyUnitInfo,
 * possibly null, to each stored listener in HashMap order rather than the order they were added.
 */
package com.midenor.ui.listener;

import com.midenor.dictionary.OneStudyUnitInfo;

import java.util.HashMap;

public class ChooseStudyUnitEvent {
    private HashMap<String, OnChooseStudyUnitListener> repository;

    public ChooseStudyUnitEvent()
    {
        repository=new HashMap<String, OnChooseStudyUnitListener>();
    }

    public synchronized void add(String key, OnChooseStudyUnitListener item)
    {
        // Null or empty keys are ignored. A null listener may be stored; notifying skips it.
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

    public synchronized void notifyListeners(OneStudyUnitInfo value)
    {
        if(repository.size()<=0) return;
        int len= repository.size();
        // Listeners are copied out before calling them, so adds or removes made by a listener on
        // this thread don't disturb the loop.
        OnChooseStudyUnitListener[] listeners=new OnChooseStudyUnitListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                // Exceptions from one listener are caught so the rest still receive the unit.
                try{
                    listeners[i].procEvent(value);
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
