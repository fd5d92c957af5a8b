/*
 * Orders strings by case-sensitive String.compareTo, reduced to -1, 0 or 1; a null or empty string
 * compares as equal to whatever it is paired with.
 */
package com.midenor.dictionary.Sorter;

import java.util.Comparator;

public class AtoZListSorter implements Comparator<String> {
    int result = 0;

    @Override
    public int compare(String o1, String o2) {
        if (o1 != null && o2 != null &&
                o1 != null && !o1.isEmpty() &&
                o2 != null && !o2.isEmpty()) {
            result = o1.compareTo(o2);
            if (result < 0)
                return -1;
            else if (result == 0)
                return 0;
            else if (result > 0)
                return 1;
        }
        return 0;
    }
}
