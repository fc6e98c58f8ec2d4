/* Stand-in for the host engine: inspector group item with an enumerated value (children enabled per value). */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.TIntegerDArray;
import com.processorexpert.runtime.contnrs.TObjectList;

/**
 * Inspector group item with an enumerated value (children enabled per value); the value is an index into the drop-down entries of its type spec.
 */
public class TEnumGrupItem extends TGrupPrev implements IPEInspectorItemWithDropDown {

	/** Index of the selected drop-down entry. */
	public int FIndex;

	/** @return index of the selected entry */
	public int getIndex() {
		return FIndex;
	}

	/** Selects the entry at index. */
	public void setIndex(int index) {
		FIndex = index;
	}

	/** @return the text of the selected entry (the index when the type is not known) */
	@Override
	public String getText() {
		String text = dropDownText(FIndex);
		return text != null ? text : String.valueOf(FIndex);
	}

	/** @return the index of the selected entry */
	@Override
	public Object getTextValue() {
		return Integer.valueOf(FIndex);
	}

	/** Keeps the index within the entries of the current type spec. */
	@Override
	public void refresh() {
		FIndex = dropDownIndex(FIndex);
	}

	/** Which child items are enabled for which values (TEnabledItemInfo). */
	public TObjectList FEnabledItemsMatrix = new TObjectList();

	/** @return whether the item refers to other items: the enabling item or the matrix entries */
	@Override
	protected boolean hasLinks() {
		return super.hasLinks() || FEnabledItemsMatrix.count() > 0;
	}

	/**
	 * Writes the links and, per entry i of the enabled-items matrix, "EnabledItem&lt;i&gt;" (the
	 * item's symbol) and "EnabledModes&lt;i&gt;" (its values, comma separated).
	 */
	@Override
	public void saveLinks(TAbstractStorage strg) {
		super.saveLinks(strg);
		for (int i = 0; i < FEnabledItemsMatrix.count(); i++) {
			TEnabledItemInfo info = (TEnabledItemInfo) FEnabledItemsMatrix.get(i);
			StringBuilder modes = new StringBuilder();
			for (int j = 0; info.Modes != null && j < info.Modes.a.length; j++) {
				modes.append(j > 0 ? "," : "").append(info.Modes.a[j]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			strg.saveString("EnabledItem" + i, info.Item.getSymbol()); //$NON-NLS-1$
			strg.saveString("EnabledModes" + i, modes.toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Reads what {@link #saveLinks(TAbstractStorage)} wrote; entries whose item is not found are
	 * dropped.
	 */
	@Override
	public void loadLinks(TAbstractStorage strg) {
		super.loadLinks(strg);
		FEnabledItemsMatrix.clear();
		for (int i = 0; !strg.loadString("EnabledItem" + i, "").isEmpty(); i++) { //$NON-NLS-1$ //$NON-NLS-2$
			TEnabledItemInfo info = new TEnabledItemInfo();
			info.Item = findLinkedItem(strg.loadString("EnabledItem" + i, "")); //$NON-NLS-1$ //$NON-NLS-2$
			String modes = strg.loadString("EnabledModes" + i, ""); //$NON-NLS-1$ //$NON-NLS-2$
			String[] values = modes.isEmpty() ? new String[0] : modes.split(","); //$NON-NLS-1$
			info.Modes = new TIntegerDArray(values.length);
			for (int j = 0; j < values.length; j++) {
				info.Modes.a[j] = Integer.parseInt(values[j].trim());
			}
			if (info.Item != null) {
				FEnabledItemsMatrix.add(info);
			}
		}
	}
}
