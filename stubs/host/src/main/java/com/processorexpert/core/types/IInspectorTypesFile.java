/* Stand-in for the host engine: one types file (.tps). */
package com.processorexpert.core.types;

import java.util.List;

/**
 * A types file (.tps): named drop-down types.
 */
public interface IInspectorTypesFile {

	/** @return the names of its types, in file order */
	List<String> getTypeSpecNames();

	/** @return the type named name, or null */
	IInspectorDropDownItemTypeSpec findTypeSpec(String name);

	/** @return a new empty drop-down type named name (not yet added to the file) */
	IInspectorDropDownItemTypeSpecForCDE createNewType(String name);

	/** @return the path relative to the system/project folder, e.g. Beans/Foo/Foo.tps */
	String getRelFileName();

	/** Renames the file (the file name part of its path). */
	void setName(String name);

	/** Adds a type (ignored when this very type is already in the file). */
	void addTypeSpec(IInspectorDropDownItemTypeSpecForCDE spec);

	/** Removes a type. */
	void removeTypeSpec(IInspectorDropDownItemTypeSpecForCDE spec);

	/** @return a copy with copies of the types */
	Object clone() throws CloneNotSupportedException;
}
