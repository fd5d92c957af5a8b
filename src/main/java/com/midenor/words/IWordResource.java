/*
 * Media attached to a word, each kept as a source path next to a loaded IImage, IVideo or IAudio
 * object. It covers the icon, the icon picture, each memorize methold's picture, thumbnail, video
 * and audio, and each orical sentence's audio. Methold items take a methold index and sentence
 * audio takes a sentence index. It is not among IWordInfo's parents, yet its setters return
 * IWordInfo.
 */
package com.midenor.words;

import com.midenor.media.IAudio;
import com.midenor.media.IImage;
import com.midenor.media.IVideo;

public interface IWordResource {	
	public String GetIconSourcePath();
	public IImage GetIcon();
	public IWordInfo SetIconSourcePath(String iconSourcePath);
	public IWordInfo SetIcon(IImage icon);
	
	/**
	 * The icon picture and the methold thumbnail have no source-path accessors, only the loaded
	 * image.
	 */
	public IImage GetIconPicture();
	public IWordInfo SetIconPicture(IImage icon);
	
	public String GetMemorizeMetholdPictureSourcePath(int index);
	public IImage GetMemorizeMetholdPicture(int index);
	public IWordInfo SetMemorizeMetholdPictureSourcePath(int index, String picturePath);
	public IWordInfo SetMemorizeMetholdPicture(int index, IImage picture);
	
	public IImage GetMemorizeMetholdPictureThumbNail(int index);
	public IWordInfo SetMemorizeMetholdPictureThumbNail(int index, IImage thumbNail);
	
	public String GetMemorizeMetholdVideoSourcePath(int index);
	public IVideo GetMemorizeMetholdVideo(int index);
	public IWordInfo SetMemorizeMetholdVideoSourcePath(int index, String videoSourcePath);
	public IWordInfo SetMemorizeMetholdVideo(int index, IVideo video);
	
	public String GetMemorizeMetholdAudioSourcePath(int index);
	public IAudio GetMemorizeMetholdAudio(int index);
	public IWordInfo SetMemorizeMetholdAudioSourcePath(int index, String audioSourcePath);
	public IWordInfo SetMemorizeMetholdAudio(int index, IAudio audio);
	
	public String GetOricalSentenceAudioSourcePath(int sentenceIndex);
	public IAudio GetOricalSentenceAudio(int sentenceIndex);
	public IWordInfo SetOricalSentenceAudioSourcePath(int sentenceIndex, String audioSourcePath);
	public IWordInfo SetOricalSentenceAudio(int sentenceIndex,IAudio audio);
}
