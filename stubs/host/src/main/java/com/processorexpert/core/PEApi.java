/* Stand-in for the host engine: entry point of the engine API. */
package com.processorexpert.core;

import com.processorexpert.core.PEinterface.IPEApplication;
import com.processorexpert.core.client.PEApplicationClient;
import com.processorexpert.utils.NonNull;

/**
 * Entry point of the engine API: the one application object.
 */
public class PEApi {

	private static final PEApi DEFAULT = new PEApi();

	private final PEApplicationClient application = new PEApplicationClient();

	/**
	 * Returns the API.
	 */
	public static PEApi getDefault() {
		return DEFAULT;
	}

	/**
	 * Returns the application.
	 */
	public static IPEApplication getPEApplication() {
		return DEFAULT.application;
	}

	/**
	 * Returns the application (never null).
	 */
	public static @NonNull IPEApplication getPEApplicationNonNull() {
		return DEFAULT.application;
	}

	/**
	 * Applies the debug settings to the logging. The stand-in's logging reads the debug level at
	 * every message, so nothing is kept to reconfigure.
	 */
	public static void configureLogging() {
		// nothing cached
	}
}
