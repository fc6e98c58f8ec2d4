/* Stand-in for the host engine: drop-down (enumeration) type specification. */
package com.processorexpert.core.types;

import java.util.List;

/**
 * A named drop-down type: the list of its entries.
 */
public interface IInspectorDropDownItemTypeSpec {

	/** @return the entries, in order */
	List<IInspectorDropDownValue> getDropDownValues();
}
