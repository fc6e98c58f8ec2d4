/* Stand-in for the host engine: a package searched through a package filter. */
package com.processorexpert.packages;

import com.processorexpert.pefiles.IPEFile;

import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.List;

/**
 * A set of packages whose lookups go through a package filter.
 */
public interface IPackageAPI2 extends IPackageAPI {

	/**
	 * Opens the first file with the path in the packages the filter sees, or returns null.
	 */
	InputStream getFileAsStream(IPackageFilter filter, String relativePath);

	/**
	 * Lists the files below the folder in the packages the filter (an {@link IPackageFilter} or
	 * null) sees; a path found in several packages is listed once.
	 */
	List<IPEFile> listFiles(Object filter, String relativeDirectory, FilenameFilter nameFilter);
}
