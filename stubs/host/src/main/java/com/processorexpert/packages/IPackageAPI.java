/* Stand-in for the host engine: a package of files. */
package com.processorexpert.packages;

import com.processorexpert.pefiles.IPEFile;

import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.List;

/**
 * A package: a tree of files addressed by paths relative to its root ('/' or '\' as separator).
 */
public interface IPackageAPI {

	/**
	 * Opens the file, or returns null when the package has no such file.
	 */
	InputStream getFileAsStream(String relativePath);

	/**
	 * True when the package has a folder at the path.
	 */
	boolean isDirectory(String relativePath);

	/**
	 * Returns the folder on disk that holds the package's root, or null when the package has no
	 * such file or folder.
	 */
	String getBaseDirLocationPath(String relativePath);

	/**
	 * Lists the files below the folder (recursively) whose names the filter accepts.
	 */
	List<IPEFile> listFiles(String relativeDirectory, FilenameFilter filter);

	/**
	 * Lists the files and (when directories is true) folders of a folder whose names match the
	 * mask ('*' and '?' wildcards), as package-relative paths.
	 */
	List<String> findFiles(String relativeDirectory, String nameMask, boolean files, boolean directories);
}
