/* Stand-in for the host engine: its API constants. */
package com.processorexpert.core.defs;

/**
 * Constants of the engine API.
 */
public class ApiConstants {

	/** Line separator of the running platform. */
	public static final String platformEOL = System.lineSeparator();
}
