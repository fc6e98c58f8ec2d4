/* Stand-in for the host engine: inspector globals (item levels, item filters, type spec registry). */
package com.processorexpert.core.inspector;

import com.processorexpert.core.pe.TPE_Sts;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * Inspector globals.
 */
public class Insp {

	/** Level on which an inspector item is shown. */
	public enum TItemLevel {
		/** shown always */
		itlBASIC,
		/** shown in advanced mode */
		itlADVANCED,
		/** never shown */
		itlHIDDEN
	}

	/** Filter for {@link TInspList#getAllItems(java.util.ArrayList, Predicate)} accepting every item. */
	public static final Predicate<TInspItem> allItemsFilter = item -> true;

	/** Type specs registered per context, by name (case-insensitive). */
	private static final Map<Object, Map<String, TTypeSpec>> typeSpecs = Collections
			.synchronizedMap(new WeakHashMap<Object, Map<String, TTypeSpec>>());

	/**
	 * @return the type spec registered under name in the context, or null
	 */
	public static TTypeSpec get_TypeSpec(TPE_Sts context, String name) {
		if (name == null) {
			return null;
		}
		return specsOf(context).get(name);
	}

	/**
	 * Registers the type spec under its name in the context, replacing an earlier one.
	 */
	public static void registerTypeSpec(Object context, TTypeSpec spec) {
		specsOf(context).put(spec.FName, spec);
	}

	/**
	 * Renames a registered type spec; nothing happens when oldName is not registered.
	 */
	public static void renameTypeSpec(TPE_Sts context, String oldName, String newName) {
		Map<String, TTypeSpec> specs = specsOf(context);
		synchronized (specs) {
			TTypeSpec spec = specs.remove(oldName);
			if (spec != null) {
				spec.FName = newName;
				specs.put(newName, spec);
			}
		}
	}

	private static Map<String, TTypeSpec> specsOf(Object context) {
		synchronized (typeSpecs) {
			Object key = context == null ? Insp.class : context;
			Map<String, TTypeSpec> specs = typeSpecs.get(key);
			if (specs == null) {
				specs = Collections.synchronizedMap(new TreeMap<String, TTypeSpec>(String.CASE_INSENSITIVE_ORDER));
				typeSpecs.put(key, specs);
			}
			return specs;
		}
	}
}
