/*
 * Scores how alike two English words sound, on a 0.0 to 1.0 scale, by turning each word into
 * phoneme symbols and comparing the two sequences. Pronunciations come from a static
 * word-to-phoneme map. init fills it once from a gzip asset and falls back to a plain-text asset;
 * initCmuDic can hand in a map instead. Words missing from the map are spelled out by a small
 * letter-pattern rule table. similarityScore converts both words, takes an edit distance over
 * phoneme tokens and scales it by the longer sequence. The map is shared static state, so it
 * should be filled before scoring, or every word goes through the rule table.
 */
package com.midenor.modular.pronunciation;

import android.content.Context;
import android.util.Log;

import com.midenor.config.DataLayoutConfiguration;
import com.midenor.main.MideNorApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class PhoneticSimilarity {
    /**
     * Keys are lowercase words with any parenthesised variant suffix removed. Values are
     * space-separated phoneme symbols with their digits stripped. initCmuDic replaces the whole
     * map.
     */
    public static HashMap<String,String> dictionary = new HashMap<>(150000);
    private static final Map<String, String[]> G2P_RULES = createG2pRules();
    /**
     * Used only by getSubstitutionCost to tell a vowel substitution from a consonant one.
     */
    private static final Set<String> VOWELS = Set.of("AA","AE","AH","AO","AW","AY","EH","ER","EY","IH","IY","OW","OY","UH","UW");
    private static final Map<String, List<String>> SIMILAR_CONSONANTS = createSimilarConsonants();
    /**
     * Lines starting with ';;;' and lines with no space are ignored. For 'READ(1)  R IY1 D' the
     * key becomes 'read' and the value 'R IY D'. Because put overwrites, a later variant of the
     * same word replaces an earlier one, so the last listed pronunciation wins.
     */
    private static void processLine(String line) {
        if (line.startsWith(";;;")) return;

        int first = line.indexOf(' ');
        if (first == -1) return;

        String word = line.substring(0,first).toLowerCase();
        if(word.contains("(")){
            word = word.substring(0, word.indexOf('('));
        }
        String phoneme = line.substring(first+1).trim().replaceAll("[0-9]", "");
        dictionary.put(word, phoneme);
    }
    private static boolean loadCompressedDictionary(Context context) {
        // The asset is decompressed while it is read. Any IOException, even one partway through,
        // returns false so init falls back to the raw file, and lines already read stay in the
        // map.
        try (InputStream is = context.getAssets().open(DataLayoutConfiguration.CMUDicGzipFileName);
             GZIPInputStream gzis = new GZIPInputStream(is);
             BufferedReader reader = new BufferedReader(new InputStreamReader(gzis))) {
            String line;

            while ((line = reader.readLine()) != null) {
                processLine(line);
            }
            return true;
        } catch (IOException e) {
            Log.w("midenor1", "Compressed dictionary not found, using raw file");
            return false;
        }
    }
    private static void loadRawDictionary(Context context) {
        // Any exception ends loading quietly, keeping whatever lines were already processed.
        try (InputStream is = context.getAssets().open(DataLayoutConfiguration.CMUDicFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;

            while ((line = reader.readLine()) != null) {
                processLine(line);
            }
        } catch (Exception e) {
        }
    }

    public static void init(MideNorApplication context) {
        if (loadCompressedDictionary(context)) return;
        loadRawDictionary(context);
    }
    public static void initCmuDic(HashMap<String,String> dic){
        // The caller's map is used by reference, so later changes to it are seen by scoring.
        dictionary = dic;
    }
    public static double similarityScore(String reference, String spoken) {
        // Null or blank input scores 0.0, which also means getPhonemes never receives a blank word
        // from here.
        if (reference == null || spoken == null || reference.trim().isEmpty() || spoken.trim().isEmpty()) {
            return 0.0;
        }

        reference = reference.toLowerCase();
        spoken = spoken.toLowerCase();

        // Identical words after lowercasing score 1.0 without any phoneme lookup.
        if (reference.equals(spoken)) {
            return 1.0;
        }
        var phonemes1 = getPhonemes(reference);
        var phonemes2 = getPhonemes(spoken);
        // A word made only of characters the rules ignore, such as digits, yields an empty array.
        // If both arrays are empty, the division below would be by zero.
        if (phonemes1.length == 0 && phonemes2.length == 0) {
            return 0.0;
        }

        var distance = phonemeDistance(phonemes1, phonemes2);
        // For example K AE T against K AH T has distance 1 over length 3, giving about 0.667. If
        // only one side is empty, the distance equals the other side's length and the score is 0.
        var s = 1.0 - ((double) distance/Math.max(phonemes1.length, phonemes2.length));
        return Math.max(0.0,Math.min(1.0,s));
    }
    /**
     * Levenshtein distance over phoneme tokens. dp[i][j] is the fewest insertions, deletions and
     * unit-cost substitutions that turn the first i tokens of phones1 into the first j tokens of
     * phones2.
     */
    private static int phonemeDistance(String[] phones1, String[] phones2) {
        var dp = new int[phones1.length + 1][phones2.length + 1];

        // The first column and row are the cost of deleting or inserting every token up to that
        // point.
        for (var i = 0; i <= phones1.length; i++) {
            dp[i][0] = i;
        }
        for (var j = 0; j <= phones2.length; j++) {
            dp[0][j] = j;
        }
        for (var i = 1; i <= phones1.length; i++) {
            for (var j = 1; j <= phones2.length; j++) {
                var cost = phones1[i - 1].equals(phones2[j - 1]) ? 0 : 1;
                dp[i][j] = Math.min(
                        Math.min(dp[i - 1][j] + 1, dp[i][j - 1] + 1),
                        dp[i - 1][j - 1] + cost
                );
            }
        }
        return dp[phones1.length][phones2.length];
    }

    private static String[] getPhonemes(String word) {
        if (word == null || word.trim().isEmpty()) {
            return null;
        }
        word = word.toLowerCase();

        // A dictionary hit is split on whitespace into single phoneme symbols.
        if (dictionary.containsKey(word)) {
            return dictionary.get(word).split("\\s+");
        }

        return predictWordToPhonemes(word);
    }

    /**
     * Walks the word left to right. At each position it takes a multi-letter rule if one starts
     * there, and otherwise the single-letter sound. For example 'nation' gives N, then AE, then
     * 'tion' as SH AH N.
     */
    private static String[] predictWordToPhonemes(String word) {
        List<String> phonemes = new ArrayList<>();

        int i = 0;
        while (i < word.length()) {
            String remaining = word.substring(i);
            boolean matched = false;

            // No rule key is a prefix of another, so at most one rule can match at a position and
            // HashMap iteration order does not change the result.
            for (Map.Entry<String, String[]> rule : G2P_RULES.entrySet()) {
                if (remaining.startsWith(rule.getKey())) {
                    phonemes.addAll(Arrays.asList(rule.getValue()));
                    i += rule.getKey().length();
                    matched = true;
                    break;
                }
            }

            if (!matched) {
                // Characters with no sound, such as digits, apostrophes or accented letters, are
                // skipped without emitting a phoneme.
                char c = word.charAt(i);
                String phoneme = getSingleLetterSound(c);
                if (!phoneme.isEmpty()) {
                    phonemes.add(phoneme);
                }
                i++;
            }
        }

        return phonemes.toArray(new String[0]);
    }

    /**
     * Only lowercase a to z map to a symbol, which is why the word is lowercased before
     * prediction.
     */
    private static String getSingleLetterSound(char c) {
        switch (c) {
            case 'a': return "AE";
            case 'b': return "B";
            case 'c': return "K";
            case 'd': return "D";
            case 'e': return "EH";
            case 'f': return "F";
            case 'g': return "G";
            case 'h': return "HH";
            case 'i': return "IH";
            case 'j': return "JH";
            case 'k': return "K";
            case 'l': return "L";
            case 'm': return "M";
            case 'n': return "N";
            case 'o': return "AA";
            case 'p': return "P";
            case 'q': return "K";
            case 'r': return "R";
            case 's': return "S";
            case 't': return "T";
            case 'u': return "AH";
            case 'v': return "V";
            case 'w': return "W";
            case 'x': return "K";
            case 'y': return "Y";
            case 'z': return "Z";
            default: return "";
        }
    }

    private static Map<String, String[]> createG2pRules() {
        Map<String, String[]> rules = new HashMap<>();
        rules.put("sh", new String[]{"SH"});
        rules.put("ch", new String[]{"CH"});
        rules.put("th", new String[]{"TH"});
        rules.put("ph", new String[]{"F"});
        rules.put("gh", new String[]{"F"});
        rules.put("ng", new String[]{"NG"});
        rules.put("qu", new String[]{"K", "W"});
        rules.put("tion", new String[]{"SH", "AH", "N"});
        rules.put("sion", new String[]{"ZH", "AH", "N"});
        rules.put("ough", new String[]{"AH", "F"});
        return rules;
    }

    /**
     * Fills the same table as phonemeDistance, but a mismatch costs getSubstitutionCost instead of
     * 1, while insertions and deletions still cost 1.
     */
    private static double calculateWeightedEditDistance(String[] phones1, String[] phones2) {
        int m = phones1.length;
        int n = phones2.length;
        double[][] dp = new double[m + 1][n + 1];

        for (int i = 0; i <= m; i++) {
            dp[i][0] = i;
        }
        for (int j = 0; j <= n; j++) {
            dp[0][j] = j;
        }

        for (int i = 1; i <= m; i++) {
            for (int j = 1; j <= n; j++) {
                double cost = phones1[i - 1].equals(phones2[j - 1]) ? 0 : getSubstitutionCost(phones1[i - 1], phones2[j - 1]);
                dp[i][j] = Math.min(
                        Math.min(dp[i - 1][j] + 1, dp[i][j - 1] + 1),
                        dp[i - 1][j - 1] + cost
                );
            }
        }

        return dp[m][n];
    }

    /**
     * Cost grows with how different the sounds are: 0.3 within one consonant group, 0.8 across
     * groups, 1.2 between vowels or for consonants outside every group, and 1.5 between a vowel
     * and a consonant.
     */
    private static double getSubstitutionCost(String phone1, String phone2) {
        if (phone1.equals(phone2)) return 0;

        if (VOWELS.contains(phone1) != VOWELS.contains(phone2)) return 1.5;  // 元音和辅音替换的惩罚更大

        if (VOWELS.contains(phone1)) return 1.2;  // 元音之间的替换

        // The groups do not overlap, so two consonants in the same group cannot be caught first by
        // another group. If they sit in different groups, the first group visited that holds
        // either one returns 0.8. CH against JH, both ungrouped, falls through to 1.2.
        for (String key : SIMILAR_CONSONANTS.keySet()) {
            List<String> group = SIMILAR_CONSONANTS.get(key);
            if (group.contains(phone1) && group.contains(phone2)) {
                return 0.3;  // 相似辅音之间的替换惩罚较小
            }
            if (group.contains(phone1) || group.contains(phone2)) {
                return 0.8;  // 一个辅音在相似组内，另一个不在
            }
        }

        return 1.2;  // 默认的辅音替换惩罚
    }

    /**
     * Consonant groups that getSubstitutionCost treats as close. Each symbol appears in at most
     * one group.
     */
    private static Map<String, List<String>> createSimilarConsonants() {
        Map<String, List<String>> map = new HashMap<>();
        map.put("stops", Arrays.asList("P", "B", "T", "D", "K", "G"));
        map.put("fricatives", Arrays.asList("F", "V", "TH", "DH", "S", "Z", "SH", "ZH", "HH"));
        map.put("nasals", Arrays.asList("M", "N", "NG"));
        map.put("liquids", Arrays.asList("L", "R"));
        map.put("glides", Arrays.asList("W", "Y"));
        return map;
    }
}
