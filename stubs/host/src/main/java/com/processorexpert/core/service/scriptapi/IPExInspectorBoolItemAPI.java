/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A boolean inspector item.
 */
public interface IPExInspectorBoolItemAPI extends IPExInspectorItemAPI {

	/** Returns the item's value. */
	boolean getBoolValue();

	/** Sets the item's value. */
	void setBoolValue(boolean value);
}
