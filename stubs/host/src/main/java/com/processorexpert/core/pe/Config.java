/* Stand-in for the host engine: its configuration (folders and the processor family database). */
package com.processorexpert.core.pe;

import com.processorexpert.configuration.PEConfiguration;
import com.processorexpert.core.db.SupportedDerivatives;

import java.util.Collection;

/**
 * The engine's configuration.
 */
public class Config {

	/** The system folder (holding Config/CDE/...), ending with a separator. */
	public static String SystemDirectory = PEConfiguration.getSystemDirectory();

	/** The user working folder, ending with a separator. */
	public static String UserWorkingDirectory = PEConfiguration.UserWorkingDirectory;

	/**
	 * Returns the processor families of the processor database.
	 */
	public static Collection<String> getProcessorFamilies() {
		return SupportedDerivatives.getSharedSupportedDerivatives().getFamilies();
	}

	/**
	 * Rebuilds the list of components: the repositories are read again at their next use.
	 */
	public static void makeListOfBeans(Object context) {
		com.processorexpert.core.PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().fireComponentChangeEvent(null, null, null);
	}
}
