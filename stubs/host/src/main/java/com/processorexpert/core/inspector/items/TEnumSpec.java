/* Stand-in for the host engine: enumeration type specification. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TTypeSpec;
import com.processorexpert.runtime.classes.TStringList;

/**
 * Enumeration type: the list of its values.
 */
public class TEnumSpec extends TTypeSpec {

	/** The values, in order. */
	public TStringList FItems = new TStringList();
}
