/*
 * Mutable holder of integer position and offset, a float scale and a bitmap, with no behaviour of
 * its own.
 */
package com.midenor.ui;

import android.graphics.Bitmap;

public class ItemCoin {
	public int x=0;
	public int y=0;
	public int offsetX=0;
	public int offsetY=0;
	public float scale;
	
	public Bitmap bitmap=null;
	public ItemCoin(){
		
	}
}
