/*
 * Fixed int codes for the kinds of user type: alias, struct, enumeration, pointer, array and
 * undefined.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

public class ComponentTypes {
	public static final int ALIAS 		= 0;
	public static final int STRUCT 		= 1;
	public static final int ENUMERATION = 2;
	public static final int POINTER 	= 3;
	public static final int ARRAY 		= 4;
	public static final int UNDEFINED 	= 5;
	/**
	 * USER and UNDEFINED share the value 5, so a switch on this value cannot tell them apart.
	 */
	public static final int USER 		= UNDEFINED;
}
