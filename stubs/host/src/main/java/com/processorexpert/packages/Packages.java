/* Stand-in for the host engine: the application's set of packages. */
package com.processorexpert.packages;

import com.processorexpert.pefiles.IPEFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ordered set of packages searched one after the other. A package filter that is an
 * {@link IPackageProvider} puts its packages in front.
 */
public class Packages implements IPackageAPI2 {

	private final List<IPackageAPI> packages = new CopyOnWriteArrayList<IPackageAPI>();

	/**
	 * Appends a package to the set (a package already present is not added again).
	 */
	public void addPackage(IPackageAPI pkg) {
		if (pkg != null && !packages.contains(pkg)) {
			packages.add(pkg);
		}
	}

	/**
	 * Returns the packages the filter sees, in search order.
	 */
	private List<IPackageAPI> getPackages(Object filter) {
		List<IPackageAPI> result = new ArrayList<IPackageAPI>();
		if (filter instanceof IPackageProvider) {
			for (IPackageAPI pkg : ((IPackageProvider) filter).getPackages()) {
				if (pkg != null && !result.contains(pkg)) {
					result.add(pkg);
				}
			}
		}
		for (IPackageAPI pkg : packages) {
			if (!result.contains(pkg)) {
				result.add(pkg);
			}
		}
		return result;
	}

	@Override
	public InputStream getFileAsStream(IPackageFilter filter, String relativePath) {
		for (IPackageAPI pkg : getPackages(filter)) {
			InputStream stream = pkg.getFileAsStream(relativePath);
			if (stream != null) {
				return stream;
			}
		}
		return null;
	}

	@Override
	public InputStream getFileAsStream(String relativePath) {
		return getFileAsStream(null, relativePath);
	}

	/**
	 * Returns the folder on disk of the first package (seen by the filter) that has the file or
	 * folder, or null when none has it.
	 */
	public String getBaseDirLocationPath(Object filter, String relativePath) {
		for (IPackageAPI pkg : getPackages(filter)) {
			String location = pkg.getBaseDirLocationPath(relativePath);
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	@Override
	public String getBaseDirLocationPath(String relativePath) {
		return getBaseDirLocationPath(null, relativePath);
	}

	/**
	 * True when a package seen by the filter has a folder at the path.
	 */
	public boolean isDirectory(Object filter, String relativePath) {
		for (IPackageAPI pkg : getPackages(filter)) {
			if (pkg.isDirectory(relativePath)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isDirectory(String relativePath) {
		return isDirectory(null, relativePath);
	}

	@Override
	public List<IPEFile> listFiles(Object filter, String relativeDirectory, FilenameFilter nameFilter) {
		Map<String, IPEFile> files = new LinkedHashMap<String, IPEFile>();
		for (IPackageAPI pkg : getPackages(filter)) {
			for (IPEFile file : pkg.listFiles(relativeDirectory, nameFilter)) {
				if (!files.containsKey(file.getAbsolutePath())) {
					files.put(file.getAbsolutePath(), file);
				}
			}
		}
		return new ArrayList<IPEFile>(files.values());
	}

	@Override
	public List<IPEFile> listFiles(String relativeDirectory, FilenameFilter filter) {
		return listFiles(null, relativeDirectory, filter);
	}

	/**
	 * Finds the files and/or folders matching the mask, a package-relative path whose last
	 * segment may hold '*' and '?' wildcards; each path is listed once.
	 */
	public List<String> findFiles(Object filter, String mask, boolean files, boolean directories) {
		String path = FolderPackage.normalize(mask);
		int lastSeparator = path.lastIndexOf(File.separatorChar);
		String directory = lastSeparator < 0 ? "" : path.substring(0, lastSeparator); //$NON-NLS-1$
		String nameMask = path.substring(lastSeparator + 1);
		Set<String> result = new LinkedHashSet<String>();
		for (IPackageAPI pkg : getPackages(filter)) {
			result.addAll(pkg.findFiles(directory, nameMask, files, directories));
		}
		return new ArrayList<String>(result);
	}

	@Override
	public List<String> findFiles(String relativeDirectory, String nameMask, boolean files, boolean directories) {
		return findFiles(null, FolderPackage.normalize(relativeDirectory) + File.separator + nameMask, files, directories);
	}
}
