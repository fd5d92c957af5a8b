/*
 * Splits English words into syllables, putting a middle dot '·' between syllables and rejoining
 * words with single spaces. getSyllable passes each space-separated word to getSyllableSingleWord.
 * That method first tries the exact-match override table, then peels known suffixes off the end
 * via findSuffix. It then records vowel positions in the remaining stem and inserts separators
 * between neighbouring vowels, depending on how many letters lie between them. Every step reads
 * the shared public static tables (consonant pairs, glued sounds, vowels, suffixes), so editing a
 * table changes every split. Only lowercase a, e, i, o, u count as vowels, and 'y' counts only as
 * a stem's last letter.
 */
package com.midenor.modular.Stuty;

import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拼写音节生成器
 * */
public class SyllableGenerator {
    //音节分割符
    public static char Seperatorchar = '·';
    //秒应辅音组合
    public static String[] consonantPairs = new String[] {"ch","sh","th","ph"
            ,"dg","sc","ck","br","cr","dr","fr","gr"
            ,"pr","tr","bl","cl","fl","pl"};
    //不规则的特殊音节对
    public static String[][] unRegularSyllables = new String[][]
            {
                    { "money","mon·ey" },
                    { "iron","i·ron" },
                    { "menu","men·u" },
                    { "window","win·dow" },
                    { "easy","ea·sy" },
                    { "cousin","cous·in" },
                    { "partner","part·ner" },
                    { "talent","tal·ent" },
                    { "bored","bored" },
                    { "boring","bo·ring" },
                    { "angry","an·gry" },
                    { "scared","scared" },
                    { "thirsty","thirst·y" },
                    { "chicken","chick·en" },
                    { "sandwich","sand·wich" },
                    { "cookie","cook·ie" },
                    { "cookies","cook·ies" },
                    { "dumpling","dump·ling" },
                    { "dumplings","dump·lings" },
                    { "noodles","noo·dles" },
                    { "recipe","re·ci·pe" },
                    { "salad","sal·ad" },
                    { "ice-skate","ice-skate" },
                    { "exercise","ex·er·cise" },
                    { "karate","ka·ra·te" },
                    { "shopping","shop·ping" },
                    { "restaurant","res·tau·rant" },
                    { "yo-yo","yo-yo" },
                    { "travel","trav·el" },
                    { "visit","vis·it" },
                    { "pyramid","py·ra·mid" },
                    { "hotdog","hot·dog" },
                    { "eyesight","eye·sight" },
                    { "grandfather","grand·fa·ther" },
                    { "grandmother","grand·mo·ther" },
                    { "grandparent","grand·par·ent" },
                    { "eggplant","egg·plant" },
                    { "eggplants","egg·plants" },
                    { "mushroom","mush·room" },
                    { "mushrooms","mush·rooms" },
                    { "pineapple","pine·ap·ple" },
                    { "strawberry","straw·ber·ry" },
                    { "baseball","base·ball" },
                    { "baseball","base·ball" },
                    { "goalkeeper","goal·keep·er" },
                    { "supermarket","su·per·mar·ket" },
                    { "backpack","back·pack" },
                    { "suitcase","suit·case" }
            };
    //r控制元音组合
    public static String RControlleredVowel = "r";
    //特殊发音组合
    public static String[] gluedSounds = new String[] {"old","ost","olt","ind"
            ,"ild","ing","ink","ank","ang","ar","er","or","ew","ow"};
    //元音
    public static String[] vowels = new String[] {"a","e","i","o","u"};
    //音节前缀
    public static String[] preffixes = new String[] {"un","im","dis","mis"};
    //音节后缀
    public static String[] suffixes = new String[] {"ture","tion","ful","cian","less","ness","ment","ing","ly"};

    /**
     * Tests one letter against the vowels table, so 'y' and uppercase letters are not vowels here.
     */
    private static boolean isVowel(char ch){
        return Arrays.asList(vowels).contains(String.valueOf(ch));
    }

    /**
     * Counts vowel letters; findSuffix uses this to refuse a split that would leave a stem with no
     * vowel.
     */
    private static int vowelSum(String word){
        int sum=0;
        for(int i=0;i<word.length();i++){
            if(isVowel(word.charAt(i))){
                sum+=1;
            }
        }
        return sum;
    }

    /**
     * Exact match only, so a two-letter piece can match only entries such as "ar", and a
     * three-letter piece only entries such as "ing".
     */
    private static boolean isGluedSound(String sound){
        return Arrays.asList(gluedSounds).contains(sound);
    }

    /**
     * Exact match against two-letter clusters that stay together at the start of the following
     * syllable.
     */
    private static boolean isConsonantPair(String pair){
        return Arrays.asList(consonantPairs).contains(pair);
    }

    //获取不规则音节
    private static String getUnRegularSyllable(String word) {
        // Case-sensitive exact lookup where the first matching row wins; no match returns an empty
        // string, which the caller treats as no override.
        if(!Tools.IsNullOrEmpty(word)){
            for(int i=0;i< unRegularSyllables.length;i++){
                if(word.equals(unRegularSyllables[i][0])){
                    return unRegularSyllables[i][1];
                }
            }
        }

        return "";
    }

    //分割后缀并确保后缀具有音节
    private static String findSuffix(String word) {
        // Suffixes are tried in table order, and the first one that ends the word and leaves a
        // stem with a vowel is split off before the stem is processed again, e.g. "thoughtfulness"
        // gives "thought" + "·ful" + "·ness"; a suffix that would leave a vowelless stem is
        // skipped, so "sing" stays whole.
        String result = word;
        if(!Tools.IsNullOrEmpty(word)){
            for(int i=0;i<suffixes.length;i++){
                if(word.endsWith(suffixes[i])){
                    String temps = word.substring(0,word.lastIndexOf(suffixes[i]));
                    if(vowelSum(temps)>0){
                        return findSuffix(temps)+Seperatorchar+suffixes[i];
                    }
                }
            }
        }

        return result;
    }

