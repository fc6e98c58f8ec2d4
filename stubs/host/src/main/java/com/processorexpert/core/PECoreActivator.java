/* Stand-in for the host engine: logging entry of its core plug-in. */
package com.processorexpert.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

/**
 * The engine core's log.
 */
public class PECoreActivator {

	/**
	 * Logs the status of the exception to the Eclipse log.
	 */
	public static void logError(CoreException e) {
		if (Platform.isRunning()) {
			Platform.getLog(PECoreActivator.class).log(e.getStatus());
		} else {
			e.printStackTrace();
		}
	}
}
