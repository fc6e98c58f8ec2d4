/*
 * Integer codes that identify each kind of generated section, kept as shared constants so that
 * other code can compare or switch on them. Every code is distinct, and UNDEF_ITEM (-1) lies
 * outside the positive range that all defined sections use.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

/**
 * Type definitions for sections generation.
 */
public class SectionTypes {
	// Sections types identification
	public static final int UNDEF_ITEM = -1;
	public static final int INITIALIZATION = 1;
	public static final int COMP_TYPES = 2;
	public static final int HEADER_INCLUDES = 3;
	public static final int MODULE_INCLUDES = 4;
	public static final int STATIC_VARIABLES = 5;
	public static final int COMP_METHOD = 6;
	public static final int COMP_EVENT = 7;
	public static final int COMP_DRV = 8;
	public static final int COMP_TST = 9;
	public static final int COMP_TS2 = 10;
	public static final int COMP_CHG = 12;
	public static final int COMP_SETTINGS = 13;
	public static final int COMP_ABSTRACT = 14;
	public static final int GENERIC_FILE = 15;
	public static final int COMP_SRC = 16;
    /**
     * Listed with the component section codes, but its value of 24 falls after the HTML codes,
     * which run 18 through 23.
     */
    public static final int RTOS_TS2 = 24;
	// HTML
	public static final int HTML_COMP = 18;
	public static final int HTML_METHODS = 19;
	public static final int HTML_EVENTS = 20;
	public static final int HTML_PROPERTIES = 21;
	public static final int HTML_USERTYPES = 22;
	public static final int HTML_TYPICALUSAGE = 23;
	
}
