/*
 * Two plain constants, TBoolSpec and TEnumSpec, with no fields or methods.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EPropertyType {
	TBoolSpec,
	TEnumSpec;
}
