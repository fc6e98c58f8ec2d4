/* Stand-in for the host engine: inspector item holding a time. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item holding a time.
 */
public class TTimeItem extends TInspItem {
}
