/*
 * Reads and sets the volume as a double; SetVolume reports whether it succeeded.
 */
package com.midenor.media;

public interface IVolume
{
	double GetVolume();

	boolean SetVolume(double vol);
}
