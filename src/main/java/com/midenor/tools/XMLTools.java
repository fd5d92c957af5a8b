/*
 * Wraps XmlSerializer attribute and text writes so that values rejected by Tools.IsNullOrEmpty
 * write nothing, and any IOException is rethrown unchecked as a RuntimeException.
 */
package com.midenor.tools;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XMLTools {

	public static void WriteAttribute(XmlSerializer pullPaser, String ns,String name,String value) {
		if ( Tools.IsNullOrEmpty(value) ) return;
		try {
			pullPaser.attribute(ns,  name, value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void WriteString(XmlSerializer pullPaser,String text) {
		if ( Tools.IsNullOrEmpty(text) ) return;
		try {
			pullPaser.text(text);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	
}
