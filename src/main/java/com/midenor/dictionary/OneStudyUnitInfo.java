/*
 * Describes one study unit as public fields: a title, its word list, its index, and enabled,
 * selected and all-remembered flags.
 */
package com.midenor.dictionary;

import java.util.ArrayList;
import java.util.List;

public class OneStudyUnitInfo {
    public String Title;
    public List<String> Words = new ArrayList<String>();
    public int UnitIndex;

    public boolean IsEnable;
    public boolean IsSelected;

    public boolean IsAllRemembered;

    public OneStudyUnitInfo()
    {
        Title = "";
        UnitIndex = 0;
        IsEnable = true;
        IsSelected = false;

        IsAllRemembered = false;
    }

    public OneStudyUnitInfo(String title, List<String> words, int unitIndex, boolean isEnable, boolean isSelected, boolean isAllRemembered)
    {
        Title = title;
        // The caller's list is stored by reference, so later changes to that list show up in this
        // unit.
        Words = words;
        UnitIndex = unitIndex;
        IsEnable = isEnable;
        IsSelected = isSelected;
        IsAllRemembered = isAllRemembered;
    }
}
