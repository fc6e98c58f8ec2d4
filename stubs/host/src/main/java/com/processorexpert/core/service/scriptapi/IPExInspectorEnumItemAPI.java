/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * An enumeration inspector item (a choice of listed values).
 */
public interface IPExInspectorEnumItemAPI extends IPExInspectorItemAPI {

	/** Returns the values the item offers. */
	String[] getValues();

	/** Returns the index of the selected value. */
	int getSelectedIndex();

	/** Selects the value; false when the item does not offer it. */
	boolean setSelectedValue(String value);
}
