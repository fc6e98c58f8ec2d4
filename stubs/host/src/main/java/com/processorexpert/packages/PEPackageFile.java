/* Stand-in for the host engine: a file of a folder package. */
package com.processorexpert.packages;

import com.processorexpert.pefiles.IPEFile;

import java.io.File;
import java.io.InputStream;

/**
 * A file of a folder package, addressed by its package-relative path.
 */
public class PEPackageFile implements IPEFile {

	private final String relativePath;
	private final FolderPackage folderPackage;

	/**
	 * Creates the file of the package at the package-relative path.
	 */
	public PEPackageFile(String relativePath, FolderPackage folderPackage) {
		this.relativePath = FolderPackage.normalize(relativePath);
		this.folderPackage = folderPackage;
	}

	@Override
	public String getAbsolutePath() {
		return relativePath;
	}

	/**
	 * Returns the package that holds the file.
	 */
	public FolderPackage getPackage() {
		return folderPackage;
	}

	/**
	 * Returns the file on disk.
	 */
	public File getFile() {
		return folderPackage.getFile(relativePath);
	}

	/**
	 * Opens the file, or returns null when it does not exist.
	 */
	public InputStream getInputStream() {
		return folderPackage.getFileAsStream(relativePath);
	}

	@Override
	public String toString() {
		return relativePath;
	}
}
