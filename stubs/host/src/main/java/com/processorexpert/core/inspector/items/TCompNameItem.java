/* Stand-in for the host engine: inspector item holding the component name. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item holding the component name.
 */
public class TCompNameItem extends TInspItem {
}
