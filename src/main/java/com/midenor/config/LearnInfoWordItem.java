/*
 * Holds the learning state of one word: progress counters and times, plus user-edited overrides
 * for its explanation, memorizing method, example sentence, picture and notes. Both constructors
 * start every override at the same defaults (empty text, Association, Empty, zeros); the second
 * constructor also takes nine progress values. The Modify methods replace overrides in related
 * groups. The two Clearn methods put them back to the constructor defaults, one for the text
 * overrides with notes and ItemVersion, the other for the picture pair.
 */
package com.midenor.config;

import com.midenor.words.MemorizeWaysEnum;
import com.midenor.words.SentenceTypeEnum;

public class LearnInfoWordItem
{
    public String WordName;
    public int FirstRememberDate;
    public long TimeStamp;
    public int LearnStatus;
    public int MemorizedTimes;
    public int TotalMemorizedTimes;
    public long LastMemorizeTime;
    public long NextMemorizeTime;
    public int TotalWrongTimes;
    public long LastWrongTime;

    /**
     * The Modified fields are per-word overrides. Their defaults here are the same values that
     * ClearnModifiedText and ClearnModifiedPic restore.
     */
    public String ModifiedBriefExplanation;
    public MemorizeWaysEnum ModifiedMemorizeMetholdType;
    public String ModifiedMemorizeMetholdDescription;
    public SentenceTypeEnum ModifiedSentenceType;
    public String ModifiedSentence;
    public String ModifiedSentenceExplanation;

    public String ModifiedPicName;
    public int ModifiedPicAttributes;

    public String UserNotes;

    public long ModifyContentTimeStamp;

    public int ItemVersion;

    public String LinkUrl;

    public LearnInfoWordItem()
    {
        WordName = "";
        FirstRememberDate = 0;
        TimeStamp = 0;
        LearnStatus = 0;
        MemorizedTimes = 0;
        TotalMemorizedTimes = 0;
        LastMemorizeTime = 0;
        NextMemorizeTime = 0;
        TotalWrongTimes = 0;
        LastWrongTime = 0;

        ModifiedBriefExplanation = "";
        ModifiedMemorizeMetholdType = MemorizeWaysEnum.Association;
        ModifiedMemorizeMetholdDescription = "";
        ModifiedSentenceType = SentenceTypeEnum.Empty;
        ModifiedSentence = "";
        ModifiedSentenceExplanation = "";

        ModifiedPicName = "";
        ModifiedPicAttributes = 0;

        UserNotes = "";

        ModifyContentTimeStamp = 0;

        ItemVersion = 0;

        LinkUrl = "";
    }

    /**
     * Sets WordName and eight progress fields from the arguments. FirstRememberDate and every
     * override start as in the no-arg constructor, so the two constructors differ only in those
     * nine fields.
     */
    public LearnInfoWordItem(String wordNameString,
                             int learnStatus,
                             long timeStamp,
                             int memorizedTimes,
                             int totalMemorizedTimes,
                             long lastMemorizeTime,
                             long nextMemorizeTime,
                             int totalWrongTimes,
                             long lastWrongTime)
    {
        WordName = wordNameString;
        LearnStatus = learnStatus;
        TimeStamp = timeStamp;
        MemorizedTimes = memorizedTimes;
        TotalMemorizedTimes = totalMemorizedTimes;
        LastMemorizeTime = lastMemorizeTime;
        NextMemorizeTime = nextMemorizeTime;
        TotalWrongTimes = totalWrongTimes;
        LastWrongTime = lastWrongTime;

        FirstRememberDate = 0;

        ModifiedBriefExplanation = "";
        ModifiedMemorizeMetholdType = MemorizeWaysEnum.Association;
        ModifiedMemorizeMetholdDescription = "";
        ModifiedSentenceType = SentenceTypeEnum.Empty;
        ModifiedSentence = "";
        ModifiedSentenceExplanation = "";

        ModifiedPicName = "";
        ModifiedPicAttributes = 0;

        UserNotes = "";

        ModifyContentTimeStamp = 0;

        ItemVersion = 0;

        LinkUrl = "";
    }

    /**
     * Replaces the method type and its description together so they stay paired;
     * ModifiedBriefExplanation and ItemVersion are left as they are.
     */
    public void ModifyMemorizeInfo(MemorizeWaysEnum memorizeType, String description)
    {
        ModifiedMemorizeMetholdType = memorizeType;
        ModifiedMemorizeMetholdDescription = description;
    }


    /**
     * Replaces all three sentence overrides at once, so a new type never sits beside an old
     * sentence.
     */
    public void ModifySentenceInfo(SentenceTypeEnum sentenceType, String sentence, String sentenceExplanation)
    {
        ModifiedSentenceType = sentenceType;
        ModifiedSentence = sentence;
        ModifiedSentenceExplanation = sentenceExplanation;
    }

    /**
     * Resets the text overrides, UserNotes and ItemVersion. The picture pair,
     * ModifyContentTimeStamp, LinkUrl and all progress fields keep their values.
     */
    public void ClearnModifiedText()
    {
        ModifiedBriefExplanation = "";
        ModifiedMemorizeMetholdType = MemorizeWaysEnum.Association;
        ModifiedMemorizeMetholdDescription = "";
        ModifiedSentenceType = SentenceTypeEnum.Empty;
        ModifiedSentence = "";
        ModifiedSentenceExplanation = "";

        UserNotes = "";

        ItemVersion = 0;
    }

    /**
     * Resets only the picture pair, independently of ClearnModifiedText.
     */
    public void ClearnModifiedPic()
    {
        ModifiedPicName = "";
        ModifiedPicAttributes = 0;
    }
}
