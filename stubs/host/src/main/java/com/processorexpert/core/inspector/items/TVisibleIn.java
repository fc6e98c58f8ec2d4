/* Stand-in for the host engine: where a group item is displayed (value of TGrupItem.getVisibleIn()). */
package com.processorexpert.core.inspector.items;

/**
 * Where a group item is displayed.
 */
public enum TVisibleIn {
	/** in the inspector tree and in tables */
	visTREE_AND_TABLE,
	/** in the inspector tree only */
	visTREE_ONLY,
	/** nowhere */
	visNONE;

	/** @return whether the group is displayed at all */
	public boolean canBeDisplayed() {
		return this != visNONE;
	}

	/** @return whether the group is displayed in tables */
	public boolean canBeDisplayedInTable() {
		return this == visTREE_AND_TABLE;
	}
}
