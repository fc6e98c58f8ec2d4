/*
 * Four item levels in declaration order: BASIC, ADVANCED, EXPERT, HIDDEN.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EItemLevel {
	BASIC,
	ADVANCED,
	EXPERT,
	HIDDEN
}
