/*
 * Sorts index nodes by GengerTypes ascending, then by Word with case-sensitive comparison when the
 * GengerTypes values match; a null node compares as equal to anything.
 */
package com.midenor.dictionary.Sorter;

import com.midenor.dictionary.OneIndexNode;

import java.util.Comparator;

public class MeaningAscendSorter implements Comparator<OneIndexNode> {
    private int result=0;
    @Override
    public int compare(OneIndexNode o1, OneIndexNode o2) {
        if(o1==null||o2==null) return 0;
        if(o1.GengerTypes<o2.GengerTypes)
            return -1;
        else if(o1.GengerTypes==o2.GengerTypes){
            // Example: GengerTypes 1 "zoo" precedes GengerTypes 2 "ant"; two nodes with
            // GengerTypes 1 fall back to Word order.
            result=o1.Word.compareTo(o2.Word);
            if(result<0)
                return -1;
            else if(result==0)
                return 0;
            else
                return 1;
        }
        else if(o1.GengerTypes>o2.GengerTypes)
            return 1;
        return 0;

    }
}
