/* Stand-in for the host engine: basic types of the engine. */
package com.processorexpert.core.pe;

/**
 * Basic types of the engine.
 */
public class PEtypes {

	/**
	 * A yes/no selection (e.g. whether a method is generated).
	 */
	public enum TSelection {
		/** Selected. */
		selYES,
		/** Not selected. */
		selNO
	}
}
