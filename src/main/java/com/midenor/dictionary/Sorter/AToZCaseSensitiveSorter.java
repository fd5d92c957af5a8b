/*
 * Orders index nodes alphabetically by Word using case-sensitive String comparison, reducing the
 * result to -1, 0 or 1; a null node or a null or empty Word makes the pair compare equal.
 */
package com.midenor.dictionary.Sorter;

import com.midenor.dictionary.OneIndexNode;

import java.util.Comparator;

public class AToZCaseSensitiveSorter implements Comparator<OneIndexNode> {
    int result=0;

    @Override
    public int compare(OneIndexNode o1, OneIndexNode o2) {
        if(o1!=null&&o2!=null&&
                o1.Word!=null&&!o1.Word.isEmpty()&&
                o2.Word!=null&&!o2.Word.isEmpty()){
            result=o1.Word.compareTo(o2.Word);
            if(result<0)
                return -1;
            else if(result==0)
                return 0;
            else if(result>0)
                return 1;
        }
        return 0;
    }
}
