/*
 * Kinds of type definition: alias, struct, enumeration, pointer, array or undefined.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum ETypesDefinition {
	ALIAS,
	STRUCT,
	ENUMERATION,
	POINTER,
	ARRAY,
	UNDEFINED
}
