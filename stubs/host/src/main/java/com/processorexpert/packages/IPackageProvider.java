/* Stand-in for the host engine: supplier of extra packages for a lookup. */
package com.processorexpert.packages;

import java.util.Collection;

/**
 * A package filter that supplies packages searched before the application's packages.
 */
public interface IPackageProvider {

	/**
	 * Returns the packages searched first.
	 */
	Collection<IPackageAPI> getPackages();
}
