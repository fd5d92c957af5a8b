/*
 * Keyed registry of text-editing listeners with four notifications: init, confirmed, restore and
 * exit. Each non-empty key holds one listener, replacing any earlier one. Each notify method
 * copies the stored listeners to an array and calls the matching callback on each, in HashMap
 * order. All methods are synchronized on the instance, and a listener that throws does not stop
 * the others.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class EditTextEvent {
    private HashMap<String, OnEditTextListener> repository;

    public EditTextEvent()
    {
        repository=new HashMap<String, OnEditTextListener>();
    }

    public synchronized void add(String key, OnEditTextListener item)
    {
        // Null or empty keys are ignored; a null listener is stored but skipped when notifying.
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

    /**
     * Calls procInitTextEvent on each listener; does nothing when none are registered.
     */
    public synchronized  void notifyOnInitTextListeners(){
        if(repository.size()<=0) return;
        int len= repository.size();
        // The snapshot means adds or removes made by a listener on this thread apply only to later
        // notifications.
        OnEditTextListener[] listeners=new OnEditTextListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                try{
                    listeners[i].procInitTextEvent();
                }catch (Exception e){

                }
            }
        }

    }

    /**
     * Calls procConfirmedEvent on each stored listener.
     */
    public synchronized  void notifyConfirmedListeners(){
        if(repository.size()<=0) return;
        int len= repository.size();
        OnEditTextListener[] listeners=new OnEditTextListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                try{
                    listeners[i].procConfirmedEvent();
                }catch (Exception e){

                }
            }
        }

    }

    /**
     * Calls procRestoreEvent on each stored listener.
     */
    public synchronized  void notifyRestoreListeners(){
        if(repository.size()<=0) return;
        int len= repository.size();
        OnEditTextListener[] listeners=new OnEditTextListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                try{
                    listeners[i].procRestoreEvent();
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Calls procExit on each listener. The try block is the body of the null check, so null
     * entries are skipped here as well.
     */
    public synchronized  void notifyExitListeners(){
        if(repository.size()<=0) return;
        int len= repository.size();
        OnEditTextListener[] listeners=new OnEditTextListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
                try{
                    listeners[i].procExit();
                }catch (Exception e){

                }
        }
    }

    /**
     * Drops every listener. Safe to call from inside a callback on the same thread, because the
     * current round works from its own copy.
     */
    public synchronized void removeAllListener()
    {
        repository.clear();
    }

}
