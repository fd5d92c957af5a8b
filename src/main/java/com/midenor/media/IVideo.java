/*
 * The video contract: everything from IAudio plus on-screen size, placement and owner.
 */
package com.midenor.media;

public interface IVideo extends IAudio, IVideoScreen
{
}
