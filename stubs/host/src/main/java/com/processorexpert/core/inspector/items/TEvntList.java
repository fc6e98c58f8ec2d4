/* Stand-in for the host engine: list of the events of a component. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.pe.TPE_Sts;

/**
 * The events of a component (storage section "EventList").
 */
public class TEvntList extends TCompntList {

	/**
	 * Creates an empty list owned by owner (or null) in the context.
	 */
	public TEvntList(Object owner, TPE_Sts context) {
		super(owner, context);
	}

	@Override
	protected String getListSectionName() {
		return "EventList"; //$NON-NLS-1$
	}
}
