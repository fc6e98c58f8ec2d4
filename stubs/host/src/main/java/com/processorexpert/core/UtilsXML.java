/* Stand-in for the host engine: JDOM element helpers. */
package com.processorexpert.core;

import org.jdom.Element;

/**
 * Helpers for child elements holding values.
 */
public final class UtilsXML {

	private UtilsXML() {
	}

	/**
	 * Removes the first child of parent named name.
	 * 
	 * @return true when a child was removed
	 */
	public static boolean removeElement(Element parent, String name) {
		return parent != null && parent.removeChild(name);
	}

	/**
	 * Sets the text of the first child of parent named name, adding the child at the end when
	 * there is none.
	 */
	public static void writeElement(Element parent, String name, String value) {
		Element child = parent.getChild(name);
		if (child == null) {
			child = new Element(name);
			parent.addContent(child);
		}
		child.setText(value);
	}
}
