/* Stand-in for the host engine: inspector item globals. */
package com.processorexpert.core.inspector.items;

/**
 * Inspector item globals.
 */
public class InspItms {

	/** Expansion state of a group in the inspector. */
	public enum TExpanded {
		/** expanded */
		expYES,
		/** collapsed */
		expNO,
		/** always expanded */
		expALWAYS
	}
}
