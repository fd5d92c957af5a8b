/*
 * Sets and reads the current playback position of a media item.
 */
package com.midenor.media;

public interface IPosition
{
    boolean SetPosition(int position);

    int GetPosition();

}
