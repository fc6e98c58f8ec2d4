/* Stand-in for the host engine: inspector item of a component event. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.runtime.contnrs.TObjectList;

/**
 * Event of a component; its child items (e.g. the event procedure name) are in FChilds.
 */
public class TEvntItem extends TInspItem {

	/** Scope of the event. */
	public ComponentItems.TMthdEvntScope FEvntScope = ComponentItems.TMthdEvntScope.mePRIVATE;
	/** Interface mode of the event. */
	public ComponentItems.TMthdEvntIntfMode FMode = ComponentItems.TMthdEvntIntfMode.meiALWAYS_REQUIRED;
	/** Whether the event is saved into the interface. */
	public boolean FSaveInterface;
	/** Parameters (TMthdParam). */
	public TObjectList FParamList = new TObjectList();
	/** Child items; the list's InItem is this event. */
	public TInspList FChilds;
	/** C declaration of the event procedure ("#C#" stands for its name). */
	public StringBuffer FDeclaration = new StringBuffer();
	/** Text value (what is done with the event, e.g. "GenerateCode"). */
	public StringBuffer FText = new StringBuffer();

	/**
	 * Creates an event without children.
	 */
	public TEvntItem() {
		FChilds = new TInspList(null);
		FChilds.InItem = this;
	}

	/** Sets the text value. */
	public void setText(String text) {
		FText = new StringBuffer(text == null ? "" : text); //$NON-NLS-1$
	}

	/** @return the text value */
	@Override
	public String getText() {
		return FText.toString();
	}

	/** @return the event name */
	public String getEvent_Name() {
		return getSymbol();
	}

	/** @return the name of the event procedure (its TEvntName child), or the symbol without one */
	public Object getRoutineName() {
		for (TInspItem child : FChilds) {
			if (child instanceof TEvntName && !child.getText().isEmpty()) {
				return child.getText();
			}
		}
		return getSymbol();
	}

	/** @return the scope */
	public ComponentItems.TMthdEvntScope getEventScope() {
		return FEvntScope;
	}

	@Override
	public TInspList getChildList() {
		return FChilds;
	}

	@Override
	public TObjectList getParamList() {
		return FParamList;
	}
}
