package com.elnerix.processorexpert.cde.core.util;

import java.util.Locale;

/**
 * Detects the operating system the CDE runs on, from the system property <code>os.name</code>.
 */
public class OSDetect {

	/** Lower-case name of the running operating system. */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$

	private OSDetect() {
	}

	/**
	 * @return true when running on Windows
	 */
	public static boolean isWindows() {
		return OS_NAME.startsWith("windows"); //$NON-NLS-1$
	}

	/**
	 * @return true when running on a Unix-like system other than Mac OS (Linux, Solaris, AIX, BSD ...)
	 */
	public static boolean isUnix() {
		return OS_NAME.contains("nux") || OS_NAME.contains("nix") || OS_NAME.contains("aix") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| OS_NAME.contains("sunos") || OS_NAME.contains("bsd"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
