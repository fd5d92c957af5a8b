/*
 * Keyed registry of picture-editing listeners with four separate notifications: init, confirmed,
 * restore and exit. Each non-empty key maps to one listener. Each notify method snapshots the
 * stored listeners and calls the matching callback on each, in HashMap order. Every method is
 * synchronized on the instance, so a notification and an add or remove from another thread never
 * overlap. Which notification comes first is up to the caller; this class enforces no order.
 */
package com.midenor.ui.listener;

import java.util.HashMap;

public class EditPictureEvent {
    private HashMap<String, OnEditPictureListener> repository;

    public EditPictureEvent()
    {
        repository=new HashMap<String, OnEditPictureListener>();
    }

    public synchronized void add(String key, OnEditPictureListener item)
    {
        // Null or empty keys are ignored. Adding under an existing key replaces the listener, and
        // a null listener is kept but skipped when notifying.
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
     * Calls procInitPicEvent on each listener; an empty registry returns at once.
     */
    public synchronized  void notifyOnInitPicListeners(){
        if(repository.size()<=0) return;
        int len= repository.size();
        OnEditPictureListener[] listeners=new OnEditPictureListener[len];
        // The copied array fixes the set of listeners for this round, even if one of them adds or
        // removes entries.
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                // A listener that throws is skipped and the loop continues, the same as in the
                // other three notifications.
                try{
                    listeners[i].procInitPicEvent();
                }
                catch (Exception e){

                }
            }
        }

    }

    /**
     * Calls procConfirmedEvent on each stored listener.
     */
    public synchronized  void notifyConfirmedListeners()
    {
        if(repository.size()<=0) return;
        int len= repository.size();
        OnEditPictureListener[] listeners=new OnEditPictureListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                try{
                    listeners[i].procConfirmedEvent();
                }
                catch (Exception e){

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
        OnEditPictureListener[] listeners=new OnEditPictureListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                try{
                    listeners[i].procRestoreEvent();
                }
                catch (Exception e){

                }
            }
        }
    }

    /**
     * Calls procExit on each stored listener. Entries stay registered afterwards; only remove or
     * removeAllListener drops them.
     */
    public synchronized void notifyExitListeners()
    {
        if(repository.size()<=0) return;
        int len= repository.size();
        OnEditPictureListener[] listeners=new OnEditPictureListener[len];
        repository.values().toArray(listeners);

        for(int i=0;i<len;i++)
        {
            if(listeners[i]!=null)
            {
                try{
                    listeners[i].procExit();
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
