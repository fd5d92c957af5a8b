/*
 * Sorts index nodes Z to A by Word ignoring case, reduced to -1, 0 or 1; null nodes or null or
 * empty words compare as equal.
 */
package com.midenor.dictionary.Sorter;

import com.midenor.dictionary.OneIndexNode;

import java.util.Comparator;

public class ZtoAOrderSorter implements Comparator<OneIndexNode> {
    int result=0;

    @Override
    public int compare(OneIndexNode o1, OneIndexNode o2) {
        if(o1!=null&&o2!=null&&
                o1.Word!=null&&!o1.Word.isEmpty()&&
                o2.Word!=null&&!o2.Word.isEmpty()){
            // Swapping the signs puts "Zebra" before "apple".
            result=o1.Word.compareToIgnoreCase(o2.Word);
            if(result<0)
                return 1;
            else if(result==0)
                return 0;
            else if(result>0)
                return -1;
        }
        return 0;
    }
}
