/* Stand-in for the host engine: list of the methods of a component. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.pe.TPE_Sts;

/**
 * The methods of a component (storage section "MethodList").
 */
public class TMthdList extends TCompntList {

	/**
	 * Creates an empty list owned by owner (or null) in the context.
	 */
	public TMthdList(Object owner, TPE_Sts context) {
		super(owner, context);
	}

	@Override
	protected String getListSectionName() {
		return "MethodList"; //$NON-NLS-1$
	}
}
