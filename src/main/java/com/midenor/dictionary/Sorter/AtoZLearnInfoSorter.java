/*
 * Orders learn-info items by WordName using case-sensitive String comparison, reduced to -1, 0 or
 * 1; if either item is null or Tools.IsNullOrEmpty reports either WordName, the pair compares as
 * 0.
 */
package com.midenor.dictionary.Sorter;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.tools.Tools;

import java.util.Comparator;

public class AtoZLearnInfoSorter implements Comparator<LearnInfoWordItem> {
    int result=0;

    @Override
    public int compare(LearnInfoWordItem o1, LearnInfoWordItem o2) {
        if(o1!=null&&o2!=null&&
                !Tools.IsNullOrEmpty(o1.WordName)&&
                !Tools.IsNullOrEmpty(o2.WordName)){
            result=o1.WordName.compareTo(o2.WordName);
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
