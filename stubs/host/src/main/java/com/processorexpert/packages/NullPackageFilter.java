/* Stand-in for the host engine: the filter that adds no package. */
package com.processorexpert.packages;

import java.util.Collection;
import java.util.Collections;

/**
 * A filter that supplies no package of its own, so lookups see the application's packages only.
 * Subclasses that implement {@link IPackageProvider} supply their packages by overriding
 * {@link #getPackages()}.
 */
public class NullPackageFilter implements IPackageFilter {

	/** The filter of lookups of system files. */
	public static final IPackageFilter SYSTEM_FILES_PACKAGE_FILTER = new NullPackageFilter();

	/**
	 * Returns the packages of this filter: none.
	 */
	public Collection<IPackageAPI> getPackages() {
		return Collections.emptyList();
	}
}
