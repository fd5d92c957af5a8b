/*
 * Receives the text of a speech-recognition result as a string.
 */
package com.midenor.ui.listener;

/**
 * ASR结果监听
 */
public interface OnAsrListener {

	public void onResult(String result);

}
