/* Stand-in for the host engine: the client of the engine's application service. */
package com.processorexpert.core.client;

import com.processorexpert.core.PEApplication;
import com.processorexpert.core.application.PE_API_PEApplication;

/**
 * The application as seen by a client of the engine service.
 */
public class PEApplicationClient extends PEApplication {

	private final PE_API_PEApplication service = new PE_API_PEApplication();

	/**
	 * Returns the application service.
	 */
	public PE_API_PEApplication getPEAppService() {
		return service;
	}
}
