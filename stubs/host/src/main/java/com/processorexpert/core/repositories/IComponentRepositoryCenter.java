/* Stand-in for the host engine: the set of component repositories. */
package com.processorexpert.core.repositories;

import com.processorexpert.configuration.repositories.ComponentRepositoriesConfiguration;

import java.util.List;

/**
 * The component repositories known to the application.
 */
public interface IComponentRepositoryCenter {

	/**
	 * Returns the repositories.
	 */
	List<IComponentRepository> getRepositories();

	/**
	 * Returns the repository with the URL, or null.
	 */
	IComponentRepository findRepositoryByUrl(String url);

	/**
	 * Tells that a repository's content changed (null repository: any); its component list is
	 * read again at its next use.
	 */
	void fireComponentChangeEvent(IComponentRepository repository,
			ComponentRepositoriesConfiguration.RepositoryChangeType changeType, String componentName);
}
