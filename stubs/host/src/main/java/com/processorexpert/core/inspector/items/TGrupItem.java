/* Stand-in for the host engine: plain inspector group item. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TGrupPrev;

/**
 * Plain group of inspector items.
 */
public class TGrupItem extends TGrupPrev {

	/** Where the group is displayed. */
	public TVisibleIn FVisibleIn = TVisibleIn.visTREE_AND_TABLE;

	/** @return where the group is displayed */
	public TVisibleIn getVisibleIn() {
		return FVisibleIn;
	}

	/** Sets where the group is displayed. */
	public void setVisibleIn(TVisibleIn visibleIn) {
		FVisibleIn = visibleIn;
	}
}
