/*
 * Single callback for views that rebuild their layout between landscape and portrait.
 */
package com.midenor.ui;

/**
 * 实现这个接口后，当屏幕方向改变时，UI也应该改变
 */
public interface IListenOrientation {

	void ChangeLandscapeorPortrait();
}
