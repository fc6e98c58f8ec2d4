/* Stand-in for the host engine: text helpers of its utilities. */
package com.processorexpert.utils;

/**
 * Text helpers.
 */
public class UtilsText {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(@Nullable String text) {
		return text == null || text.isEmpty();
	}
}
