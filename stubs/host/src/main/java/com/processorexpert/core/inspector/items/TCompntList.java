/* Stand-in for the host engine: list of the inspector items of a component (properties, methods or events). */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.service.api.IfindItemBySymbol;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.types.IInspectorDropDownItemTypeSpec;
import com.processorexpert.core.types.IInspectorTypesFile;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;

/**
 * Top list of the inspector items of a component. In a storage the list is a section (named by
 * {@link #getListSectionName()}) holding the value "Count" and then one section per item, named
 * by the item's class.
 */
public class TCompntList extends TInspList {

	/** The component the items belong to (resolves symbols across its lists), or null. */
	public IfindItemBySymbol cdeComponent;

	private String componentTypeNamePrefix = ""; //$NON-NLS-1$
	private IInspectorTypesFilesCollection typesFiles;

	/**
	 * Creates an empty list owned by owner (an item, or null) in the context.
	 */
	public TCompntList(Object owner, TPE_Sts context) {
		super(context);
		if (owner instanceof TObject) {
			InItem = (TObject) owner;
		}
	}

	/** @return the prefix of the names of the component's own types */
	public String getComponentTypeNamePrefix() {
		return componentTypeNamePrefix;
	}

	/** Sets the prefix of the names of the component's own types. */
	public void setComponentTypeNamePrefix(String prefix) {
		componentTypeNamePrefix = prefix == null ? "" : prefix; //$NON-NLS-1$
	}

	/** Sets the types files the item type specs are looked up in. */
	public void setTypesFiles(IInspectorTypesFilesCollection typesFiles) {
		this.typesFiles = typesFiles;
	}

	/**
	 * @return the drop-down type named name (as is, or with the component type name prefix) in
	 *         the types files of the list, or null
	 */
	public IInspectorDropDownItemTypeSpec findDropDownType(String name) {
		if (typesFiles == null || typesFiles.getTypeInfos() == null) {
			return null;
		}
		String[] names = { name, componentTypeNamePrefix + "@" + name }; //$NON-NLS-1$
		for (String n : names) {
			for (IInspectorTypesFile file : typesFiles.getTypeInfos()) {
				Object spec = file.findTypeSpec(n);
				if (spec instanceof IInspectorDropDownItemTypeSpec) {
					return (IInspectorDropDownItemTypeSpec) spec;
				}
			}
		}
		return null;
	}

	/**
	 * Adds the items of the list to result, with the children of the items (depth first) when
	 * recursive is true.
	 */
	public void getAllItems(TObjectList result, boolean recursive) {
		for (TInspItem item : this) {
			result.add(item);
			if (recursive && item.getChildList() != null) {
				addChildren(result, item.getChildList());
			}
		}
	}

	private static void addChildren(TObjectList result, TInspList list) {
		for (TInspItem item : list) {
			result.add(item);
			if (item.getChildList() != null) {
				addChildren(result, item.getChildList());
			}
		}
	}

	/** @return name of the storage section of the list */
	protected String getListSectionName() {
		return "ItemList"; //$NON-NLS-1$
	}

	/**
	 * Writes the list section with all items; nothing is written for an empty list.
	 */
	public void saveList(TAbstractStorage strg, int style) {
		if (getCount() == 0) {
			return;
		}
		String section = getListSectionName();
		strg.saveSection(section, false);
		strg.saveString("Count", String.valueOf(getCount())); //$NON-NLS-1$
		for (TInspItem item : this) {
			item.doSaveItem(strg, style);
		}
		strg.saveSectionEnd("", section, false); //$NON-NLS-1$
	}

	/**
	 * Reads the items written by {@link #saveList(TAbstractStorage, int)} and appends them. With
	 * loadWrappingSection the list section is entered (nothing is read when it is not next) and
	 * left afterwards; otherwise the storage must already be inside it.
	 */
	public void loadList(TAbstractStorage strg, boolean loadWrappingSection) {
		String section = getListSectionName();
		if (loadWrappingSection && !strg.loadCorrectSection(section)) {
			return;
		}
		int count;
		try {
			count = Integer.parseInt(strg.loadString("Count", "0").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			count = 0;
		}
		for (int i = 0; i < count; i++) {
			String className = strg.loadSection();
			try {
				TInspItem item = ClassRegistration.createNewInspItemClass(className, this);
				item.loadItem(strg);
				add(item);
			} catch (IllegalArgumentException e) {
				// unknown item class: its section is skipped
			}
			strg.skipUntilSectionEnd("", className); //$NON-NLS-1$
		}
		if (loadWrappingSection) {
			strg.skipUntilSectionEnd("", section); //$NON-NLS-1$
		}
	}
}
