/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A method of a component.
 */
public interface IPExInspectorMethodItemAPI extends IPExInspectorItemAPI {

	/** True when the method's code is generated. */
	boolean isMethodGenerated();

	/** Sets whether the method's code is generated. */
	void setMethodGenerated(boolean generated);
}
