/*
 * Holds one save option, Empty unless the caller sets another.
 */
package com.midenor.classfactory;

public class WordInfoSaveParam {
public WordInfoSaveFlag SaveFlag = WordInfoSaveFlag.Empty;
}
