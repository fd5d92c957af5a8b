/*
 * Callback that passes one integer value to update a circle image.
 */
package com.midenor.ui;

public interface IUpdateCirclrImage {
	public void UpdateCircleImage(int value);
}
