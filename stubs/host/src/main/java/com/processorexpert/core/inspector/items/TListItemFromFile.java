/* Stand-in for the host engine: inspector group whose items are read from a file. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TGrupPrev;

/**
 * Group whose child items come from an items file.
 */
public class TListItemFromFile extends TGrupPrev {

	/** Path of the items file. */
	public String FItemsFile = ""; //$NON-NLS-1$
	/** Type spec name of the items. */
	public String FItemsTypeSpecName = ""; //$NON-NLS-1$

	/** @return number of items */
	public int getItemsCount() {
		return FChilds.getCount();
	}

	/** @return path of the items file */
	public String getItemsFile() {
		return FItemsFile;
	}

	/** Sets the path of the items file. */
	public void setItemsFile(String itemsFile) {
		FItemsFile = itemsFile == null ? "" : itemsFile; //$NON-NLS-1$
	}

	/** Sets the type spec name of the items. */
	public void setItemsTypeSpecName(String itemsTypeSpecName) {
		FItemsTypeSpecName = itemsTypeSpecName == null ? "" : itemsTypeSpecName; //$NON-NLS-1$
	}
}
