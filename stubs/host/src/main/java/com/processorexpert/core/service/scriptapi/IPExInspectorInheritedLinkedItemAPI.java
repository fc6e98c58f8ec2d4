/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * An inspector item linked to a component it inherits from or shares.
 */
public interface IPExInspectorInheritedLinkedItemAPI extends IPExInspectorItemAPI {

	/** Returns the linked component, or null when none is linked. */
	IPExComponentAPI getLinkedComponent();
}
