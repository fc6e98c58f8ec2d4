/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A string list inspector item (lines of text).
 */
public interface IPExStringListItemAPI extends IPExInspectorItemAPI {

	/** Returns the lines. */
	String[] getLines();

	/** Replaces the lines. */
	void setLines(String[] lines);
}
