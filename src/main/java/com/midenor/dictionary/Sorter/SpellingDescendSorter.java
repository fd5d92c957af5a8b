/*
 * Sorts index nodes by Word length, longest first, and breaks equal lengths with case-sensitive
 * alphabetical order; null nodes or null or empty words compare as equal.
 */
package com.midenor.dictionary.Sorter;

import com.midenor.dictionary.OneIndexNode;

import java.util.Comparator;

public class SpellingDescendSorter implements Comparator<OneIndexNode> {
    int result=0;

    @Override
    public int compare(OneIndexNode o1, OneIndexNode o2) {
        if(o1!=null&&o2!=null&&
                o1.Word!=null&&!o1.Word.isEmpty()&&
                o2.Word!=null&&!o2.Word.isEmpty()){
            // The signs are swapped only for length, so "apple" (5) precedes "cat" (3), yet "bat"
            // still precedes "cat" on the tie.
            result=o1.Word.length()-o2.Word.length();
            if(result<0)
                return 1;
            else if(result==0) {
                result = o1.Word.compareTo(o2.Word);
                if (result < 0)
                    return -1;
                else if (result == 0)
                    return 0;
                else if (result > 0)
                    return 1;
            }
            else if(result>0)
                return -1;
        }
        return 0;
    }
}
