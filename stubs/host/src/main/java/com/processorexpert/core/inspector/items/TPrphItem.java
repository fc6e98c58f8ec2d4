/* Stand-in for the host engine: inspector item selecting a peripheral. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item selecting a peripheral.
 */
public class TPrphItem extends TInspItem {
}
