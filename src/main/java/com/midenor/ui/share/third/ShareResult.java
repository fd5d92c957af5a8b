/*
 * Carries a success flag, false by default, and an error message, empty by default.
 */
package com.midenor.ui.share.third;

public class ShareResult {
	public boolean Success=false;
	public String ErrMsg="";
}
