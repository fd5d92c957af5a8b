/*
 * Plain data holder pairing a camp's display name with its camp code.
 */
package com.midenor.ui;

public class CampDataItem {
    public String CampName = "";
    public String CampCode = "";
}
