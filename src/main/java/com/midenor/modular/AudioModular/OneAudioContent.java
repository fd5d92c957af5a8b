/*
 * Describes one playback item: the text to speak, an optional audio file, how many times to read
 * it, and delays before, between and after readings. A player counts these down or clears them as
 * it proceeds. IsContentFinished turns true once the repeats, begin delay and end delay are all
 * used up, while the interval and the text play no part in it.
 */
package com.midenor.modular.AudioModular;

public class OneAudioContent
{
    private String Content = "";
    private String AudioFilePath = "";
    private int RepeatTimes = 0;
    public int BeginDelayTime = 0;
    private int ContentInterval = 0;
    public int EndDelayTime = 0;
    private boolean IsEnglishContent = false;

    public OneAudioContent ()
    {

    }

    public OneAudioContent(String content,String audioFilePath, int repeattimes,int begindelay, int contentInterval, int enddelay, boolean IsEnglishContent )
    {
        SetContent(content,audioFilePath,repeattimes,begindelay, contentInterval,enddelay, IsEnglishContent);
    }

    public void SetContent(String content,String audioFilePath, int repeattimes,int begindelay, int contentInterval, int enddelay, boolean isEnglishContent)
    {
        Content = content;
        AudioFilePath = audioFilePath;

        // Negative values are ignored and the previous value is kept; e.g. a repeat count of -1
        // leaves RepeatTimes at 0 on a new instance.
        if(repeattimes >= 0)
        {
            RepeatTimes = repeattimes;
        }

        if(begindelay >= 0)
        {
            BeginDelayTime = begindelay;
        }

        if(contentInterval >= 0)
        {
            ContentInterval = contentInterval;
        }

        if(enddelay >= 0)
        {
            EndDelayTime = enddelay;
        }

        IsEnglishContent = isEnglishContent;

    }

    public boolean NeedBeginDelay()
    {
        return ( BeginDelayTime > 0) ? true : false;
    }

    public int GetBeginDelay()
    {
        return BeginDelayTime;
    }

    public void ClearBeginDelay()
    {
        BeginDelayTime = 0;
    }

    public boolean  NeedContentInterval()
    {
        return  ( ContentInterval>0) ? true : false;
    }

    public int GetContentInterval()
    {
        return ContentInterval;
    }

    public void ClearContentInterval()
    {
        ContentInterval = 0;
    }

    public boolean NeedReadContent()
    {
        // Reading is needed only when the text is non-empty and at least one repeat is left.
        if(Content != null && !Content.isEmpty() && RepeatTimes > 0)
        {
            return true;
        }

        return false;
    }

    public String GetContent()
    {
        return Content;
    }

    public void ClearContent()
    {
        // Repeat and delay counters are untouched, so the item can still be unfinished after its
        // text is gone.
        Content = "";
        AudioFilePath ="";
    }


    public String GetAudioFilePath()
    {
        return AudioFilePath;
    }

    public boolean NeedEndDelayTime()
    {
        return (EndDelayTime > 0 ) ? true : false;
    }

    public int GetEndDelayTime()
    {
        return EndDelayTime;
    }

    public void ClearEndDelayTime()
    {
        EndDelayTime = 0;
    }

    public void DecreaseRepeatTime()
    {
        // Not bounded below; IsContentFinished tests for > 0, so a count of 0 or less counts as
        // done.
        RepeatTimes--;
    }

    public void SetContentFinished()
    {
        // The interval and the text are left as they are.
        RepeatTimes = 0;
        BeginDelayTime = 0;
        EndDelayTime = 0;
    }

    public  boolean IsContentFinished()
    {
        boolean b = true;
        if (RepeatTimes > 0)
        {
            b = false;
        }

        if(BeginDelayTime > 0)
        {
            b=false;
        }

        if(EndDelayTime > 0)
        {
            b=false;
        }

        return b;
    }

    public boolean ISEnglishContent()
    {
        return IsEnglishContent;
    }
}
