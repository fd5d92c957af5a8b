/*
 * Holds a topic string, a progress string and an int progress, defaulting to empty and zero.
 */
package com.midenor.config;

public class TitleProgress {
    public String talkTopic = "";
    public String progressString = "";
    public int progress = 0;
}
