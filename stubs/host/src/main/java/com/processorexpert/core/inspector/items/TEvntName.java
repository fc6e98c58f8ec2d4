/* Stand-in for the host engine: inspector item holding the name of an event procedure. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item holding the name of an event procedure.
 */
public class TEvntName extends TInspItem {

	/** The text value. */
	public StringBuffer FText = new StringBuffer();

	/** Sets the text value. */
	public void setText(String text) {
		FText = new StringBuffer(text == null ? "" : text); //$NON-NLS-1$
	}

	/** @return the text value */
	@Override
	public String getText() {
		return FText.toString();
	}
}
