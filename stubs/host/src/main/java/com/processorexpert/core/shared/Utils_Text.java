/* Stand-in for the host engine: text helpers of the engine. */
package com.processorexpert.core.shared;

/**
 * Text conversions used by the engine's storage.
 */
public class Utils_Text {

	/**
	 * Replaces every line break (CR LF, LF or CR) with the two characters backslash and 'n', the
	 * form in which multi-line texts are stored; null gives "".
	 */
	public static String enterToString(String text) {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		return text.replace("\r\n", "\\n").replace("\n", "\\n").replace("\r", "\\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
