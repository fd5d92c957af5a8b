/*
 * Supplies study units of a given type; GetStudyUnitEvent returns the result unchanged.
 */
package com.midenor.ui.listener;

import com.midenor.dictionary.OneStudyUnitInfo;
import com.midenor.dictionary.StudyUnitTypeEnum;

import java.util.List;

public interface OnGetStudyUnitListener {

	public List<OneStudyUnitInfo> procEvent(StudyUnitTypeEnum unitTypeEnum);

}
