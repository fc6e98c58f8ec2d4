/* Stand-in for the host engine: inspector group item (an item holding child items). */
package com.processorexpert.core.inspector;

import com.processorexpert.core.inspector.items.InspItms;

/**
 * Inspector item holding child items.
 */
public class TGrupPrev extends TInspItem {

	/** The child items; the list's InItem is this group. */
	public TInspList FChilds;
	/** How the group is expanded in the inspector. */
	public InspItms.TExpanded FExpanded = InspItms.TExpanded.expNO;

	/**
	 * Creates a group without children.
	 */
	public TGrupPrev() {
		FChilds = new TInspList(null);
		FChilds.InItem = this;
	}

	/** @return how the group is expanded */
	public InspItms.TExpanded getExpanded() {
		return FExpanded;
	}

	/** Sets how the group is expanded. */
	public void setExpanded(InspItms.TExpanded expanded) {
		FExpanded = expanded;
	}

	@Override
	public TInspList getChildList() {
		return FChilds;
	}
}
