/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A component of the Processor Expert project.
 */
public interface IPExComponentAPI {

	/** Returns the component's (instance) name. */
	String getName();

	/** Returns the name of the component's type. */
	String getTypeName();

	/** True when the component is enabled for code generation. */
	boolean isEnabled();

	/** Returns the component's properties. */
	IPExListInspectorItemsAPI getProperties();

	/** Returns the component's methods. */
	IPExListInspectorItemsAPI getMethods();

	/** Returns the component's events. */
	IPExListInspectorItemsAPI getEvents();

	/** Returns the item (property, method or event) with the symbol, or null. */
	IPExInspectorItemAPI findItemBySymbol(String symbol);
}
