/*
 * Exposes a media item's total length as an int.
 */
package com.midenor.media;

public interface IMediaTimeLength
{
	public int GetDuration();
}
