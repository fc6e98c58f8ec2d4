/* Stand-in for the host engine: its debug settings. */
package com.processorexpert.configuration.debug;

import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The engine's debug level, a bit set kept in the instance preferences of the engine.
 */
public class PEDebug {

	/** Preference node of the engine's settings. */
	private static final String NODE = "com.processorexpert.core"; //$NON-NLS-1$
	/** Preference key of the debug level. */
	private static final String KEY_DEBUG_LEVEL = "debugLevel"; //$NON-NLS-1$
	/** Bit of the internal (vendor) debug output. */
	private static final long INTERNAL_DEBUG_BIT = 0x800L;

	private static Long debugLevel;

	/**
	 * Returns the current debug level (0 = no debug output).
	 */
	public static synchronized long getDebugLevel() {
		if (debugLevel == null) {
			long level = 0L;
			ScopedPreferenceStore store = getStore();
			if (store != null) {
				level = store.getLong(KEY_DEBUG_LEVEL);
			}
			debugLevel = Long.valueOf(level);
		}
		return debugLevel.longValue();
	}

	/**
	 * Sets the debug level; {@link #saveSettings()} makes it persistent.
	 */
	public static synchronized void setDebugLevel(long level) {
		debugLevel = Long.valueOf(level);
	}

	/**
	 * Stores the debug settings in the preferences.
	 */
	public static synchronized void saveSettings() {
		ScopedPreferenceStore store = getStore();
		if (store == null) {
			return;
		}
		store.setValue(KEY_DEBUG_LEVEL, getDebugLevel());
		try {
			store.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the internal debug output is switched on.
	 */
	public static boolean isFSLdebug() {
		return (getDebugLevel() & INTERNAL_DEBUG_BIT) != 0;
	}

	/**
	 * Prints the stack trace of the exception when any debug output is switched on.
	 */
	public static void printStackTraceForDebug(Exception e) {
		if (e != null && getDebugLevel() != 0) {
			e.printStackTrace();
		}
	}

	private static ScopedPreferenceStore getStore() {
		if (!Platform.isRunning()) {
			return null;
		}
		return new ScopedPreferenceStore(InstanceScope.INSTANCE, NODE);
	}
}
