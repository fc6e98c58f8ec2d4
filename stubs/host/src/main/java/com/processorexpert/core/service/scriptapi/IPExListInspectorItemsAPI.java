/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A list of inspector items.
 */
public interface IPExListInspectorItemsAPI {

	/** Returns the number of items. */
	int size();

	/** Returns the item at the index. */
	IPExInspectorItemAPI get(int index);

	/** Returns the item with the symbol, or null. */
	IPExInspectorItemAPI findItemBySymbol(String symbol);
}
