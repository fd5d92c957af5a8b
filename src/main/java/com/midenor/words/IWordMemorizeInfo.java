/*
 * Per-word list of memorize metholds addressed by index. Each entry carries a MemorizeWaysEnum
 * type, a priority, a picture name, thumb name and PicAttributeEnum, a description, audio and
 * video names, and a MemorizeInfoAttributeEnum. AddMemorizeMethold takes no values, so an entry's
 * content can only be set afterwards through the index-based setters. Every mutator returns
 * IWordInfo for chaining.
 */
package com.midenor.words;

public interface IWordMemorizeInfo {
	public int GetMemorizeMetholdSum();
	/**
	 * This overload takes a MemorizeWaysEnum, so counts can be asked per type as well as overall.
	 */
	public int GetMemorizeMetholdSum(MemorizeWaysEnum type);
	public MemorizeWaysEnum GetMemorizeMetholdEnum(int index);
	public IWordInfo SetMemorizeMetholdEnum(int index, MemorizeWaysEnum memorizeWay);
	public int GetMemorizeMetholdPriority(int index);
	public IWordInfo SetMemorizeMetholdPriority(int index, int priority);
	public PicAttributeEnum GetMemorizeMetholdPicutreAttribute(int index);
	public IWordInfo SetMemorizeMetholdPicutreAttribute(int index, PicAttributeEnum attribute);
	public String GetMemorizeMetholdPictureName(int index);
	public IWordInfo SetMemorizeMetholdPicutreName(int index, String name);
	public String GetMemorizeMetholdPictureThumbName(int index);
	public IWordInfo SetMemorizeMetholdPicutreThumbName(int index, String name);
	public String GetMemorizeMetholdDescription(int index);
	public IWordInfo SetMemorizeMetholdDescription(int index, String description);
	public String GetMemorizeMetholdAudioName(int index);
	public IWordInfo SetMemorizeMetholdAudioName(int index, String name);
	public String GetMemorizeMetholdVideoName(int index);
	public IWordInfo SetMemorizeMetholdVideoName(int index, String name);
	public IWordInfo ClearMemorizeMetholds();
	public IWordInfo AddMemorizeMethold();
	
	public MemorizeInfoAttributeEnum GetMemorizeMetholdAttributes(int index);
	public IWordInfo SetMemorizeMetholdAttributes(int index, MemorizeInfoAttributeEnum attribute);
	public IWordInfo RemoveMemorizeMethold(int index);
}
