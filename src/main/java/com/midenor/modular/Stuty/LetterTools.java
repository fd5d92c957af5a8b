/*
 * Static queries over the current user's AZLetterInfos records, each returning the distinct letter
 * names whose FirstRememberDate falls in a time window, plus a fixed a-z list. Date bounds come
 * from Tools as int dates and are compared with < and >=, so the week windows run from one Monday
 * up to but not including the next. Missing user data or records give null, while no match gives
 * an empty list; null entries are skipped, and letters keep the order in which they first appear.
 */
package com.midenor.modular.Stuty;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.UserData;
import com.midenor.main.MideNorApplication;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LetterTools {

    /**
     * A null at any level returns null, which the query methods then pass on as a null result.
     */
    public static UserData getCurrentUserData(MideNorApplication app) {
        if (app == null) return null;
        if (app.UserInfo == null) return null;
        if (app.UserInfo.CurrentUserData == null) return null;
        return app.UserInfo.CurrentUserData;
    }

    /**
     * 获取n天前至今这段时间内的学习单词
     *
     * @param days:0表示今天，1-昨天，以此类推
     */
    public static List<String> getRecentLearnLetters(UserData ud, int days) {
        // A negative days value returns null. The window starts at getIntDateBefore(days) with no
        // upper bound, so days = 1 covers yesterday and today.
        List<String> letters = null;
        if (ud == null || days < 0) return letters;
        if (ud.AZLetterInfos == null) return null;
        List<LearnInfoWordItem> wordInfos = ud.AZLetterInfos;
        if (wordInfos == null) return null;
        letters = new ArrayList<String>();
        int yday = Tools.getIntDateBefore(days);
        for (int i = 0; i < wordInfos.size(); i++) {
            if (wordInfos.get(i) == null) continue;
            if (wordInfos.get(i).FirstRememberDate < yday) continue;
            // The contains check keeps only the first record for each letter, so a letter stored
            // more than once is tested once.
            if (letters.contains(wordInfos.get(i).WordName)) continue;
            letters.add(wordInfos.get(i).WordName);
        }
        return letters;
    }

    /**
     * 获取昨天学习单词
     */
    public static List<String> getYestodayLearnLetters(UserData ud) {
        if (ud == null) return null;
        if (ud.AZLetterInfos == null) return null;
        List<LearnInfoWordItem> wordInfos = ud.AZLetterInfos;
        if (wordInfos == null) return null;
        List<String> letters = new ArrayList<String>();
        int yday = Tools.getYestodayIntDate();
        for (int i = 0; i < wordInfos.size(); i++) {
            if (wordInfos.get(i) == null) continue;
            // Exact match, so only letters first remembered on yesterday's date are kept.
            if (wordInfos.get(i).FirstRememberDate != yday) continue;
            if (letters.contains(wordInfos.get(i).WordName)) continue;
            letters.add(wordInfos.get(i).WordName);
        }
        return letters;
    }

    /**
     * 获取本周（自然周）内学习单词，本周为周一到周日
     */
    public static List<String> getThisWeekLearnLetters(UserData ud) {
        if (ud == null) return null;
        if (ud.AZLetterInfos == null) return null;
        List<LearnInfoWordItem> wordInfos = ud.AZLetterInfos;
        if (wordInfos == null) return null;
        List<String> letters = new ArrayList<String>();
        int thisWeekMonday = Tools.getThisWeekMondayIntDate();
        for (int i = 0; i < wordInfos.size(); i++) {
            if (wordInfos.get(i) == null) continue;
            // Lower bound only: from this Monday up to today.
            if (wordInfos.get(i).FirstRememberDate < thisWeekMonday) continue;
            if (letters.contains(wordInfos.get(i).WordName)) continue;
            letters.add(wordInfos.get(i).WordName);
        }
        return letters;
    }

    /**
     * 获取上周（自然周）内学习单词，上周为周一到周日
     */
    public static List<String> getLastWeekLearnLetters(UserData ud) {
        if (ud == null) return null;
        if (ud.AZLetterInfos == null) return null;
        List<LearnInfoWordItem> wordInfos = ud.AZLetterInfos;
        if (wordInfos == null) return null;
        List<String> letters = new ArrayList<String>();
        int thisWeekMonday = Tools.getThisWeekMondayIntDate();
        int preWeekMonday = Tools.getPreWeekMondayIntDate();
        for (int i = 0; i < wordInfos.size(); i++) {
            if (wordInfos.get(i) == null) continue;
            // Keeps dates from last Monday up to but not including this Monday.
            if (wordInfos.get(i).FirstRememberDate < preWeekMonday) continue;
            if (wordInfos.get(i).FirstRememberDate >= thisWeekMonday) continue;
            if (letters.contains(wordInfos.get(i).WordName)) continue;
            letters.add(wordInfos.get(i).WordName);
        }
        return letters;
    }

    /**
     * 获取上上周（自然周）内学习单词，上上周为周一到周日
     */
    public static List<String> getBeforeLastWeekLearnLetters(UserData ud)
    {
        if (ud == null) return null;
        if (ud.AZLetterInfos == null) return null;
        List<LearnInfoWordItem> wordInfos = ud.AZLetterInfos;
        if (wordInfos == null) return null;
        List<String> letters = new ArrayList<String>();
        int preWeekMonday = Tools.getPreWeekMondayIntDate();
        int beforeLastWeekMonday = Tools.getBeforeLastWeekMondayIntDate();
        for (int i = 0; i < wordInfos.size(); i++) {
            if (wordInfos.get(i) == null) continue;
            // Keeps dates from the Monday two weeks back up to but not including last Monday.
            if (wordInfos.get(i).FirstRememberDate < beforeLastWeekMonday) continue;
            if (wordInfos.get(i).FirstRememberDate >= preWeekMonday) continue;
            if (letters.contains(wordInfos.get(i).WordName)) continue;
            letters.add(wordInfos.get(i).WordName);
        }
        return letters;
    }

    /**
     * 获取历史学习单词
     */
    public static List<String> getAllLearnLetters(UserData ud) {
        if (ud == null) return null;
        if (ud.AZLetterInfos == null) return null;
        List<LearnInfoWordItem> wordInfos = ud.AZLetterInfos;

        if (wordInfos == null) return null;
        List<String> letters = new ArrayList<String>();
        // No date filter: every recorded letter once, in record order.
        for (int i = 0; i < wordInfos.size(); i++) {
            if (wordInfos.get(i) == null) continue;
            if (letters.contains(wordInfos.get(i).WordName)) continue;
            letters.add(wordInfos.get(i).WordName);
        }
        return letters;
    }
    /**
     * 获取所有字母
     */
    public static List<String> getAllLetters() {
        // Arrays.asList gives a fixed-size list backed by this array, so shuffling it works but
        // add or remove would throw; the array is new on each call, so shuffling never carries
        // over between runs.
        String[] array={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
                 return Arrays.asList(array);
    }
}
