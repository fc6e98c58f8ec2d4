/*
 * Lists type specifier names, grouped by comment into yes/no, beans, ADC, boolean, COP8, CPUDB and
 * global types; the constants carry no fields or methods, so each is known only by its name and
 * ordinal.
 */
package com.elnerix.processorexpert.cde.ui.enums;

/**
 * List of the type specifiers "TypeXXX".
 */
public enum ETypeSpecName {
	// -----------------------------------------------------------------------------
	// Yes/No
	// -----------------------------------------------------------------------------
	typeYesNo,
	// -----------------------------------------------------------------------------
	// Beans
	// -----------------------------------------------------------------------------
	typeWakeup,
	// -----------------------------------------------------------------------------
	// ADC
	// -----------------------------------------------------------------------------
	typeADresolution,
	typeHandling,
	// -----------------------------------------------------------------------------
	// Boolean
	// -----------------------------------------------------------------------------
	typeBoolean,
	// -----------------------------------------------------------------------------
	// COP8
	// -----------------------------------------------------------------------------
	typeCOP8_TimerPrescalerDefault,
	// -----------------------------------------------------------------------------
	// CPUDB
	// -----------------------------------------------------------------------------
	typeEDGE,
	/**
	 * Inserting or reordering constants shifts the ordinal of every constant after them, which
	 * changes ordinal() and compareTo results and the iteration order of values().
	 */
	typeEnaDis,
	typeMEMORY_RAMROM,
	typeOpenDrain_Init,
	typePARITY,
	// -----------------------------------------------------------------------------
	// Pe-specific global types
	// -----------------------------------------------------------------------------
	typePE_REGISTERVAL,
	typePEoptDestDebugger,
	typePEoptLowNumFormat,
	typePULL,
	/**
	 * The semicolon closes the constant list; any member added to the enum must follow it.
	 */
	typePULL4COP8;
}
