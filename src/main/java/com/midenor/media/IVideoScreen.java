/*
 * Controls how a video is shown: its size, fullscreen mode, screen position and the owner object
 * it is attached to, plus its default width and height.
 */
package com.midenor.media;

public interface IVideoScreen
{
    void SetVideoSize(int width, int height);

    int GetVideoDefaultWidth();

    int GetVideoDefaultHeigth();

    Boolean IsFullScreen();

    void SetFullScreen(Boolean fullScreen);

    void SetLocationX(int x);

    void SetLocationY(int y);

    void SetOwner(Object owner);


}
