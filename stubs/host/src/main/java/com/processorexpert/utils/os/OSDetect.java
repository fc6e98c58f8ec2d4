/* Stand-in for the host engine: operating system detection of its utilities. */
package com.processorexpert.utils.os;

import java.util.Locale;

/**
 * Tells the operating system the program runs on.
 */
public class OSDetect {

	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT); //$NON-NLS-1$ //$NON-NLS-2$

	private static boolean isWindows() {
		return OS.startsWith("windows"); //$NON-NLS-1$
	}

	/**
	 * True on macOS.
	 */
	public static boolean isMac() {
		return OS.startsWith("mac"); //$NON-NLS-1$
	}

	/**
	 * True on Linux and other Unix systems (not macOS).
	 */
	public static boolean isUnix() {
		return !isWindows() && !isMac();
	}
}
