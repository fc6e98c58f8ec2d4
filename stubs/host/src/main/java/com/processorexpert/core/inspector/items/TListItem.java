/* Stand-in for the host engine: inspector item holding a list of items defined in an item file. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Item whose entries are items of the type defined in an item (.item) file.
 */
public class TListItem extends TInspItem {

	/** Path of the item file defining the entries. */
	public String FItemsType = ""; //$NON-NLS-1$
	/** Name of the entries. */
	public String FItemsName = ""; //$NON-NLS-1$
	/** Type spec name of the entries. */
	public String FItemsTypeSpecName = ""; //$NON-NLS-1$

	/** Sets the type spec name of the entries. */
	public void setItemsTypeSpecName(String itemsTypeSpecName) {
		FItemsTypeSpecName = itemsTypeSpecName == null ? "" : itemsTypeSpecName; //$NON-NLS-1$
	}
}
