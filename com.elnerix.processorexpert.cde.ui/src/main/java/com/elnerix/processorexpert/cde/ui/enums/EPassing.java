/*
 * Three plain constants: Address, Value and Const, with no behavior.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EPassing {	
	Address, 
	Value,
	Const;
}
