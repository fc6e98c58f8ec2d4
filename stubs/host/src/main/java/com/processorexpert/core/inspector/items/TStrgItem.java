/* Stand-in for the host engine: inspector item holding a string. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item holding a string.
 */
public class TStrgItem extends TInspItem {

	/** The text value. */
	public StringBuffer FText = new StringBuffer();
	/** Maximal length of the text (0 = unlimited). */
	public int FMaxLength;

	/** @return maximal length of the text (0 = unlimited) */
	public int getMaxLength() {
		return FMaxLength;
	}

	/** Sets the maximal length of the text (0 = unlimited). */
	public void setMaxLength(int maxLength) {
		FMaxLength = maxLength;
	}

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
