/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * The Processor Expert project where the script was invoked.
 */
public interface IPExProjectAPI {

	/** Returns the project's name. */
	String getName();

	/** Returns the project's folder on disk. */
	String getLocation();

	/** Returns the project's components. */
	IPExComponentAPI[] getComponents();

	/** Returns the component with the name, or null. */
	IPExComponentAPI findComponent(String name);

	/** Returns the active target processor component. */
	IPExProcessorAPI getProcessor();

	/** Returns the value of the macro symbol, or null when it is not defined. */
	String getSymbolValue(String symbol);
}
