/* Stand-in for the host engine: class registry of the Pascal port (inspector item factory). */
package com.processorexpert.runtime.classes;

import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;

/**
 * Creates registered classes by their (Pascal) class name.
 */
public class ClassRegistration {

	private static final String[] ITEM_PACKAGES = {
		"com.processorexpert.core.inspector.items.", //$NON-NLS-1$
		"com.processorexpert.core.inspector." //$NON-NLS-1$
	};

	/**
	 * Creates a new inspector item of the named class (e.g. "TBoolItem") owned by the given list.
	 * The item is not added to the list.
	 *
	 * @throws IllegalArgumentException when no inspector item class has that name
	 */
	public static TInspItem createNewInspItemClass(String className, TInspList list) {
		for (String pkg : ITEM_PACKAGES) {
			Class<?> cls;
			try {
				cls = Class.forName(pkg + className);
			} catch (ClassNotFoundException e) {
				continue;
			}
			if (TInspItem.class.isAssignableFrom(cls)) {
				try {
					TInspItem item = (TInspItem) cls.getDeclaredConstructor().newInstance();
					item.FList = list;
					return item;
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException("Cannot create inspector item " + className, e); //$NON-NLS-1$
				}
			}
		}
		throw new IllegalArgumentException("Unknown inspector item class: " + className); //$NON-NLS-1$
	}
}
