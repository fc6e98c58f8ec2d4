/* Stand-in for the host engine: inspector item selecting a priority. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item selecting a priority.
 */
public class TPriorItem extends TInspItem {
}
