/*
 * Callback handed the info of the study unit that was chosen.
 */
package com.midenor.ui.listener;

import com.midenor.dictionary.OneStudyUnitInfo;

public interface OnChooseStudyUnitListener {

	public void procEvent(OneStudyUnitInfo dictId);

}
