/*
 * Contract for supplying audio content and tracking the current play string and recycle-play flag.
 */
package com.midenor.modular.AudioModular;

public interface IAudioContentSource
{
    public  Object GetAudioContent(Object obj);

    public  String GetCurrentPlayString();

    public  boolean IsRecyclePlay();

    public  void SetCurrentPlayString(String word);

    public  void SetIsRecyclePlay(boolean isRecyclePlay);
}
