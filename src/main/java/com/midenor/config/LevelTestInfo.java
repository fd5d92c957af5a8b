/*
 * Holds one user's level-test outcome and turns it into a flat JSON object, with text fields
 * escaped by WordTestInfo.escape.
 */
package com.midenor.config;

public class LevelTestInfo
{
    public int UserId;
    public int WordSum;
    public String LevelDesp;
    public String Result;
    public String Analysis;
    public String Suggestion;
    public long TimeStamp;

    /**
     * All fields start at zero or empty, so a fresh instance serializes to "0" and "" values.
     */
    public LevelTestInfo()
    {
        UserId = 0;
        WordSum = 0;
        LevelDesp = "";
        Result = "";
        Analysis = "";
        Suggestion = "";
        TimeStamp = 0;
    }

    /**
     * Built by plain concatenation, with every value quoted as a string, numbers included: UserId
     * 7 gives "UserId":"7". Text fields are inserted with JSON escaping.
     */
    public String ToJsonString()
    {
        String strTemp = "{";

        strTemp += "\"UserId\":\"";
        strTemp += UserId;
        strTemp += "\",";

        strTemp += "\"WordSum\":\"";
        strTemp += WordSum;
        strTemp += "\",";

        strTemp += "\"LevelDesp\":\"";
        strTemp += WordTestInfo.escape(LevelDesp);
        strTemp += "\",";

        strTemp += "\"Result\":\"";
        strTemp += WordTestInfo.escape(Result);
        strTemp += "\",";

        strTemp += "\"Analysis\":\"";
        strTemp += WordTestInfo.escape(Analysis);
        strTemp += "\",";

        strTemp += "\"Suggestion\":\"";
        strTemp += WordTestInfo.escape(Suggestion);
        strTemp += "\",";

        // The last pair has no trailing comma, which keeps the object valid JSON.
        strTemp += "\"TimeStamp\":\"";
        strTemp += TimeStamp;
        strTemp += "\"";

        strTemp += "}";

        return strTemp;
    }
}
