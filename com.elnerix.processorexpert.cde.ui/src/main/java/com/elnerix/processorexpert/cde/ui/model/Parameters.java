/*
 * Holds a "Parameters" label and a link to the parent Method.
 */
package com.elnerix.processorexpert.cde.ui.model;

public class Parameters {
	public String label = "Parameters";

	public Method parent = null;
}
