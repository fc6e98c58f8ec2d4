/* Stand-in for the host engine: its logging. */
package com.processorexpert.debug;

import com.processorexpert.configuration.debug.PEDebug;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages to the Eclipse log of the given plug-in and to the standard streams.
 */
public class Logging {

	/**
	 * Logs an information message for the plug-in.
	 */
	public static void logConsole(String message, String pluginId) {
		System.out.println(message);
		log(IStatus.INFO, message, pluginId);
	}

	/**
	 * Logs an error message for the plug-in.
	 */
	public static void logError(String message, String pluginId) {
		System.err.println(message);
		log(IStatus.ERROR, message, pluginId);
	}

	/**
	 * Logs a debug message; it is written only when a debug level is set.
	 */
	public static void logDebug(String message, String pluginId) {
		if (PEDebug.getDebugLevel() != 0) {
			System.out.println("[debug] " + message); //$NON-NLS-1$
		}
	}

	private static void log(int severity, String message, String pluginId) {
		if (!Platform.isRunning()) {
			return;
		}
		ILog log = Platform.getLog(Logging.class);
		log.log(new Status(severity, pluginId == null ? "com.processorexpert.core" : pluginId, String.valueOf(message))); //$NON-NLS-1$
	}
}
