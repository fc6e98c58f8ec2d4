/* Stand-in for the host engine: the application interface of the engine. */
package com.processorexpert.core.PEinterface;

import com.processorexpert.core.repositories.IComponentRepositoryCenter;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.packages.Packages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The engine application: its files (system folder, user working folder, repositories) and its
 * component repositories.
 */
public interface IPEApplication {

	/**
	 * Opens the file (a path relative to the system folder) from the packages the filter sees:
	 * the filter's own packages, the system folder, the user working folder, the repositories.
	 * Returns null when no package has it.
	 */
	InputStream getSystemFile(IPackageFilter filter, String relativePath);

	/**
	 * Returns the application's packages.
	 */
	Packages getPackages();

	/**
	 * Returns the code type (encoding flags) of the file: 0 for a plain file.
	 */
	int getFileCodeType(IPackageFilter filter, String relativePath);

	/**
	 * Returns the component repositories.
	 */
	IComponentRepositoryCenter getComponentRepositoryCenter();

	/**
	 * Finds the files matching the mask (a relative path whose last segment may hold '*' and '?')
	 * in the packages the filter sees; with bit 2 of flags folders are listed too.
	 */
	String[] findAllFiles(Object filter, String mask, int flags);

	/**
	 * Writes the encoded content of the file to the output.
	 */
	void encodeFileCommon(InputStream input, ByteArrayOutputStream output, String relativePath) throws IOException;
}
