/* Stand-in for the host engine: inspector item holding a date. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item holding a date.
 */
public class TDateItem extends TInspItem {
}
