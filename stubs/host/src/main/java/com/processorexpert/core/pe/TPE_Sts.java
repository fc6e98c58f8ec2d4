/* Stand-in for the host engine: a status (context) of the engine, e.g. the context of one CDE project. */
package com.processorexpert.core.pe;

import com.processorexpert.core.types.IInspectorTypesFile;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.core.types.InspectorTypesManager;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.runtime.classes.TStringList;

import java.io.File;

/**
 * A context of the engine: its package filter, its types manager and the names of the type
 * specifications its types manager loaded.
 */
public class TPE_Sts {

	/** True for the context of a CDE project. */
	public boolean CDE;

	/** Folder of the engine's temporary files. */
	public String DestTempDirectory = System.getProperty("java.io.tmpdir") + File.separator + "PExTemp" + File.separator; //$NON-NLS-1$ //$NON-NLS-2$

	/** Names of the type specifications loaded in this context. */
	public final TStringList TypeSpecList = new TStringList();

	private IPackageFilter packageFilter = NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER;

	private InspectorTypesManager typesManager;

	/**
	 * Creates a new context.
	 */
	public static TPE_Sts createPE_Status() {
		return new TPE_Sts();
	}

	/**
	 * Returns the filter of the context's file lookups.
	 */
	public IPackageFilter getPackageFilter() {
		return packageFilter;
	}

	/**
	 * Sets the filter of the context's file lookups.
	 */
	public void setPackageFilter(IPackageFilter packageFilter) {
		this.packageFilter = packageFilter;
	}

	/**
	 * Returns the context's types manager, creating it when there is none.
	 */
	public synchronized InspectorTypesManager getCDEInspectorTypesManager() {
		if (typesManager == null) {
			typesManager = new InspectorTypesManager() {
				@Override
				public IInspectorTypesFilesCollection loadTypes(String files, String baseFolder, IPackageFilter filter) {
					IInspectorTypesFilesCollection collection = super.loadTypes(files, baseFolder, filter);
					if (collection != null) {
						addTypeSpecNames(collection);
					}
					return collection;
				}
			};
		}
		return typesManager;
	}

	/**
	 * Sets the context's types manager; null drops it, so a new one is created at the next use.
	 */
	public synchronized void setCdeInspectorTypesManager(InspectorTypesManager typesManager) {
		this.typesManager = typesManager;
	}

	private void addTypeSpecNames(IInspectorTypesFilesCollection collection) {
		synchronized (TypeSpecList) {
			for (IInspectorTypesFile file : collection.getTypeInfos()) {
				for (String name : file.getTypeSpecNames()) {
					if (TypeSpecList.indexOf(name) < 0) {
						TypeSpecList.add(name);
					}
				}
			}
		}
	}
}
