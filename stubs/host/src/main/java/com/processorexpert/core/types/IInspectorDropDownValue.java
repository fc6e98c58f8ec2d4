/* Stand-in for the host engine: one entry of a drop-down type. */
package com.processorexpert.core.types;

/**
 * One entry of a drop-down (enumeration) type.
 */
public interface IInspectorDropDownValue {

	/** @return the text shown */
	String getText();

	/** @return the identification (define) generated for the entry */
	String getIdentification();

	/** @return the description (hint) */
	String getDescription();
}
