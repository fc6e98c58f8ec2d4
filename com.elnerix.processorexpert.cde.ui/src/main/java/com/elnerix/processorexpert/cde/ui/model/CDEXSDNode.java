/*
 * Describes one XSD node for the editor UI: XML name, tooltip, image key, number of GUI blocks,
 * default value, key flag, and a style built from CDE bit flags. Both public constructors take the
 * name and tooltip from an EXSDNames value and fix the GUI blocks at 3. The first constructor also
 * uses the image key IMG_OBJ_ELEMENTS.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.model.xml.EXSDNames;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.List;

/**
 * CDEXSDNode describes an XSD node with its tooltip, image and style flags.
 */
public class CDEXSDNode {

	private String xmlName;
	
	private String imageKey;
	
	private int guiBlocks;
	
	private int style = 0;
	
	private Object defaultValue;
	
	private String tooltip;
	
	private boolean key;

	public CDEXSDNode(EXSDNames exsdName, int style) {
		this(exsdName.xmlName, exsdName.tooltip, "IMG_OBJ_ELEMENTS", style, 3);
	}

	public CDEXSDNode(EXSDNames exsdName, String imgKey, int style) {
		this(exsdName.xmlName, exsdName.tooltip, imgKey, style, 3);
	}
	
	private CDEXSDNode(String xmlName, String tooltip, String imgKey, int style, int guiBlocks) {
		this.xmlName = xmlName;
		this.tooltip 	= tooltip;
		this.imageKey = imgKey;
		this.style 	= style;
		this.guiBlocks = guiBlocks;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}

	public String getGuiName() {
		String guiName = Utils.getSplittedName(xmlName);
		// Every occurrence of Bean in the split name becomes Component.
		return guiName.replaceAll("Bean", "Component");
	}

	public String getImageKey() {
		return imageKey;
	}

	public void setImageKey(String imgKey) {
		this.imageKey = imgKey;
	}

	public int getGuiBlocks() {
		return guiBlocks;
	}

	public void setGuiBlocks(int guiBlocks) {
		this.guiBlocks = guiBlocks;
	}

	/**
	 * Gets the value type described by the style flags.
	 * @return the value type described by the style flags.
	 */
	public Class<?> getType() {

		// Checks run in this order, so the first matching flag wins: TYPE_BOOLEAN | TYPE_INTEGER
		// gives Boolean, integer alone gives the primitive int class, and no type flag gives
		// String.
		if ( (style & CDE.TYPE_BOOLEAN ) != 0 )
			return java.lang.Boolean.class;

		if ( (style & CDE.TYPE_BOOLEAN_YN ) != 0 )
			return java.lang.Boolean.class;

		if ( (style & CDE.TYPE_LIST ) != 0 )
			return List.class;

		if ( (style & CDE.TYPE_INTEGER ) != 0 )
			return java.lang.Integer.TYPE;

		return java.lang.String.class;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * A null argument leaves the value unset, so a later call can still set it.
	 */
	public void setDefaultValue(Object defaultValue) {

		// the default value is only set once
		if (this.defaultValue == null)
			this.defaultValue = defaultValue;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isKey() {
		return key;
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public CDEXSDNode setKey(boolean key) {
		this.key = key;
		return this;
	}

}
