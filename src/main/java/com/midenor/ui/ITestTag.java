/*
 * Tag carrying a word name, a word test type and an integer position, each with its own getter and
 * setter.
 */
package com.midenor.ui;

import com.midenor.config.WordTestTypeEnum;

public interface ITestTag {
	public String getWordName();
	public WordTestTypeEnum getTestType();
	public void setWordName(String name);
	public void setTestType(WordTestTypeEnum testType);
	public int getPos();
	public void setPos(int pos);
}
