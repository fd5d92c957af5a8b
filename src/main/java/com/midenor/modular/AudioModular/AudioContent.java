/*
 * Holds an ordered queue of OneAudioContent items and hands out the first unfinished one; an item
 * stays at the head while a caller works through it and is dropped only once it reports finished.
 */
package com.midenor.modular.AudioModular;

import java.util.ArrayList;
import java.util.List;

public class AudioContent
{
    private List<OneAudioContent> _contents;

    public AudioContent()
    {
        _contents = new ArrayList<OneAudioContent>();

    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes made through either
     * reference are shared.
     */
    public AudioContent(List<OneAudioContent> contents)
    {
        _contents = new ArrayList<OneAudioContent>();
        _contents = contents;
    }

    public void SetContent(List<OneAudioContent> contents)
    {
        _contents = contents;
    }

    /**
     * Only the first item gets the begin delay, and only the last item gets the end delay below;
     * an empty list is left unchanged.
     */
    public void SetBeginDelay(int begindelay)
    {
        if(_contents.size() > 0)
        {
            _contents.get(0).BeginDelayTime = begindelay;
        }
    }

    public void SetEndDelay(int enddelay)
    {
        if(_contents.size() > 0)
        {
            _contents.get(_contents.size()-1).EndDelayTime = enddelay;
        }
    }

    public void AddContent(OneAudioContent content)
    {
        if(_contents != null && content != null)
        {
           _contents.add(content) ;
        }
    }

    /**
     * Pops null and finished entries off the front until an unfinished one turns up, which is
     * returned without removal; e.g. [finished, null, A] leaves [A] and returns A, and an emptied
     * list yields null.
     */
    public OneAudioContent GetNextContent()
    {
        if(_contents == null ) return null;
        while(_contents.size() > 0)
        {
            if(_contents.get(0) == null) _contents.remove(0);
            else
            {
                if(!_contents.get(0).IsContentFinished())
                {
                   return _contents.get(0);
                }
                else
                {
                    _contents.remove(0);
                }

            }
        }
        return null;
    }
}
