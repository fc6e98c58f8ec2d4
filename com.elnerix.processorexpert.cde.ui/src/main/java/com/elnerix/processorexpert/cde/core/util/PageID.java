/*
 * Pairs an integer page id with a page name; the constants are the id values used for the
 * different kinds of page.
 */
package com.elnerix.processorexpert.cde.core.util;

public class PageID {

	public static final int CONSTANT_DETAILS = 1;
	
	public static final int EVENT_DETAILS = 2;
	
	public static final int GENERIC_SRC = 3;
	
	public static final int METHOD_DETAILS = 4;
	
	public static final int NEW_COMPONENT_INFO = 6;
	
	public static final int NEW_COMPONET_REV = 7;
	
	public static final int SCRIPTING_FILE = 8;
	
	public static final int PROJECT_INFO_DET = 9;
	
	public static final int PROPERTY_DETAILS = 10;
	
	public static final int PROPERTY_TYPES = 11;
	
	public static final int TABLE_DISPLAY = 12;
	
	public static final int TYPE_DETAILS = 13;

	public static final int RTOS_DETAILS = 14;
	
	
	/**
	 * Both fields are public and mutable; PageDirectory compares entries by these two fields.
	 */
	public int pageID;
	public String pageName;
	
	//constructor
	public PageID(int id, String pName) {
		
		pageID = id;
		pageName = pName;
		
	}
}
