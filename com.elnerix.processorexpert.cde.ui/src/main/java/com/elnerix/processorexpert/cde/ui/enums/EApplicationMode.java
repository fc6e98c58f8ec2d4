/*
 * Lists the application modes; toString gives each a capitalised display name, for example
 * PROFESSIONAL prints as Professional.
 */
package com.elnerix.processorexpert.cde.ui.enums;

import com.processorexpert.utils.NonNull;

public enum EApplicationMode {

	@NonNull COMMUNITY,
	@NonNull STANDARD,
	@NonNull PROFESSIONAL,
	@NonNull INTERNAL,
	/** Never granted by the licence check; it unlocks nothing beyond COMMUNITY. */
	@NonNull ACADEMIC;

	@Override
	@NonNull
	public String toString() {
		// The result starts empty, so a constant without a branch prints as an empty string.
		String result = "";

		if (this.name().equals("STANDARD")) {
			result = "Standard";
		} else if (this.name().equals("PROFESSIONAL")) {
			result = "Professional";
		} else if (this.name().equals("INTERNAL")) {
			result = "Internal";
		} else if (this.name().equals("COMMUNITY")) {
			result = "Community";
		} else if (this.name().equals("ACADEMIC")) {
			result = "Academic"; //$NON-NLS-1$
		}

		return result;
	}
}
