/* Stand-in for the host engine: inspector group including the items of another file. */
package com.processorexpert.core.inspector.items;

/**
 * Group including the items of an items file.
 */
public class TIncludeItem extends TListItemFromFile {
}
