/* Stand-in for the host engine: lookup of inspector items by symbol. */
package com.processorexpert.core.service.api;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Something that finds its inspector items by symbol (e.g. a component).
 */
public interface IfindItemBySymbol {

	/**
	 * Returns the item with the symbol, or null.
	 */
	TInspItem findItemBySymbol(String symbol);
}
