/* Stand-in for the host engine: its licence manager, which refuses every licence (COMMUNITY mode). */
package com.processorexpert.core.application;

/**
 * The licence manager. No licence exists here: every licence is refused.
 */
public class TLicenseManager {

	/**
	 * Asks for a tool licence; always refused.
	 */
	public boolean getToolLicense(String feature, String version, boolean silent, boolean checkOnly) {
		return false;
	}
}
