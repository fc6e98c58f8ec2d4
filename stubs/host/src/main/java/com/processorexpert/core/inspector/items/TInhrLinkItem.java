/* Stand-in for the host engine: inspector item linking to an inherited component shared by several components. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Item linking to a shared inherited component.
 */
public class TInhrLinkItem extends TInspItem {

	/** Whether the item has a pop-up icon. */
	public boolean FIconPopup;
	/** Whether the item may be deleted. */
	public boolean FCanDelete;
	/** Name of the interface the linked component is chosen by. */
	public String FInterfaceName = ""; //$NON-NLS-1$

	/** Sets the interface name. */
	public void setInterfaceName(String interfaceName) {
		FInterfaceName = interfaceName == null ? "" : interfaceName; //$NON-NLS-1$
	}
}
