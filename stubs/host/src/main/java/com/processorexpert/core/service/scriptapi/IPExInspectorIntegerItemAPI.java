/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * An integer inspector item.
 */
public interface IPExInspectorIntegerItemAPI extends IPExInspectorItemAPI {

	/** Returns the item's value. */
	long getIntValue();

	/** Sets the item's value; false when it is out of the allowed range. */
	boolean setIntValue(long value);

	/** Returns the lowest allowed value. */
	long getMinValue();

	/** Returns the highest allowed value. */
	long getMaxValue();
}
