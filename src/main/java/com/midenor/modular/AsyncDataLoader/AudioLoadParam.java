/*
 * Inputs for an audio load; AsyncSoundLoader prefers a non-empty EnglishSentence.
 */
package com.midenor.modular.AsyncDataLoader;

/*
 * 音频异步加载的参数；
 * */
public class AudioLoadParam {
	public String WordName;
	public String EnglishSentence;
	
	public AudioLoadParam(){
		WordName="";
		EnglishSentence="";
	}
}
