/* Stand-in for the host engine: inspector item holding an integer. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item holding an integer.
 */
public class TIntgItem extends TInspItem {
}
