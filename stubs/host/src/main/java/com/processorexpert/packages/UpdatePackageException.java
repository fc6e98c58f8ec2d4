/* Stand-in for the host engine: error of an update package. */
package com.processorexpert.packages;

/**
 * Thrown when an update package cannot be read.
 */
public class UpdatePackageException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with its message and cause.
	 */
	public UpdatePackageException(String message, Throwable cause) {
		super(message, cause);
	}
}
