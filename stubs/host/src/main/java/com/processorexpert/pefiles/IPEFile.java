/* Stand-in for the host engine: a file of a package. */
package com.processorexpert.pefiles;

/**
 * A file held by a package.
 */
public interface IPEFile {

	/**
	 * Returns the path of the file within its package (e.g. "Beans/Foo.int", platform separators).
	 */
	String getAbsolutePath();
}
