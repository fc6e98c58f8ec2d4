/* Stand-in for the host engine: the types files a component uses. */
package com.processorexpert.core.types;

import java.util.List;

import com.processorexpert.packages.PEPackageFile;

/**
 * The types files of a component.
 */
public interface IInspectorTypesFilesCollection {

	/** Adds the files of other that this collection does not hold yet (same relative path). */
	void mergeTypesFilesCollection(IInspectorTypesFilesCollection other);

	/** @return the files, in load order */
	List<IInspectorTypesFile> getTypeInfos();

	/** @return a new empty types file for file (not yet added) */
	IInspectorTypesFile createNewTypeFile(PEPackageFile file);

	/** Adds a file. */
	void addTypeInfo(IInspectorTypesFile file);

	/** Removes a file. */
	void removeTypeInfo(IInspectorTypesFile file);

	/** @return the first type named name in the files, or null (used by the inspector items) */
	IInspectorDropDownItemTypeSpec findTypeSpec(String name);
}
