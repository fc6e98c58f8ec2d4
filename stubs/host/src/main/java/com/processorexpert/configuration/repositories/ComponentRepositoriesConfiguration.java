/* Stand-in for the host engine: configuration of the component repositories. */
package com.processorexpert.configuration.repositories;

/**
 * Configuration of the component repositories.
 */
public class ComponentRepositoriesConfiguration {

	/**
	 * Kinds of change of a repository's content.
	 */
	public enum RepositoryChangeType {
		/** A processor component was added to the repository. */
		SINGLE_PROCESSOR_COMPONENT_ADDED,
		/** A non-processor component was added to the repository. */
		SINGLE_NON_PROCESSOR_COMPONENT_ADDED
	}
}