    //获取单词音节
    private static String getSyllableSingleWord(String word){
        String temps = "";
        //1.判断单词是否不规则
        temps = getUnRegularSyllable(word);
        // An override bypasses every rule below, e.g. "money" returns "mon·ey".
        if(!Tools.IsNullOrEmpty(temps)){
            return temps;
        }
        //2.分割后缀
        temps = findSuffix(word);
        List<Integer> vowelPositions = new ArrayList<>();
        // Only the stem before the first separator gets vowel analysis, and suffixes already split
        // off are left untouched; because the stem is a prefix of temps, its indices are also
        // valid in temps.
        int ttemp = temps.indexOf(String.valueOf(Seperatorchar));
        String derivativeStr = "";
        if(ttemp>0){
            derivativeStr = temps.substring(0,ttemp);
        }else{
            derivativeStr = temps;
        }
        // Collects stem vowel indices; at the last letter a final 'e' is dropped and a final 'y'
        // counts, so "nice" yields only the 'i', while "lady" yields the 'a' and the 'y'.
        for(int i=0;i<derivativeStr.length();i++){
            if(i!=derivativeStr.length()-1){
                if(isVowel(derivativeStr.charAt(i))){
                    vowelPositions.add(i);
                }
            }else{
                //假设e作为元音的末尾 1.nice 2.others basic 3.y
                if(isVowel(derivativeStr.charAt(i)) && derivativeStr.charAt(i)!='e'){ //e不取
                    vowelPositions.add(i);
                }
                if(derivativeStr.charAt(i)=='y'){
                    vowelPositions.add(i);
                }
                break;
            }
        }
        //3.识别音节辅音组合加后缀
        for(int i=vowelPositions.size()-1;i>=0;i--){
            int u = i-1;
            if(u<0){
                break;
            }
            // One consonant between the vowels: split after a two-letter glued sound ("flower" ->
            // "flow·er"), after the consonant when a final 'y' follows a consonant ("lady" ->
            // "lad·y"), and otherwise before the consonant ("paper" -> "pa·per").
            if(vowelPositions.get(i) - vowelPositions.get(u) ==2){
                String tempss = temps.substring(vowelPositions.get(u),vowelPositions.get(i));
                if(isGluedSound(tempss)){
                    temps = temps.substring(0,vowelPositions.get(u)+tempss.length())
                            +Seperatorchar+temps.substring(vowelPositions.get(u)+tempss.length());
                }else{
                    if(temps.charAt(vowelPositions.get(i))=='y' && !isVowel(temps.charAt(vowelPositions.get(i)-1)) && isVowel(temps.charAt(vowelPositions.get(i)-2))){
                        temps = temps.substring(0,vowelPositions.get(u)+2)
                                +Seperatorchar+temps.substring(vowelPositions.get(u)+2);
                    }else{
                        temps = temps.substring(0,vowelPositions.get(u)+1)
                                +Seperatorchar+temps.substring(vowelPositions.get(u)+1);
                    }
                }
            } else if(vowelPositions.get(i) - vowelPositions.get(u) ==3){
                String tempss = temps.substring(vowelPositions.get(u),vowelPositions.get(i));
                if(isGluedSound(tempss)){
                    temps = temps.substring(0,vowelPositions.get(u)+tempss.length())
                            +Seperatorchar+temps.substring(vowelPositions.get(u)+tempss.length());
                }else{
                    String tempsss = temps.substring(vowelPositions.get(u)+1,vowelPositions.get(i));
                    if(isConsonantPair(tempsss)){
                        temps = temps.substring(0,vowelPositions.get(i)-tempsss.length())
                                +Seperatorchar+temps.substring(vowelPositions.get(i)-tempsss.length());
                    }else{
                        temps = temps.substring(0,vowelPositions.get(u)+2)
                                +Seperatorchar+temps.substring(vowelPositions.get(u)+2);
                    }
                }
            }else if(vowelPositions.get(i) - vowelPositions.get(u) >3){
                String tempss = temps.substring(vowelPositions.get(u),vowelPositions.get(i));
                String sound = "";
                for(int m = 0;m<gluedSounds.length;m++){
                    if(tempss.startsWith(gluedSounds[m])){
                        sound = gluedSounds[m];
                        break;
                    }
                }
                if(!Tools.IsNullOrEmpty(sound)){
                    temps = temps.substring(0,vowelPositions.get(u)+sound.length())
                            +Seperatorchar+temps.substring(vowelPositions.get(u) + sound.length());
                }else{
                    temps = temps.substring(0,vowelPositions.get(u)+2)
                            +Seperatorchar+temps.substring(vowelPositions.get(u)+2);
                }
            }
        }
        return temps;
    }

    /**
     * Splits on single spaces and rejoins with single spaces, so a run of spaces yields empty
     * words that come back empty, and input made only of spaces gives an empty array and returns
     * ""; a null sentence throws NullPointerException at split.
     */
    public static String getSyllable(String sentence){
        String[] words = sentence.split(" ");
        if(words==null || words.length<1){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<words.length;i++){
            if(i>0){
                sb.append(" ");
            }
            sb.append(getSyllableSingleWord(words[i]));
        }
        return sb.toString();
    }
}
