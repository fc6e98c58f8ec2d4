/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * An inspector item (property, method, event, group) of a component, as seen from a script.
 */
public interface IPExInspectorItemAPI {

	/** Returns the item's name shown in the inspector. */
	String getName();

	/** Returns the item's symbol (its macro name). */
	String getSymbol();

	/** Returns the item's hint text. */
	String getHint();

	/** Returns the item's value as text. */
	String getValue();

	/** True when the item is enabled (visible and active) in the current configuration. */
	boolean isEnabled();
}
