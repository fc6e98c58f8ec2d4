/* Stand-in for the host engine: drop-down type specification as the CDE edits it. */
package com.processorexpert.core.types;

import java.util.List;

/**
 * Editable drop-down type of a types file. Its entries are {@link IInspectorDropDownValueForCDE}.
 */
public interface IInspectorDropDownItemTypeSpecForCDE extends IInspectorDropDownItemTypeSpec {

	/** @return the entries, in order; changes go through the methods below */
	List<IInspectorDropDownValue> getEditableDropDownValues();

	/** Sets the text of the entry at index. */
	void changeItem(int index, String text);

	/** Sets the description of the entry at index. */
	void changeHint(int index, String hint);

	/** Sets the identification (define) of the entry at index. */
	void changeDefine(int index, String define);

	/** @return the type name */
	String getName();

	/** Renames the type. */
	void setName(String name);

	/** Appends an entry. */
	void addTypeEntry(String text, String define, String hint);

	/** Removes the first entry with this text. */
	void removeTypeEntry(String text);

	/** @return a copy with copies of the entries */
	Object clone() throws CloneNotSupportedException;
}
