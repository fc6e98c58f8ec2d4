package com.elnerix.processorexpert.cde.ui.enums;

/**
 * Kinds of modification of a user type.
 */
public enum ETypeofModify {
	/**
	 * Renaming or reordering these constants changes their name() and ordinal() values.
	 */
	RENAME,
	MODIFY,
	TO_PUBLIC,
	TO_PRIVATE
}
