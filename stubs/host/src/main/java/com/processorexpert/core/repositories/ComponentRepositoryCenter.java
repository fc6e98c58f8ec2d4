/* Stand-in for the host engine: the application's component repositories, from the setting pex.repositories. */
package com.processorexpert.core.repositories;

import com.processorexpert.configuration.PEConfiguration;
import com.processorexpert.configuration.repositories.ComponentRepositoriesConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The component repositories: the writable folder given by the system property
 * {@code pex.repositories}, plus the folders added during the session.
 */
public class ComponentRepositoryCenter implements IComponentRepositoryCenter {

	private final List<IComponentRepository> repositories = new CopyOnWriteArrayList<IComponentRepository>();

	/**
	 * Creates the center with the repository of the setting (none when it is not set).
	 */
	public ComponentRepositoryCenter() {
		String folder = PEConfiguration.getRepositoryDirectory();
		if (folder != null) {
			addRepository(folder);
		}
	}

	/**
	 * Adds the folder as a writable repository (named after the folder) and returns it; a folder
	 * already known returns its repository.
	 */
	public IComponentRepository addRepository(String folder) {
		File file = new File(folder).getAbsoluteFile();
		IComponentRepository known = findRepositoryByUrl(file.toURI().toString());
		if (known != null) {
			return known;
		}
		file.mkdirs();
		IComponentRepository repository = new FolderComponentRepository(file.getName(), file.getPath(), false);
		repositories.add(repository);
		return repository;
	}

	@Override
	public List<IComponentRepository> getRepositories() {
		return new ArrayList<IComponentRepository>(repositories);
	}

	@Override
	public IComponentRepository findRepositoryByUrl(String url) {
		if (url == null) {
			return null;
		}
		String wanted = trimSlash(url);
		for (IComponentRepository repository : repositories) {
			if (trimSlash(repository.getURL()).equals(wanted)) {
				return repository;
			}
		}
		return null;
	}

	private static String trimSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url; //$NON-NLS-1$
	}

	@Override
	public void fireComponentChangeEvent(IComponentRepository repository,
			ComponentRepositoriesConfiguration.RepositoryChangeType changeType, String componentName) {
		for (IComponentRepository each : repositories) {
			if ((repository == null || each == repository) && each instanceof FolderComponentRepository) {
				((FolderComponentRepository) each).refresh();
			}
		}
	}
}
