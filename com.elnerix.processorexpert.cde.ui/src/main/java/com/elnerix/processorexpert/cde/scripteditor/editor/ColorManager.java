package com.elnerix.processorexpert.cde.scripteditor.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Shared colors of the script editors, one Color per RGB value. Colors created without a device
 * need no disposing, so the cache lives as long as the plug-in.
 */
public class ColorManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	/**
	 * Returns the color for the given RGB value, creating it on first use.
	 */
	public static synchronized Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
