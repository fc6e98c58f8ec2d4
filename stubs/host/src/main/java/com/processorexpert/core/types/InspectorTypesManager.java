/* Stand-in for the host engine: loader of types files (.tps) for the CDE. */
package com.processorexpert.core.types;

import java.io.File;

import com.processorexpert.core.PEApi;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.runtime.classes.TStringList;

/**
 * Loads types files; returned by {@code TPE_Sts.getCDEInspectorTypesManager()}.
 */
public class InspectorTypesManager {

	/**
	 * Loads the listed types files.
	 * 
	 * @param files comma-separated names relative to baseFolder, without extension, e.g.
	 *            "PE,Foo\Foo,Shared*"; * and ? in a name select every matching file
	 * @param baseFolder folder of the names, e.g. "Beans"
	 * @param filter packages the files are looked up in
	 * @return the files found, in list order (empty when none was found)
	 */
	public IInspectorTypesFilesCollection loadTypes(String files, String baseFolder, IPackageFilter filter) {
		InspectorTypesFilesCollection collection = new InspectorTypesFilesCollection();
		if (files == null) {
			return collection;
		}
		for (String name : files.split(",")) { //$NON-NLS-1$
			name = name.trim();
			if (name.length() == 0) {
				continue;
			}
			String relPath = toOSPath((baseFolder == null || baseFolder.length() == 0 ? "" : baseFolder + File.separator) //$NON-NLS-1$
					+ name + ".tps"); //$NON-NLS-1$
			if (name.contains("*") || name.contains("?")) { //$NON-NLS-1$ //$NON-NLS-2$
				String[] found = PEApi.getPEApplicationNonNull().findAllFiles(filter, relPath, 0);
				if (found != null) {
					for (String path : found) {
						load(collection, toOSPath(path), filter);
					}
				}
			} else {
				load(collection, relPath, filter);
			}
		}
		return collection;
	}

	private static void load(InspectorTypesFilesCollection collection, String relPath, IPackageFilter filter) {
		TStringList lines = Idea2Text.loadSysFileToStringList(relPath, filter);
		if (lines != null) {
			collection.addTypeInfo(InspectorTypesFile.load(relPath, lines));
		}
	}

	private static String toOSPath(String path) {
		return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}
}
