/*
 * A disposable image that can be fetched at a requested width and height.
 */
package com.midenor.media;

import com.midenor.IDisposable;

public interface IImage  extends IDisposable {
	
 public Object GetImage(int width, int height);
}
