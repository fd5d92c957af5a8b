/*
 * Starts, pauses and stops playback and reports the current PlayStateEnum value.
 */
package com.midenor.media;

public interface IMediaControl
{
    public boolean Play();

    public void Pause();

    public void Stop();

    public PlayStateEnum GetPlayState();
}
