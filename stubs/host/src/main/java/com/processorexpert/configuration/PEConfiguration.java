/* Stand-in for the host engine: its folder settings, read from the system properties set by the start script. */
package com.processorexpert.configuration;

import java.io.File;

/**
 * The engine's folders: the system folder (holding Config/CDE/...), the user working folder and
 * the component repository folder, given by the system properties {@code pex.systemDirectory},
 * {@code pex.userWorkingDirectory} and {@code pex.repositories}.
 */
public class PEConfiguration {

	/** System property of the system folder. */
	private static final String PROP_SYSTEM_DIRECTORY = "pex.systemDirectory"; //$NON-NLS-1$
	/** System property of the user working folder. */
	private static final String PROP_USER_WORKING_DIRECTORY = "pex.userWorkingDirectory"; //$NON-NLS-1$
	/** System property of the component repository folder. */
	private static final String PROP_REPOSITORIES = "pex.repositories"; //$NON-NLS-1$

	/** The user working folder, ending with a separator. */
	public static String UserWorkingDirectory = getFolder(PROP_USER_WORKING_DIRECTORY);

	/**
	 * Returns the system folder, ending with a separator.
	 */
	public static String getSystemDirectory() {
		return getFolder(PROP_SYSTEM_DIRECTORY);
	}

	/**
	 * Returns the folder of the writable component repository, or null when none is set.
	 */
	public static String getRepositoryDirectory() {
		String value = System.getProperty(PROP_REPOSITORIES);
		return value == null || value.trim().isEmpty() ? null : new File(value.trim()).getAbsolutePath();
	}

	/**
	 * Reads a folder setting; without it the current folder is used. The result ends with a
	 * separator.
	 */
	private static String getFolder(String property) {
		String value = System.getProperty(property);
		String folder = value == null || value.trim().isEmpty() ? new File("").getAbsolutePath() : value.trim(); //$NON-NLS-1$
		return folder.endsWith(File.separator) || folder.endsWith("/") ? folder : folder + File.separator; //$NON-NLS-1$
	}
}
