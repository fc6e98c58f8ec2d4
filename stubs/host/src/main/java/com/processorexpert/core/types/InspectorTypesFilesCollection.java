/* Stand-in for the host engine: the types files a component uses. */
package com.processorexpert.core.types;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.processorexpert.packages.PEPackageFile;

/**
 * Ordered collection of types files.
 */
public class InspectorTypesFilesCollection implements IInspectorTypesFilesCollection {

	private final List<IInspectorTypesFile> files = new ArrayList<IInspectorTypesFile>();

	@Override
	public void mergeTypesFilesCollection(IInspectorTypesFilesCollection other) {
		if (other == null || other == this) {
			return;
		}
		for (IInspectorTypesFile file : other.getTypeInfos()) {
			if (find(file.getRelFileName()) == null) {
				files.add(file);
			}
		}
	}

	private IInspectorTypesFile find(String relFileName) {
		for (IInspectorTypesFile file : files) {
			if (file.getRelFileName().equalsIgnoreCase(relFileName)) {
				return file;
			}
		}
		return null;
	}

	@Override
	public List<IInspectorTypesFile> getTypeInfos() {
		return files;
	}

	@Override
	public IInspectorTypesFile createNewTypeFile(PEPackageFile file) {
		return new InspectorTypesFile(file.getAbsolutePath().replace('\\', File.separatorChar).replace('/', File.separatorChar));
	}

	@Override
	public void addTypeInfo(IInspectorTypesFile file) {
		if (!files.contains(file)) {
			files.add(file);
		}
	}

	@Override
	public void removeTypeInfo(IInspectorTypesFile file) {
		files.remove(file);
	}

	@Override
	public IInspectorDropDownItemTypeSpec findTypeSpec(String name) {
		for (IInspectorTypesFile file : files) {
			IInspectorDropDownItemTypeSpec spec = file.findTypeSpec(name);
			if (spec != null) {
				return spec;
			}
		}
		return null;
	}
}
