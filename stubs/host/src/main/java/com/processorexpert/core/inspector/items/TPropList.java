/* Stand-in for the host engine: list of the properties of a component. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.pe.TPE_Sts;

/**
 * The properties of a component (storage section "PropertyList").
 */
public class TPropList extends TCompntList {

	/**
	 * Creates an empty list owned by owner (or null) in the context.
	 */
	public TPropList(Object owner, TPE_Sts context) {
		super(owner, context);
	}

	@Override
	protected String getListSectionName() {
		return "PropertyList"; //$NON-NLS-1$
	}
}
