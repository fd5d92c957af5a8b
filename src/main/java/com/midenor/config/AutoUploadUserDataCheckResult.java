/*
 * Result of an auto-upload check: ShouldUpload says whether to upload, and the Last fields carry
 * counts, an op time and a study length alongside it.
 */
package com.midenor.config;

public class AutoUploadUserDataCheckResult {
	public boolean ShouldUpload;
	public int LastLearnInfoItemSum;
	public long LastLearnInfoOpTime;
	public int LastStudyTimelength;
	public int LastBookMarkSum;
	public int LastPatternLearnSum;
	public int LastPatternLearnTimes;

	/**
	 * Starts as no upload, with every figure zero.
	 */
	public AutoUploadUserDataCheckResult(){
		ShouldUpload = false;
		LastLearnInfoItemSum = 0;
		LastLearnInfoOpTime = 0; 
	    LastStudyTimelength = 0;
	    LastBookMarkSum = 0;
	    LastPatternLearnSum = 0;
	    LastPatternLearnTimes = 0;
	}
}
