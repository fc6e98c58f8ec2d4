/*
 * Lists four number-system radixes as plain constants without fields or methods.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum ENumberSystemRadix {
	DECIMAL, 
	BINARY, 
	HEXADECIMAL, 
	OCTAL;	
}
