/*
 * Maps value types to the icons shown beside features, filled once when the class loads from
 * images held by the plug-in activator. Lookups match exact Class objects: numeric primitives are
 * keyed by TYPE, so wrapper classes such as Integer.class find no entry.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.processorexpert.core.inspector.TInspItem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class IMG {
	public static final Map<Class<?>, Image> IMAGE_MAP;
	static {
		IMAGE_MAP = new HashMap<Class<?>, Image>();
		// Only boolean gets the "itemLevel" icon; strings and the numeric primitives share
		// "symbolProperties".
		IMAGE_MAP.put(Boolean.TYPE, Activator.getDefault().getImage("itemLevel"));
		IMAGE_MAP.put(String.class, Activator.getDefault().getImage("symbolProperties"));
		IMAGE_MAP.put(StringBuffer.class, Activator.getDefault().getImage("symbolProperties"));
		IMAGE_MAP.put(Byte.TYPE, Activator.getDefault().getImage("symbolProperties"));
		IMAGE_MAP.put(Short.TYPE, Activator.getDefault().getImage("symbolProperties"));
		IMAGE_MAP.put(Integer.TYPE, Activator.getDefault().getImage("symbolProperties"));		
		IMAGE_MAP.put(Long.TYPE, Activator.getDefault().getImage("symbolProperties"));

		IMAGE_MAP.put(Float.TYPE, Activator.getDefault().getImage("symbolProperties"));
		IMAGE_MAP.put(Double.TYPE, Activator.getDefault().getImage("symbolProperties"));

		// Enum.class itself is the key, so a concrete enum class finds this entry only if the
		// caller looks up Enum.class.
		IMAGE_MAP.put(Enum.class, Activator.getDefault().getImage("specnameProperties"));
		IMAGE_MAP.put(TInspItem.class, Activator.getDefault().getImage("specnameProperties"));
	}
}
