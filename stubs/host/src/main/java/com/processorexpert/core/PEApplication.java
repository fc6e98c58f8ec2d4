/* Stand-in for the host engine: the engine application (plain folders, no encoding). */
package com.processorexpert.core;

import com.processorexpert.configuration.PEConfiguration;
import com.processorexpert.core.PEinterface.IPEApplication;
import com.processorexpert.core.repositories.ComponentRepositoryCenter;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.repositories.IComponentRepositoryCenter;
import com.processorexpert.packages.FolderPackage;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.packages.Packages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The engine application. Its packages are the user working folder, the system folder and the
 * repository folders, searched in that order (a user copy of a system file overrides it); files
 * are plain (not encoded).
 */
public class PEApplication implements IPEApplication {

	/** Bit of {@link #findAllFiles(Object, String, int)} flags that lists folders too. */
	private static final int FIND_DIRECTORIES = 2;

	private Packages packages;
	private ComponentRepositoryCenter repositoryCenter;

	/**
	 * Reads the settings and sets up the packages and repositories (once).
	 */
	synchronized void initialize() {
		if (packages != null) {
			return;
		}
		repositoryCenter = new ComponentRepositoryCenter();
		packages = new Packages();
		packages.addPackage(new FolderPackage(PEConfiguration.UserWorkingDirectory));
		packages.addPackage(new FolderPackage(PEConfiguration.getSystemDirectory()));
		for (IComponentRepository repository : repositoryCenter.getRepositories()) {
			packages.addPackage(new FolderPackage(repository.getLocalPath()));
		}
	}

	/**
	 * Adds the folder as a writable repository and its files to the packages.
	 */
	public synchronized IComponentRepository addRepository(String folder) {
		initialize();
		IComponentRepository repository = repositoryCenter.addRepository(folder);
		packages.addPackage(new FolderPackage(repository.getLocalPath()));
		return repository;
	}

	/**
	 * Waits until the application is initialized; true when it started.
	 */
	public boolean waitUntilInited(Object monitor) {
		initialize();
		return true;
	}

	@Override
	public InputStream getSystemFile(IPackageFilter filter, String relativePath) {
		return getPackages().getFileAsStream(filter, relativePath);
	}

	@Override
	public synchronized Packages getPackages() {
		initialize();
		return packages;
	}

	@Override
	public int getFileCodeType(IPackageFilter filter, String relativePath) {
		// no encoded or packed files exist here
		return 0;
	}

	@Override
	public synchronized IComponentRepositoryCenter getComponentRepositoryCenter() {
		initialize();
		return repositoryCenter;
	}

	@Override
	public String[] findAllFiles(Object filter, String mask, int flags) {
		List<String> files = getPackages().findFiles(filter, mask, true, (flags & FIND_DIRECTORIES) != 0);
		return files.toArray(new String[files.size()]);
	}

	@Override
	public void encodeFileCommon(InputStream input, ByteArrayOutputStream output, String relativePath) throws IOException {
		// no encryption exists here: the content is copied
		input.transferTo(output);
	}
}
