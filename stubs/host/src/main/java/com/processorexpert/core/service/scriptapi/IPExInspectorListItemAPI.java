/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A list inspector item: a group of items repeated a user-set number of times.
 */
public interface IPExInspectorListItemAPI extends IPExInspectorItemAPI {

	/** Returns the number of entries of the list. */
	int getListCount();

	/** Returns the items of the entry at the index. */
	IPExListInspectorItemsAPI getListEntry(int index);
}
