/* Stand-in for the host engine: text helpers of its utilities. */
package com.processorexpert.utils.text;

import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

/**
 * Text helpers.
 */
public class UtilsText {

	/**
	 * Returns the text, or "" for null.
	 */
	public static @NonNull String safeString(@Nullable String text) {
		return text == null ? "" : text; //$NON-NLS-1$
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(@Nullable String text) {
		return text == null || text.isEmpty();
	}
}
