/*
 * Combines disposal, volume, playback control, duration and seek position into one audio contract.
 */
package com.midenor.media;

import com.midenor.IDisposable;

public interface IAudio extends IDisposable, IVolume, IMediaControl,  IMediaTimeLength,
		IPosition {
	
}
