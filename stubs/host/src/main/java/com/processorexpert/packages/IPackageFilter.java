/* Stand-in for the host engine: package filter. */
package com.processorexpert.packages;

/**
 * Tells which packages a file lookup sees. A filter that is also an {@link IPackageProvider}
 * puts its own packages in front of the application's packages; any other filter (and null)
 * sees the application's packages only.
 */
public interface IPackageFilter {
}
