/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * An event of a component.
 */
public interface IPExInspectorEventItemAPI extends IPExInspectorItemAPI {

	/** Returns the name of the event handler the user assigned. */
	String getEventName();

	/** True when the event handler code is generated. */
	boolean isEventGenerated();
}
