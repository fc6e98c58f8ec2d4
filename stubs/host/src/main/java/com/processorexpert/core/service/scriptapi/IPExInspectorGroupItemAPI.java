/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A group of inspector items.
 */
public interface IPExInspectorGroupItemAPI extends IPExInspectorItemAPI {

	/** Returns the items of the group. */
	IPExListInspectorItemsAPI getItems();

	/** True when the group is enabled (its items apply). */
	boolean isGroupEnabled();
}
