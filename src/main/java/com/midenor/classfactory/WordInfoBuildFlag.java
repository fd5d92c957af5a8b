/*
 * Bit masks OR-ed into WordInfoBuildParam.BuildFlag; WordFactory.Build tests each with & to choose
 * which media to load.
 */
package com.midenor.classfactory;

public class WordInfoBuildFlag {
public final static int Empty = 0;
public final static int LoadOnlyIcon = 1<<1;
public final static int LoadIconPicture = 1<<2;
public final static int LoadAllPicThumbs = 1<<3;
public final static int LoadAllPictures = 1<<4;
public final static int LoadAudio = 1<<5;
public final static int LoadVideo = 1<<6;

public final static int LoadAllDictionary = 1;
}
