/* Stand-in for the host engine: inspector item of an inherited component (link to the ancestor). */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;

/**
 * Item standing for an inherited (ancestor) component.
 */
public class TInhrItem extends TInspItem {

	/** Whether the item may be deleted. */
	public boolean FCanDelete;
	/** Whether the item has a pop-up icon. */
	public boolean FIconPopup;
	/** Base name of the inherited bean. */
	public StringBuffer FInhrBeanBaseName = new StringBuffer();
	/** Whether inherited methods and events are shown in the project tree. */
	public boolean FShowInheritedMethodsEventsInPrjTree;
	/** Name of the interface the ancestor is chosen by. */
	public String FInterfaceName = ""; //$NON-NLS-1$
	/** Whether the ancestor type may be changed. */
	public boolean FTypeChangeAble;
	/** Whether the item is a run-time property. */
	public boolean FRuntimeProperty;

	/** @return the interface name */
	public String getInterfaceName() {
		return FInterfaceName;
	}

	/** Sets the interface name. */
	public void setInterfaceName(String interfaceName) {
		FInterfaceName = interfaceName == null ? "" : interfaceName; //$NON-NLS-1$
	}

	/** Sets whether the ancestor type may be changed. */
	public void setTypeChangeAble(boolean typeChangeAble) {
		FTypeChangeAble = typeChangeAble;
	}

	/** Sets whether the item is a run-time property. */
	public void setRuntimeProperty(boolean runtimeProperty) {
		FRuntimeProperty = runtimeProperty;
	}
}
