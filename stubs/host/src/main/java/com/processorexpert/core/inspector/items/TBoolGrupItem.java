/* Stand-in for the host engine: inspector group item with a yes/no value (children enabled by it). */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.processorexpert.core.inspector.TGrupPrev;

/**
 * Group item with a boolean value.
 */
public class TBoolGrupItem extends TGrupPrev implements IPEInspectorItemWithDropDown {

	/** The value. */
	public boolean FValue;
	/** Whether the item has a value. */
	public boolean FHasValue = true;
	/** Whether the item has a test value. */
	public boolean FHasTestValue;

	/** @return the value */
	public boolean getValue() {
		return FValue;
	}

	/** Sets the value. */
	public void setValue(boolean value) {
		FValue = value;
	}

	/** Sets whether the item has a value. */
	public void setHasValue(boolean hasValue) {
		FHasValue = hasValue;
	}

	/** Sets whether the item has a test value. */
	public void setHasTestValue(boolean hasTestValue) {
		FHasTestValue = hasTestValue;
	}

	/** @return the text of the value: the drop-down entry (0 = true, 1 = false) or yes/no */
	@Override
	public String getText() {
		String text = dropDownText(FValue ? 0 : 1);
		return text != null ? text : FValue ? "yes" : "no"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return 1 when the value is true, 0 otherwise */
	@Override
	public Object getTextValue() {
		return Integer.valueOf(FValue ? 1 : 0);
	}
}
