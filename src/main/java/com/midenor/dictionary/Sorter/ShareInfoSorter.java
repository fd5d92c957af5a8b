/*
 * Sorts share-info items by Id from largest to smallest, so Id 5 precedes Id 3; equal Ids or a
 * null item compare as 0.
 */
package com.midenor.dictionary.Sorter;

import com.midenor.config.ShareInfoItem;

import java.util.Comparator;

public class ShareInfoSorter implements Comparator<ShareInfoItem> {
    @Override
    public int compare(ShareInfoItem arg0, ShareInfoItem arg1) {
        if(arg0==null||arg1==null)
            return 0;
        if(arg0.Id<arg1.Id)
            return 1;
        else if(arg0.Id==arg1.Id)
            return 0;
        else if(arg0.Id>arg1.Id)
            return -1;
        return 0;
    }
}
