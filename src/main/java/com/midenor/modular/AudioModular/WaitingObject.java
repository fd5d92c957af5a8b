/*
 * Measures a wait in milliseconds from the last SetWaitTime call; an object not marked as used
 * always reports the wait as over.
 */
package com.midenor.modular.AudioModular;

public class WaitingObject
{
    private int _waitTime = 0;
    private long _beginTime = 0;
    private boolean _isUsed = false;

    public WaitingObject()
    {
       _beginTime = System.currentTimeMillis();
        _isUsed = false;
    }

    public void SetWaitTime(int waitTime)
    {
        _waitTime = waitTime;
        _beginTime = System.currentTimeMillis();
    }

    public boolean IsOverWaitTime()
    {
        if (!_isUsed) return true;
        long currentTime = System.currentTimeMillis();
        long detaTime = currentTime - _beginTime;

        // E.g. SetWaitTime(500) at 1000 ms: a check at 1400 gives false, and a check at 1500 gives
        // true.
        if(detaTime >= _waitTime)
        {
           return true;
        }

        return false;
    }

    public boolean IsUsed()
    {
        return _isUsed;
    }

    public void  SetIsUsed(boolean isUsed)
    {
        _isUsed = isUsed;
    }
}
