/* Stand-in for the host engine: a component of a component repository. */
package com.processorexpert.core.repositories;

import java.util.List;
import java.util.Set;

/**
 * A component held by a component repository.
 */
public interface IComponentReference {

	/**
	 * Returns the component's name.
	 */
	String getName();

	/**
	 * Returns the component's UUID, or its name when it has none.
	 */
	String getUUIDorName();

	/**
	 * True for a processor component.
	 */
	boolean isProcessor();

	/**
	 * Returns the component's files as repository-relative paths: first the files of its folder,
	 * then (when withDrivers is true) its driver files.
	 */
	List<Set<String>> getComponentFiles(boolean withDrivers);
}
