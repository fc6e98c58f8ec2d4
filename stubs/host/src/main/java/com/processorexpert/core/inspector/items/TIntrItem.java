/* Stand-in for the host engine: inspector item selecting an interrupt. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Inspector item selecting an interrupt.
 */
public class TIntrItem extends TInspItem {
}
