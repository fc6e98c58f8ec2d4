/*
 * Bit flags combined into one style int: license kinds in the low byte, UI control kinds and
 * states from 0x100, an XML-required bit, and value types from 0x1000000.
 */
package com.elnerix.processorexpert.cde.ui.model;

public final class CDE {
	
	public static final int LIC_PROFESSIONAL = 0x0001;
	
	public static final int LIC_STANDARD = 0x0002;
	
	public static final int LIC_INTERNAL = 0x0004;
	
	public static final int LIC_COMMUNITY = 0x0008;
	
	public static final int LIC_OS = 0x0010;
	
	public static final int UI_TEXT = 0x0100;
	
	public static final int UI_MULTI_TEXT = 0x0200;
	
	public static final int UI_FORM_TEXT = 0x0400;
	
	public static final int UI_COMBO = 0x0800;
	
	public static final int UI_IMAGE_COMBO = 0x1000;
	
	public static final int UI_BUTTON = 0x2000;
	
	public static final int UI_LIST = 0x4000;
	
	public static final int UI_CHECK = 0x10000;
	
	public static final int UI_BROWSE = 0x20000;
	
	public static final int UI_EDITABLE = 0x40000;
	
	public static final int UI_ENABLED = 0x80000;
	
	/**
	 * Covers every UI_ flag bit; for example (UI_COMBO | TYPE_STRING) & UI_MASK leaves 0x800.
	 */
	public static final int UI_MASK = 0xFFF00; 
	
	public static final int XML_REQUIRED = 0x800000;
	
	/**
	 * CDEXSDNode.getType reads these type bits to pick a value class.
	 */
	public static final int TYPE_STRING = 0x1000000;
	
	public static final int TYPE_INTEGER = 0x2000000;
	
	public static final int TYPE_BOOLEAN = 0x4000000;
	
	public static final int TYPE_BOOLEAN_YN = 0x8000000;
	
	public static final int TYPE_LIST = 0x10000000;
}
