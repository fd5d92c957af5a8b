/*
 * Mutable record for one joke; JokeData saves and loads every field except temp.
 */
package com.midenor.config;

public class JokeInfo {
    public long Id = 0;
    public String JokeSource = "";
    public int Status = 0;
    public String Joke = "";
    public String RelatedWords = "";
    public String OriginalUrl = "";
    public String TimeStamp = "";
    public String Notes = "";

    public String temp = "";
}
