/*
 * Sorts index nodes by GroupId ascending, then by Word with case-sensitive comparison inside the
 * same group; a null node compares as equal to anything.
 */
package com.midenor.dictionary.Sorter;

import com.midenor.dictionary.OneIndexNode;

import java.util.Comparator;

//A-Z
public class GroupedOrderSorter implements Comparator<OneIndexNode> {
    private int result=0;
    @Override
    public int compare(OneIndexNode o1, OneIndexNode o2) {
        if(o1==null||o2==null) return 0;
        if(o1.GroupId<o2.GroupId)
            return -1;
        else if(o1.GroupId==o2.GroupId){
            // Example: GroupId 1 "zoo" comes before GroupId 2 "ant"; within GroupId 1, "ant"
            // precedes "zoo".
            result=o1.Word.compareTo(o2.Word);
            if(result<0)
                return -1;
            else if(result==0)
                return 0;
            else
                return 1;
        }
        else if(o1.GroupId>o2.GroupId)
            return 1;
        return 0;

    }
}
