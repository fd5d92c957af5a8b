/*
 * Carries the mask that WordFactory.Build reads; the default Empty loads no media.
 */
package com.midenor.classfactory;

public class WordInfoBuildParam {
public int BuildFlag = WordInfoBuildFlag.Empty;
}
