/* Stand-in for the host engine: a component repository that is a plain folder on disk. */
package com.processorexpert.core.repositories;

import com.processorexpert.packages.FolderPackage;
import com.processorexpert.packages.IPackageAPI;
import com.processorexpert.packages.IPackageAPI2;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.packages.IPackageProvider;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.packages.Packages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A component repository whose components are the folders Beans/&lt;N&gt; and CPUs/&lt;N&gt;
 * holding &lt;N&gt;.bean. The component list is read from disk at first use and again after a
 * change event.
 */
public class FolderComponentRepository implements IComponentRepository {

	/** Folder of the non-processor components. */
	static final String BEANS = "Beans"; //$NON-NLS-1$
	/** Folder of the processor components. */
	static final String CPUS = "CPUs"; //$NON-NLS-1$

	private final String name;
	private final File folder;
	private final boolean readOnly;
	private final FolderPackage folderPackage;
	private final Packages packages = new Packages();
	private final IPackageFilter packageFilter;

	private List<IComponentReference> components;
	private List<IComponentReference> processors;

	/**
	 * Creates the repository of the folder.
	 */
	public FolderComponentRepository(String name, String folder, boolean readOnly) {
		this.name = name;
		this.folder = new File(folder).getAbsoluteFile();
		this.readOnly = readOnly;
		this.folderPackage = new FolderPackage(this.folder.getPath());
		this.packages.addPackage(folderPackage);
		this.packageFilter = new RepositoryPackageFilter();
	}

	/**
	 * The filter whose lookups see the repository's package first.
	 */
	private class RepositoryPackageFilter extends NullPackageFilter implements IPackageProvider {
		@Override
		public Collection<IPackageAPI> getPackages() {
			return Collections.<IPackageAPI>singletonList(folderPackage);
		}
	}

	/**
	 * Returns the repository's files as a single package.
	 */
	FolderPackage getFolderPackage() {
		return folderPackage;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getURL() {
		return folder.toURI().toString();
	}

	@Override
	public String getLocalPath() {
		return folder.getPath();
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public IPackageFilter getPackageFilter() {
		return packageFilter;
	}

	@Override
	public IPackageAPI2 getPackages() {
		return packages;
	}

	/**
	 * Drops the component lists; they are read again at their next use.
	 */
	synchronized void refresh() {
		components = null;
		processors = null;
	}

	private synchronized void load() {
		if (components == null || processors == null) {
			components = scan(BEANS, false);
			processors = scan(CPUS, true);
		}
	}

	private List<IComponentReference> scan(String baseFolder, boolean processor) {
		List<IComponentReference> result = new ArrayList<IComponentReference>();
		File[] children = new File(folder, baseFolder).listFiles();
		if (children == null) {
			return result;
		}
		Arrays.sort(children);
		for (File child : children) {
			File bean = new File(child, child.getName() + ".bean"); //$NON-NLS-1$
			if (child.isDirectory() && bean.isFile()) {
				result.add(new FolderComponentReference(this, baseFolder, child.getName(), processor));
			}
		}
		return result;
	}

	@Override
	public synchronized Collection<IComponentReference> getNonProcessorComponents() {
		load();
		return new ArrayList<IComponentReference>(components);
	}

	@Override
	public synchronized List<IComponentReference> getProcessorComponents() {
		load();
		return new ArrayList<IComponentReference>(processors);
	}

	@Override
	public IComponentReference getNonProcessorComponentByName(String componentName) {
		return findByName(getNonProcessorComponents(), componentName);
	}

	@Override
	public IComponentReference getProcessorComponentByName(String componentName) {
		return findByName(getProcessorComponents(), componentName);
	}

	@Override
	public IComponentReference getAnyComponentByName(String componentName) {
		IComponentReference reference = getNonProcessorComponentByName(componentName);
		return reference != null ? reference : getProcessorComponentByName(componentName);
	}

	@Override
	public IComponentReference findComponentByUUID(String uuid) {
		IComponentReference reference = findNonProcessorComponentByUUID(uuid);
		return reference != null ? reference : findProcessorComponentByUUID(uuid);
	}

	@Override
	public IComponentReference findNonProcessorComponentByUUID(String uuid) {
		return findByUUID(getNonProcessorComponents(), uuid);
	}

	@Override
	public IComponentReference findProcessorComponentByUUID(String uuid) {
		return findByUUID(getProcessorComponents(), uuid);
	}

	private static IComponentReference findByName(Collection<IComponentReference> references, String componentName) {
		for (IComponentReference reference : references) {
			if (reference.getName().equals(componentName)) {
				return reference;
			}
		}
		return null;
	}

	private static IComponentReference findByUUID(Collection<IComponentReference> references, String uuid) {
		for (IComponentReference reference : references) {
			if (((FolderComponentReference) reference).getUUID() != null
					&& ((FolderComponentReference) reference).getUUID().equals(uuid)) {
				return reference;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name + " (" + folder + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
