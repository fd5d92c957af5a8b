/*
 * Playback states, each with a fixed integer code: Stop 0, Playing 1, Pause 2.
 */
package com.midenor.media;

public enum PlayStateEnum
{
    Stop(0), Playing(1), Pause(2);
    
    private int value;
    private PlayStateEnum(int value){
    	this.value= value;
    }
    
    public int GetValue(){
    	return value;
    }
}
