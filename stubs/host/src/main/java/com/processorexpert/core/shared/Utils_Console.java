/* Stand-in for the host engine: console output of the engine. */
package com.processorexpert.core.shared;

import com.processorexpert.debug.Logging;

/**
 * Writes messages to the host's console (the Eclipse log and the standard streams).
 */
public class Utils_Console {

	/** Plug-in id under which the console messages are logged. */
	private static final String CONSOLE_ID = "com.processorexpert.core"; //$NON-NLS-1$

	/**
	 * Writes an information message to the console.
	 */
	public static void logConsole(String message) {
		Logging.logConsole(message, CONSOLE_ID);
	}

	/**
	 * Writes an error message to the console.
	 */
	public static void logConsoleError(String message) {
		Logging.logError(message, CONSOLE_ID);
	}

	/**
	 * Writes an internal (diagnostic) message to the console.
	 */
	public static void logConsole_Internal(String message) {
		Logging.logDebug(message, CONSOLE_ID);
	}
}
