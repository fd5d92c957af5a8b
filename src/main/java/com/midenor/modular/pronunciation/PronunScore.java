/*
 * Scores from 0 to 100 how well a destination phrase matches a source phrase. calculate returns
 * 100 at once when the source is contained in the destination. Otherwise it splits both phrases
 * into words and gives each distinct source word its best PhoneticSimilarity score against any
 * destination word, or against a destination word joined to the next one. It then averages those
 * per-word scores.
 */
package com.midenor.modular.pronunciation;

import android.util.Log;

import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PronunScore {
    /**
     * Holds one scored source word. The list of nodes also serves to skip repeated source words.
     */
    public static class WordNode
    {
        public String Word="";
        public int Score =0;
    }
    /**
     * split treats this as a regex, so it means a space or a hyphen, not a three-character string.
     */
    public static String SpaceChar = " |-";
    public static int calculate(String sourceString, String dstString){
        if(Tools.IsNullOrEmpty(sourceString)||Tools.IsNullOrEmpty(dstString))
            return 0;
        {
            // This is a case-insensitive substring check, so 'cat' against 'concatenate' also
            // scores 100.
            if(dstString.toUpperCase().contains(sourceString.toUpperCase())) {
                Log.w("midenor1", "发音相似 100");
                return 100;
            }
            //发音打分
            String[] sWord = sourceString.split(SpaceChar);
            if(sWord==null||sWord.length==0) return 0;
            String[] dstWord = dstString.split(SpaceChar);
            if(dstWord==null||dstWord.length==0) return 0;
            List<WordNode> dst = new ArrayList<>();
            for(int s=0;s< sWord.length;s++)
            {
                boolean waitHandle = true;
                //防止重复计算
                if(isSymbol(sWord[s])||Tools.IsNullOrEmpty(sWord[s])||Tools.IsNullOrEmpty(sWord[s])) waitHandle = false;
                for (WordNode d:dst)
                {
                    if(sWord[s].equals(d.Word)) {waitHandle = false;
                        //发音重复
                        break;
                    }
                }

                if(waitHandle)
                {
                    int wordMax = 0;
                    for(int d=0;d<dstWord.length;d++)
                    {
                        if(Tools.IsNullOrEmpty(dstWord[d])) continue;

                        int score = (int)(PhoneticSimilarity.similarityScore(sWord[s], dstWord[d])*100.0);

                        if(score>wordMax)
                            wordMax = score;

                        // Joining the current word to the next lets a word split in two, like
                        // 'mor' 'ning' for 'morning', still match fully.
                        int score2 = 0;
                        int c = (d+1);
                        if(c<dstWord.length)
                        {
                            score2 = (int)(PhoneticSimilarity.similarityScore(sWord[s], dstWord[d]+dstWord[c])*100.0);
                            if(score2>wordMax){
                                wordMax=score2;
                            }
                        }

                        // A full match blanks dstWord[d] so later source words cannot reuse it,
                        // then stops the search. When the joined pair matched, only the first of
                        // the two words is blanked.
                        if(wordMax ==100 || score2 ==100) //满分 不再比较 跳出去
                        {
                            dstWord[d]="";
                            break;
                        }
                    }
                    WordNode w = new WordNode();
                    w.Word = sWord[s];
                    w.Score= wordMax;
                    dst.add(w);
                }
            }
            int total=0;
            for(WordNode q:dst) total += q.Score;

            // Each word's score is truncated, so 0.667 becomes 66. If every source word was
            // skipped, the list is empty, 0.0/0 gives NaN and the cast turns it into 0.
            return (int)(total*1.0/dst.size());
        }
    }

    /**
     * Only a whole token equal to a listed symbol counts, so 'hello,' is not a symbol.
     */
    public static boolean isSymbol(String w){
        return Arrays.asList(EnglishSymbol).contains(w);
    }

    public static String[] EnglishSymbol = new String[]{",", ".", "!", "?", ";", "-", "\"", "'", "...", "(", ")"};
}
