/*
 * Enumerates eight element kinds, from METHODS to SCRIPTS, with no behaviour.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EElements {

	METHODS,
	PROPERTIES,
	EVENTS,
	TYPESDEFINITION,
	CONSTANTS,
	PROPERTYTYPES,
	DOCUMENTATION,
	SCRIPTS;

}
