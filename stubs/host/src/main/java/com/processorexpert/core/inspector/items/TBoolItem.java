/* Stand-in for the host engine: inspector item with a yes/no value. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item with a yes/no value; the value is an index into the drop-down entries of its type spec.
 */
public class TBoolItem extends TInspItem {

	/** Index of the selected drop-down entry. */
	public int FIndex;

	/** @return index of the selected entry */
	public int getIndex() {
		return FIndex;
	}

	/** Selects the entry at index. */
	public void setIndex(int index) {
		FIndex = index;
	}

	/** @return the text of the selected entry (the index when the type is not known) */
	@Override
	public String getText() {
		String text = dropDownText(FIndex);
		return text != null ? text : String.valueOf(FIndex);
	}

	/** @return the index of the selected entry */
	@Override
	public Object getTextValue() {
		return Integer.valueOf(FIndex);
	}

	/** Keeps the index within the entries of the current type spec. */
	@Override
	public void refresh() {
		FIndex = dropDownIndex(FIndex);
	}
}
