/* Stand-in for the host engine: the engine's application service. */
package com.processorexpert.core.application;

import com.processorexpert.core.PEApi;
import com.processorexpert.core.PEApplication;

/**
 * The application service: its licence manager and its start.
 */
public class PE_API_PEApplication {

	/** The licence manager of the service. */
	public final TLicenseManager PE_LicenseManager = new TLicenseManager();

	/**
	 * Starts the service: the application reads its settings and sets up its packages.
	 */
	public static void globalInitialization() {
		((PEApplication) PEApi.getPEApplicationNonNull()).waitUntilInited(null);
	}
}
