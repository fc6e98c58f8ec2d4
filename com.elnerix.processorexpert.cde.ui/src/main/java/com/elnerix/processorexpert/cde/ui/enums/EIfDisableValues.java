/*
 * Three setting values, SETNOTHING, SETTRUE and SETFALSE, with no behaviour.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EIfDisableValues {

	SETNOTHING,
	SETTRUE,
	SETFALSE;
}
