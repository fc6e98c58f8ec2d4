/* Stand-in for the host engine: entry of an enumerated group's enabled-items matrix. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.shared.TIntegerDArray;
import com.processorexpert.runtime.system.TObject;

/**
 * Says for which values (modes) of an enumerated group a child item is enabled.
 */
public class TEnabledItemInfo extends TObject {

	/** The child item. */
	public TInspItem Item;
	/** The values (indexes) of the group enabling the item. */
	public TIntegerDArray Modes;

	/**
	 * Creates an empty entry.
	 */
	public TEnabledItemInfo() {
	}
}
