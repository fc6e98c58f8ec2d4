/* Stand-in for the host engine: a component repository. */
package com.processorexpert.core.repositories;

import com.processorexpert.packages.IPackageAPI2;
import com.processorexpert.packages.IPackageFilter;

import java.util.Collection;
import java.util.List;

/**
 * A component repository: a folder holding Beans/&lt;N&gt;/&lt;N&gt;.bean (components),
 * CPUs/&lt;N&gt;/&lt;N&gt;.bean (processors), Drivers/... and the other component files.
 */
public interface IComponentRepository {

	/** Returns the repository's name. */
	String getName();

	/** Returns the repository's URL (a file: URL of its folder). */
	String getURL();

	/** Returns the repository's folder on disk. */
	String getLocalPath();

	/** True when components cannot be deployed to the repository. */
	boolean isReadOnly();

	/** Returns the filter whose lookups see this repository first. */
	IPackageFilter getPackageFilter();

	/** Returns the repository's files as a package. */
	IPackageAPI2 getPackages();

	/** Returns the non-processor components. */
	Collection<IComponentReference> getNonProcessorComponents();

	/** Returns the processor components. */
	List<IComponentReference> getProcessorComponents();

	/** Returns the non-processor component with the name, or null. */
	IComponentReference getNonProcessorComponentByName(String name);

	/** Returns the processor component with the name, or null. */
	IComponentReference getProcessorComponentByName(String name);

	/** Returns the component (non-processor first) with the name, or null. */
	IComponentReference getAnyComponentByName(String name);

	/** Returns the component (non-processor first) with the UUID, or null. */
	IComponentReference findComponentByUUID(String uuid);

	/** Returns the non-processor component with the UUID, or null. */
	IComponentReference findNonProcessorComponentByUUID(String uuid);

	/** Returns the processor component with the UUID, or null. */
	IComponentReference findProcessorComponentByUUID(String uuid);
}
